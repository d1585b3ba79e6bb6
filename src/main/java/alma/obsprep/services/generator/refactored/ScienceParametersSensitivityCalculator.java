/*
 * Assigns a sensitivity goal to each distinct ScienceParameters reached from an SB's science
 * targets, choosing how to get it by the kind of SB. The package-visible entry method walks the
 * targets and, for each, either copies the science goal's desired sensitivity or calls one of four
 * private helpers, then stores the result with setSensitivityGoal. The helpers follow one pattern:
 * check arguments, read target parameters, derive an integration time, ask the
 * ObservingTimeCalculator for the sensitivity at the representative frequency, and log it. Most of
 * those times start from the calculator's 12-m single-point on-source time scaled by the
 * antenna-related TOS multiplier. The total-power science path also combines on-source and
 * off-source noise terms in quadrature, and the class keeps no state between calls.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import java.util.ArrayList;
import java.util.List;

public class ScienceParametersSensitivityCalculator {

    /**
     * Returns the sensitivity of the SB according to the given parameters.
     * ACA 7-m SBs
     */
    private Sensitivity getSensitivityForACA7m(ObservingTimeCalculator observingTimeCalculator, Target target, Frequency repFreq,
                                               double antennaRelatedTOSTimeMultiplierUsed)
            throws ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
        // Arguments are checked first so that a missing one fails with a named
        // NullPointerException rather than inside the calculator.
        if (observingTimeCalculator == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: observingTimeCalculator");
        }
        if (target == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: target");
        }
        if (repFreq == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: repFreq");
        }
        // Without target parameters no on-source time can be derived, so the method throws the
        // checked exception, which the entry method does not catch.
        TargetParameters keyTargetParameters = target.getFieldSource().getTargetParameters();

        if (keyTargetParameters == null) {
            throw new ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        // The pointing count held by the target parameters is the numerator when on-source time is
        // moved from 12-m pointings to 7-m pointings.
        int noOfPointings12m = keyTargetParameters.getNumberOfPointings();
        // The integration time depends on whether the field pattern type is a point or a rectangle

        FieldPattern.FieldPatternType fieldPatternType = keyTargetParameters.getFieldPatternType();
        Time integrationTime;
        Sensitivity sensitivity;

        // Both cases compute T × multiplier × pointings12m / pointings7m, where T is the 12-m
        // single-point on-source time; they differ only in where the 7-m count comes from.
        // Example: T = 60 s, multiplier 1.0, 7 twelve-metre and 3 seven-metre pointings give 60 ×
        // 7 / 3 = 140 s. Any other field type throws IllegalArgumentException.
        switch (fieldPatternType) {
            case POINT:
                // For a single point, the 7-m count is read from the field source, not from the
                // target parameters.
                int noOfPointings7m = target.getFieldSource().getNumberOfPointings();
                integrationTime = observingTimeCalculator.singlePointOnSourceTime(
                        Array.ARRAY_12M,
                        keyTargetParameters, false).multiply(antennaRelatedTOSTimeMultiplierUsed);
                // Scale from the 12-m pointings to the 7-m pointings
                integrationTime = integrationTime.multiply(noOfPointings12m);
                integrationTime = integrationTime.divide(noOfPointings7m);
                assert integrationTime != null;
                // The sensitivity is asked for the 7-m array although the time was computed for
                // the 12-m array; the pointing scaling above carries that change.
                sensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(RequestedArray.SEVEN_M.getArray(), integrationTime, keyTargetParameters, repFreq);
                assert sensitivity != null;
                break;
            case RECTANGLE:
                // Just pick the first
                Rectangle fieldRectangle = keyTargetParameters.getFieldRectangle()[0];
                noOfPointings7m = fieldRectangle.getNumberOfPointings(Array.ARRAY_7M);
                integrationTime = observingTimeCalculator.singlePointOnSourceTime(
                        Array.ARRAY_12M,
                        keyTargetParameters, false);
                integrationTime = integrationTime.multiply(noOfPointings12m);
                // The multiplier is applied in a different order than in the POINT case, but the
                // product is the same.
                integrationTime = integrationTime.multiply(antennaRelatedTOSTimeMultiplierUsed);
                integrationTime = integrationTime.divide(noOfPointings7m);
                assert integrationTime != null;
                sensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(RequestedArray.SEVEN_M.getArray(), integrationTime, keyTargetParameters, repFreq);
                assert sensitivity != null;
                break;
            default:
                throw new IllegalArgumentException("Unsupported field type defined: " + fieldPatternType);
        }
        Log.logger(getClass()).fine(
                String.format("Sensitivity for ACA 7-m for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                        integrationTime.toString(), repFreq.toString(), keyTargetParameters.getSourceCoordinates().getLatitude().toString(),
                        sensitivity.toString()));
        return sensitivity;
    }


    /**
     * Returns the sensitivity of the SB according to the given parameters.
     * TM1 and TM2 SBs
     */
    private Sensitivity getSensitivityForTM(RequestedArray arrayRequested, ObservingTimeCalculator observingTimeCalculator, Target target, Frequency repFreq,
                                            double antennaRelatedTOSTimeMultiplierUsed)
            throws ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
        if (observingTimeCalculator == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: observingTimeCalculator");
        }
        if (target == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: target");
        }
        if (repFreq == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: repFreq");
        }
        TargetParameters keyTargetParameters = target.getFieldSource().getTargetParameters();
        if (keyTargetParameters == null) {
            throw new ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        // Here the 12-m single-point time is scaled only by the antenna multiplier, with no
        // pointing scaling; the requested array then decides which array's sensitivity is
        // computed.
        Time integrationTime = observingTimeCalculator.singlePointOnSourceTime(Array.ARRAY_12M, keyTargetParameters,
                false).multiply(antennaRelatedTOSTimeMultiplierUsed);
        assert integrationTime != null;
        Sensitivity sensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(arrayRequested.getArray(), integrationTime, keyTargetParameters, repFreq);
        // This logger is keyed to ScienceGoalSchedBlockGenerator, while the 7-m helper logs under
        // this class.
        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
                String.format("Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                        arrayRequested.getArray().toString(), integrationTime.toString(), repFreq.toString(), keyTargetParameters.getSourceCoordinates().getLatitude().toString(),
                        sensitivity.toString()));
        return sensitivity;
    }


    /**
     * Returns the sensitivity of the SB according to the given paramters for TPAmpCal SB
     */
    private Sensitivity getTPAmpCalSBSensitivity(
            RequestedArray arrayRequested, 
            ObservingTimeCalculator observingTimeCalculator,
            int sbExecutionCount,
            Target target,
            ScienceParameters scienceParameters,
            Frequency repFreq)
            throws ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException {
        
        if(target == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: target");
        }
        if(scienceParameters== null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceParameters");
        }        
        if(repFreq == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: repFreq");
        }
        if(observingTimeCalculator== null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: observingTimeCalculator");
        }        
        if (arrayRequested == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: arrayRequested");
        }
        
        // Unlike the other helpers, target parameters here come from the query source's key target
        // parameters rather than from the field source.
        TargetParameters keyTargetParameters = target.getFieldSource().getQuerySource().getKeyTargetParameters();
        if(keyTargetParameters == null) {
            throw new ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }
        Sensitivity sensitivity;

        // The mapping parameters are defined at the field level
        FieldPattern fieldPattern = target.getFieldSource().getFieldPattern();
        // The field pattern must be a RectanglePattern; the cast has no type check, so any other
        // pattern throws ClassCastException.
        RectanglePattern rectanglePattern = (RectanglePattern) fieldPattern;
        double rectangleMapSizeArcsec;
        // Map area in square arcseconds: latitude length times longitude length.
        rectangleMapSizeArcsec = rectanglePattern.getLatitudeLength().getContentInUnits(Latitude.UNIT_ARCSEC) *
                    rectanglePattern.getLongitudeLength().getContentInUnits(Longitude.UNIT_ARCSEC);
          Angle beamArea;
          beamArea = Antenna.ANTENNA_12M.getBeamArea(repFreq);
          assert beamArea != null;
          // Spread the total integration time over the beams covering the map
          Time integrationTime = scienceParameters.getIntegrationTime().getTime().multiply(sbExecutionCount);
          // The divisor is the number of beams in the map. Example: 600 s per execution × 2
          // executions = 1200 s; a 120 × 60 arcsec map is 7200 arcsec², and a 400 arcsec² beam
          // gives 18 beams, so each beam gets about 66.7 s.
          integrationTime = integrationTime.divide(rectangleMapSizeArcsec / beamArea.getContentInUnits(Angle.UNIT_ARCSEC));
        assert integrationTime != null;
        // The requested array picks the array for the sensitivity, while the beam area above
        // always uses the 12-m antenna.
        sensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(arrayRequested.getArray(), integrationTime, keyTargetParameters, repFreq);
        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
                String.format("Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                arrayRequested.getArray().toString(), integrationTime.toString(), repFreq.toString(), keyTargetParameters.getSourceCoordinates().getLatitude().toString(),
                sensitivity.toString()));
        return sensitivity;
    }


    /**
     * Returns the sensitivity of the SB according to the given paramters for TP Science SB
     */
    private Sensitivity getTPScienceSBSensitivity(
            RequestedArray arrayRequested,
            ObservingTimeCalculator observingTimeCalculator, Target target, Frequency repFreq,
            double antennaRelatedTOSTimeMultiplierUsed,
            SchedBlock sb)
            throws ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException, InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
        if (sb == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
        }
        if (observingTimeCalculator == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: observingTimeCalculator");
        }
        if (target == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: target");
        }
        if (repFreq == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: repFreq");
        }
        FieldSource fieldSource = target.getFieldSource();
        TargetParameters keyTargetParameters = fieldSource.getTargetParameters();
        if (keyTargetParameters == null) {
            throw new ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException("keyTargetParameters has not been specified");
        }

        int noOfPointings;
        FieldPattern.FieldPatternType fieldPatternType = keyTargetParameters.getFieldPatternType();
        // The pointing count multiplies the single-point time so the TP time covers every
        // pointing: POINT uses the target parameters' count, RECTANGLE the first rectangle's count
        // for the 12-m array.
        if (fieldPatternType.equals(FieldPattern.FieldPatternType.POINT)) {
            noOfPointings = keyTargetParameters.getNumberOfPointings();
        } else if (fieldPatternType.equals(FieldPattern.FieldPatternType.RECTANGLE)) {
            Rectangle fieldRectangle = keyTargetParameters.getFieldRectangle()[0];
            noOfPointings = fieldRectangle.getNumberOfPointings(Array.ARRAY_12M);
        } else {
            // Only point and rectangle field types are supported
            throw new RuntimeException("Unsupported field type found: " + fieldPatternType);
        }

        FieldPattern fieldPattern = fieldSource.getFieldPattern();
        // As on the amplitude-calibration path, the field source's pattern must be a
        // RectanglePattern whatever field type the target parameters name.
        RectanglePattern rectanglePattern = (RectanglePattern) fieldPattern;
        
        Time tpIntegrationTime = observingTimeCalculator.singlePointOnSourceTime(Array.ARRAY_12M, keyTargetParameters,
                false).multiply(antennaRelatedTOSTimeMultiplierUsed);
        tpIntegrationTime = tpIntegrationTime.multiply(noOfPointings);
        assert tpIntegrationTime != null;
        // This base sensitivity is a single-point figure for the full TP time; the steps below
        // widen it to the noise of a map.
        Sensitivity sensitivity = observingTimeCalculator.singlePointOnSourceSensitivity(arrayRequested.getArray(), tpIntegrationTime, keyTargetParameters, repFreq);

        double beamSize_arcsec = Antenna.ANTENNA_12M.getBeamSize(repFreq).getArcsec();
        // Beam area is a disc whose diameter is the 12-m beam size, π(b/2)²; a 20 arcsec beam
        // gives about 314.16 arcsec².
        double beamArea_arcsec = Math.PI * Math.pow((beamSize_arcsec / 2),2);
        double rectLatitudeLength_arcsec = rectanglePattern.getLatitudeLength().getContentInUnits(Latitude.UNIT_ARCSEC);
        double rectLongitude_arcsec = rectanglePattern.getLongitudeLength().getContentInUnits(Longitude.UNIT_ARCSEC);
        // sigma_on scales the base noise by 1.24 × √(map area / beam area). Example: a 120 × 60
        // arcsec map (7200 arcsec²) with a 20 arcsec beam gives 1.24 × √(7200 / 314.16) ≈ 1.24 ×
        // 4.79 ≈ 5.94.
        double tpMapArea_arcsec = rectLatitudeLength_arcsec * rectLongitude_arcsec;
        
        //first part of the equation
        Sensitivity sigma_on = sensitivity.multiply(1.24 * Math.sqrt(tpMapArea_arcsec / beamArea_arcsec));
        
        //second part of the equation
        double TP_map_length_short_arcsec = Math.min(rectLatitudeLength_arcsec, rectLongitude_arcsec);
        // The off-source duration is the subscan duration of the field source's first reference
        // (index 0), which must exist.
        Time tOff = target.getFieldSource().getReference(0).getSubScanDuration();
        double referenceSubscan_s = tOff.getSecs();
        // Despite its name, tTotal is the subscan duration of the target's first science
        // parameters; if there are none, WizardSBGenerationException is thrown.
        Time tTotal = target.getFirstScienceParameters()
        		.orElseThrow( () ->new WizardSBGenerationException("Unable to find science parameters"))
        		.getSubScanDuration();
        double sourceSubscan_s = tTotal.getSecs();
        // sigma_off scales the base noise by 1.19 × √(short map side / beam size) × √(source
        // subscan / reference subscan). Continuing the example: a 60 arcsec short side, a 20
        // arcsec beam, a 30 s source and a 10 s reference subscan give 1.19 × √3 × √3 = 3.57.
        Sensitivity sigma_off = sensitivity.multiply(1.19 * Math.sqrt(TP_map_length_short_arcsec / beamSize_arcsec) * Math.sqrt(  sourceSubscan_s  / referenceSubscan_s ));

        //Square root of the sum of the squares of sigma on and sigma off.
        double sigma_on_mJy = sigma_on.getContentInUnits(Sensitivity.UNIT_MJY);
        double sigma_off_mJy = sigma_off.getContentInUnits(Sensitivity.UNIT_MJY);
        // Both terms are converted to mJy before they are combined; with a 1 mJy base, √(5.94² +
        // 3.57²) ≈ 6.93 mJy. The result replaces the base sensitivity and is always expressed in
        // mJy.
        double totalTP_noise_mJy = Math.sqrt( Math.pow(sigma_on_mJy,2) + Math.pow(sigma_off_mJy,2) );
        sensitivity = Sensitivity.createSensitivity(totalTP_noise_mJy,Sensitivity.UNIT_MJY);

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
                String.format("Sensitivity for array %s for an integration time of %s for a sky freq of %s and a declination of %s is %s",
                arrayRequested.getArray().toString(), tpIntegrationTime.toString(), repFreq.toString(), keyTargetParameters.getSourceCoordinates().getLatitude().toString(),
                sensitivity.toString()));
        return sensitivity;
    }

    /**
     * Set science parameter sensitivities based on science goal setup.
     * Derives the sensitivity from science observing time for the given source for each of the ScienceParameters associated with its ScienceTarget. 
     * Only ScienceParameters are considered, and not CalibrationParameters.
     * 
     */
    void setScienceParametersSensitivity(SchedBlock sb, RequestedArray arrayRequested, ObservingTimeCalculator observingTimeCalculator, ScienceGoal scienceGoal, ScienceGoal userDefinedScienceGoal) throws ScienceGoalSchedBlockGenerator.UnableToDetermineSensitivityException {
        // The execution count is read once; only the amplitude-calibration path uses it.
        int sbExecutionCount = sb.getSchedBlockControl().getExecutionCount();
        boolean isStandAloneACA = scienceGoal.isStandAloneACA();

        // Several targets can point to one ScienceParameters; this list, checked with contains and
        // so with equals, lets each one be set once. Parameters are added only after a success, so
        // one that failed for an earlier target is tried again for a later one.
        List<ScienceParameters> scienceParametersProcessed = new ArrayList<>();
        for(Target target : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
			ScienceParameters scienceParameters = target.getFirstScienceParameters()
					.orElseThrow(() -> new WizardSBGenerationException("Unable to find science parameters"));
			// Skip ScienceParameters that were already processed
			if(scienceParametersProcessed.contains(scienceParameters)) {
				continue;
			}
        	Sensitivity sensitivity;
        	
            try {
                // The representative frequency comes from the user-defined goal, while the
                // stand-alone flag and the desired sensitivity come from scienceGoal.
                Frequency repFreq = userDefinedScienceGoal.getPerformanceParameters().getRepresentativeFrequency();
              	FieldPattern fieldPattern = target.getFieldSource().getFieldPattern();
              	assert fieldPattern != null;
                // The multiplier comes from the SB's generation context and is passed to every
                // computed path except amplitude calibration.
                double antennaRelatedTOSTimeMultiplierUsed = sb.getSbGenerationContext().getAntennaRelatedTOSTimeMultiplier();

                // Check if SB is SACA 7-m SB or SB in flux and TM1.
                boolean isDesiredSensitivityInK = scienceGoal.getPerformanceParameters().getDesiredSensitivity().inTemperatureUnit();
                boolean isACA7mAndSACASB = isStandAloneACA && sb.isACA7mArraySB();
                boolean isSensitivityInFluxAndTM1 = !isDesiredSensitivityInK && sb.is12mExtendedArraySB();
                // Branch order sets precedence: the direct copy is tested first, then the TP
                // amplitude-calibration and TP science checks, then the 7-m check; any other SB
                // takes the path that uses the requested array.
                if (isACA7mAndSACASB || isSensitivityInFluxAndTM1) {
                    // Use the desired sensitivity of the science goal as it is.
                    UserSensitivity desiredSensitivity = scienceGoal.getPerformanceParameters().getDesiredSensitivity();
                    String friendlyUnit = desiredSensitivity.getFriendlyUnit();
                    // The desired sensitivity is copied in its own friendly unit, so in the
                    // stand-alone 7-m case it can keep a temperature unit, which the flux-only
                    // condition excludes.
                    sensitivity = Sensitivity.createSensitivity(desiredSensitivity.getContentInUnits(friendlyUnit), friendlyUnit);
                } else if (sb.isTotalPowerAmpcalSB()) {
					sensitivity = getTPAmpCalSBSensitivity(arrayRequested, observingTimeCalculator, sbExecutionCount, target, scienceParameters, repFreq);
				} else if (sb.isTotalPowerScienceSB()) {
					sensitivity = getTPScienceSBSensitivity(arrayRequested, observingTimeCalculator, target, repFreq, antennaRelatedTOSTimeMultiplierUsed, sb);
                } else if (sb.isACA7mArraySB()) {
                    sensitivity = getSensitivityForACA7m(observingTimeCalculator, target, repFreq, antennaRelatedTOSTimeMultiplierUsed);
                } else {
                    sensitivity = getSensitivityForTM(arrayRequested, observingTimeCalculator, target, repFreq, antennaRelatedTOSTimeMultiplierUsed);
                }
              
            } catch (InvalidFrequencyException e) {
                // These three failures skip only the current target and leave its
                // ScienceParameters without a new goal; UnableToDetermineSensitivityException is
                // not caught and ends the method.
                Log.logger(ScienceGoalSchedBlockGenerator.class).warning("Unable to determine sensitivity from integration time");
                continue;
            } catch (SourceNeverVisibleException e) {
                Log.logger(ScienceGoalSchedBlockGenerator.class).warning("Unable to determine sensitivity from integration time");
                continue;
            } catch (InvalidObsProgramParametersException e) {
                Log.logger(ScienceGoalSchedBlockGenerator.class).warning("Unable to determine sensitivity from integration time");
                continue;
            }
            assert sensitivity != null;
            Log.logger(ScienceGoalSchedBlockGenerator.class).fine("Sensitivity calculated from science integration time : " + sensitivity);
			// The goal is written onto the ScienceParameters object itself, so every target that
			// refers to that object sees the same value.
			scienceParameters.setSensitivityGoal(sensitivity);
			scienceParametersProcessed.add(scienceParameters);
        	
        }
    }
}
