/*
 * Builds the spectral spec used for one scan of a scheduling block. A worker chosen by the
 * requested array supplies a map of named specs, and the obs type, together with whether TDM
 * timing is needed, selects one entry. That entry then gets its dump, channel-average and
 * integration durations, either from the fixed table below or from scan geometry for total power
 * science, with optional 90-degree Walsh switching and a long-baseline data-rate step. The shared
 * sbContext supplies the array, configuration and science goal that every step reads, so it must
 * be complete before any getSpectralSpec call.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.Velocity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Factory class for getting spectral spec.
 */
public class SpectralSpecFactory {

    /**
     * Keys into the map returned by the worker's getSpectralSpecGroup; the phase calibration TDM
     * entry is looked up with the literal "TDMPhase" in getCalSpec instead of a constant.
     */
    private static final String DELAY = "DELAY";
    private static final String TDMATM = "TDMATM";
    private static final String FOCUS = "FOCUS";
    private static final String SCIENCE = "SCIENCE";
    private static final String POINTING = "POINTING";

    /**
     * Set once by the constructor, which rejects null, so later methods dereference it without
     * checking.
     */
    private SBGenerationContext sbContext = null;

    /**
     * An enumeration of valid modes.
     *
     */
    private enum SpectralMode {
        /**
         * Second-level key of the timing table: TDM timing is used for calibration and pure-TDM
         * specs, FDM timing for other science specs.
         */
        FDM,
        TDM
    }

    /**
     * Third-level key of the timing table; DUMPDURATION is read as milliseconds and the two others
     * as seconds, matching the parameter order of calculateTimeAndDurations.
     */
    private enum TimeTypes {
        DUMPDURATION,
        CHANNELAVG,
        INTEGRATIONTIME
    }
    /**
     * Desired timings by correlator type, spectral mode and time type, every level wrapped
     * unmodifiable; values are only requests that CorrelatorExpert turns into real durations, e.g.
     * BL FDM asks for a 6.048 s integration while ACA FDM asks for 10 s.
     */
    private static final Map<CorrelatorType, Map<SpectralMode, Map<TimeTypes, Double>>> desiredCorrelatorParameterTimes;
    static {
        Map<CorrelatorType, Map<SpectralMode, Map<TimeTypes, Double>>> masterMap = new HashMap<>();

        //BL
        Map<SpectralMode, Map<TimeTypes, Double>> spectralTypeMap = new HashMap<>();
        Map<TimeTypes, Double> timeMap = new HashMap<>();

        timeMap.put(TimeTypes.DUMPDURATION, 1000d);
        timeMap.put(TimeTypes.CHANNELAVG, 1d);
        timeMap.put(TimeTypes.INTEGRATIONTIME, 2d);
        spectralTypeMap.put(SpectralMode.TDM, Collections.unmodifiableMap(timeMap));

        // A fresh map is required because the previous one is now only wrapped, not copied;
        // putting FDM values into it would change the TDM entry already stored.
        timeMap = new HashMap<>();
        timeMap.put(TimeTypes.DUMPDURATION, 1000d);
        timeMap.put(TimeTypes.CHANNELAVG, 1d);
        timeMap.put(TimeTypes.INTEGRATIONTIME, 6.048);
        spectralTypeMap.put(SpectralMode.FDM, Collections.unmodifiableMap(timeMap));
        masterMap.put(CorrelatorType.BL, Collections.unmodifiableMap(spectralTypeMap));

        //ACA
        spectralTypeMap = new HashMap<>();
        timeMap = new HashMap<>();
        timeMap.put(TimeTypes.DUMPDURATION, 1000d);
        timeMap.put(TimeTypes.CHANNELAVG, 1d);
        timeMap.put(TimeTypes.INTEGRATIONTIME, 1d);
        spectralTypeMap.put(SpectralMode.TDM, Collections.unmodifiableMap(timeMap));

        timeMap = new HashMap<>();
        timeMap.put(TimeTypes.DUMPDURATION, 1000d);
        timeMap.put(TimeTypes.CHANNELAVG, 1d);
        timeMap.put(TimeTypes.INTEGRATIONTIME, 10d);
        spectralTypeMap.put(SpectralMode.FDM, Collections.unmodifiableMap(timeMap));
        masterMap.put(CorrelatorType.ACA, Collections.unmodifiableMap(spectralTypeMap));
        // Only BL and ACA have entries, so a lookup for any other correlator type would return
        // null and fail in the chained get calls.
        desiredCorrelatorParameterTimes = Collections.unmodifiableMap(masterMap);
    }

    /**
     * Constructor.
     * @param sbContext the SB generation context.
     */
    public SpectralSpecFactory(SBGenerationContext sbContext) {
        if (sbContext == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
        }
        this.sbContext = sbContext;
    }

    /**
     * Gets the spectral spec from worker.
     * @param ssp the spectral setup parameters
     * @param v the source velocity
     * @param target the target
     * @return a spectral spec
     */
    public SpectralSpec getSpectralSpec(SpectralSetupParameters ssp, Velocity v, TargetWithIntent target) {
        // Uses only the target's obs type; the target itself is not otherwise consulted.
        ObsType type = target.getObsType();
        return getSpectralSpec(ssp, v, type);
    }

    /**
     * A new worker is created on every call, and the returned spec is the map entry itself,
     * modified in place by the timing and total power steps, except for total power amplitude
     * calibration, which returns the result of convertToTopo.
     */
    public SpectralSpec getSpectralSpec(SpectralSetupParameters ssp, Velocity v, ObsType obsType) {
        SpectralSpecWorker worker = getSpectralSpecWorker(ssp, v);
        Map<String, SpectralSpec> ssHash = worker.getSpectralSpecGroup();
        return getSpectralSpecFromMap(ssHash, obsType, ssp);
    }

    /**
     * Routes single-continuum setups to the TDM-only path; all others go through the obs-type
     * switch with a TDM flag computed from the setup and the array.
     */
    private SpectralSpec getSpectralSpecFromMap(Map<String, SpectralSpec> ssHash, ObsType obsType, SpectralSetupParameters ssp) {
        RequestedArray array = sbContext.getArray();
        if (array == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: array");
        }
        if (!ssp.isSingleContinuum()) {
            boolean needsTDM = ssp.needsTDMSpec(array);
            // If it is an amplitude obs type cal and array = TP then we do not need a TDM spec
            if (RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(obsType)) {
                needsTDM = false;
            }
            return getSpectralSpec(ssHash, obsType, needsTDM, ssp);
        }
        // For single continuum, TDM timing is applied whatever needsTDMSpec would say, because
        // getTDMSpectralSpec never uses FDM timing.
        return getTDMSpectralSpec(ssHash, obsType, array, ssp);
    }

    /**
     * Picks the map entry for the obs type and applies timing: ATMOSPHERIC uses "TDMATM" with TDM
     * timing and Walsh allowed, POINTING uses POINTING with TDM timing and no Walsh, calibrations
     * go through getCalSpec, and SCIENCE and any type without a case, including DELAY off TP, use
     * SCIENCE with FDM timing.
     */
    private SpectralSpec getSpectralSpec(Map<String, SpectralSpec> ssHash, ObsType obsType, boolean needsTDM, SpectralSetupParameters ssp) {
        RequestedArray array = sbContext.getArray();
        if (array == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: array");
        }
        boolean isArrayTP = RequestedArray.TP.equals(array);
        SpectralSpec ss;
        // DELAY only gets its own entry on TP; on other arrays it has no case in the switch and
        // falls through to the SCIENCE entry.
        if (ObsType.DELAY.equals(obsType) && isArrayTP) {
            //If array is TP we always need a TDM for Delay
            ss = ssHash.get(DELAY);
            calculateTDMTimeAndDurations(true, ss, sbContext);
        } else {
            // obsType must not be null here, since switching on a null enum throws
            // NullPointerException.
            switch (obsType) {
                case AMPLITUDE:
                case BANDPASS:
                case PHASE:
                    ss = getCalSpec(ssHash, needsTDM, obsType, array, true);
                    break;
                case ATMOSPHERIC:
                    ss = ssHash.get(TDMATM);
                    calculateTDMTimeAndDurations(true, ss, sbContext);
                    break;
                case FOCUS:
                    // On non-TP arrays FOCUS reuses the POINTING entry but, unlike POINTING, still
                    // passes true so Walsh switching may be applied.
                    ss = ssHash.get(isArrayTP ? FOCUS : POINTING);
                    calculateTDMTimeAndDurations(true, ss, sbContext);
                    break;
                case POINTING:
                    ss = ssHash.get(POINTING);
                    calculateTDMTimeAndDurations(false, ss, sbContext);
                    break;
                default:
                    ss = ssHash.get(SCIENCE);
                    calculateFDMTimeAndDurations(true, ss);
                    break;
            }
        }
        // Runs after timing so the total power settings win: for SCIENCE, AMPLITUDE, DELAY and
        // FOCUS it overwrites the integration and channel-average durations chosen above.
        if (isArrayTP) {
            configureTPSpectralSpec(ss, obsType, ssp);
        }
        return ss;
    }

    /**
     * For the 12-m array in a long baseline configuration, optimizes the integration duration of a BL spectral spec subject to not exceeding
     * the data rate limit.
     * @param ss the spectral spec to use.
     */
    private void optimiseIntegrationTimeForLongBaselineSpectralSpecs(SpectralSpec ss) {
        // Returns without change unless the array is 12-m and the configuration is long-baseline;
        // a 12-m array with no configuration is rejected instead of skipped.
        if (ss == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: ss");
        }
        if (!RequestedArray.TWELVE_M.equals(sbContext.getArray())) {
            return;
        }
        Configuration configurationUsed = sbContext.getConfiguration();
        
        if(configurationUsed==null)
        {
             String msg ="A valid configuration should be specified for the 12-m array";
             Log.logger(SpectralSpecFactory.class).warning(msg);
             throw new WizardSBGenerationException(msg);
        }
        if (!configurationUsed.isLongBaselineConfiguration()) {
            return;
        }
        
        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
        // Recomputes the data rate for the current correlator configuration before reading the
        // instantaneous rate, which must be present or the method throws.
        cc.getDataRateCalculator().updateDataRateForConfig(cc, sbContext.getArray().getControlBlockArray());
        DataRate instantaneousDataRate = ss.getInstantaneousDataRate();
        if (instantaneousDataRate == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: instantaneousDataRate");
        }
        double warningDataRateMBPS = AlmaPolicies.getInstance().getWarningDataRateMBPS();
        DataRate warningThresholdDataRate = DataRate.createDataRate(warningDataRateMBPS, DataRate.UNIT_MB_S);
        // These asserts only run when the JVM has assertions enabled; otherwise a zero rate or
        // threshold passes through.
        assert (instantaneousDataRate.isGreaterThan(DataRate.createDataRate()));
        assert (warningDataRateMBPS > 0d);
        // The type check comes after the generic data-rate update but before any BL-specific
        // setter is called.
        if (!(cc instanceof BLCorrelatorConfiguration)) {
            throw new WizardSBGenerationException(
                "Expected a BL correlator configuration when optimising the integration duration");
        }
        BLCorrelatorConfiguration baselineCorrelatorConfig = (BLCorrelatorConfiguration) cc;
        // 1. change integration duration to 2 sec
        double chAvDurSecs = baselineCorrelatorConfig.getChannelAverageDuration().getContentInUnits(Time.UNIT_S);
        CorrelatorExpert correxp = CorrelatorExpert.getInstance(cc.getCorrelatorType());
        // Step one asks for about 2.016 s, built on the existing channel-average duration so the
        // integration stays consistent with it.
        double intDurSecs = correxp.calcIntegrationDurationInsecs(2.0160,chAvDurSecs);
        baselineCorrelatorConfig.setIntegrationDuration(Time.createTime(intDurSecs, Time.UNIT_S));
        // The data rate must be refreshed here so that the value read next reflects the new
        // integration duration.
        baselineCorrelatorConfig.getDataRateCalculator().updateDataRateForConfig(cc, sbContext.getArray().getControlBlockArray());
        // 2.(only if > warningThresholdDataRate) change integrationDuration to 3 sec
        instantaneousDataRate = ss.getInstantaneousDataRate();
        // Only one fallback exists: if the rate at the 2.016 s request exceeds the policy warning
        // threshold, 3.024 s is requested; if that is still above the threshold, it is left as is.
        if (instantaneousDataRate.isGreaterThan(warningThresholdDataRate)) {
            intDurSecs = correxp.calcIntegrationDurationInsecs(3.0240, chAvDurSecs);
            baselineCorrelatorConfig.setIntegrationDuration(Time.createTime(intDurSecs, Time.UNIT_S));
            baselineCorrelatorConfig.getDataRateCalculator().updateDataRateForConfig(cc, sbContext.getArray().getControlBlockArray());
        }
    }


    /**
     * Configures the total power spectral spec.
     * Applies to spectral specs that are used in total power mode (either dumped BL TDM or ACA TP). This handles the AMPLITUDE, DELAY and FOCUS
     * spectral specs and the SCIENCE SpectralSpec.
     * @param ss the spectral spec.
     * @param obsType the obs type
     */
    private void configureTPSpectralSpec(SpectralSpec ss, ObsType obsType, SpectralSetupParameters ssp) {
        // The spec setup's parent must be a ScienceGoal, otherwise the call fails, even for obs
        // types that the switch below leaves untouched.
        ScienceGoal scienceGoal = null;
        if (ssp.getParent() instanceof ScienceGoal) {
            scienceGoal = (ScienceGoal) ssp.getParent();
        }
        if (scienceGoal == null) {
            throw new WizardSBGenerationException("Science goal is null when configuring spectral spec");
        }
        AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = ss.getAbstractCorrelatorConfiguration();
        // Only AMPLITUDE, SCIENCE, DELAY and FOCUS are configured; any other obs type keeps the
        // timing it already has.
        switch (obsType) {
            case AMPLITUDE:
            case SCIENCE:
                configureTPScienceSpectralSpecs(ss, abstractCorrelatorConfiguration, obsType,ssp);
                break;
            case DELAY:
            case FOCUS:
                configureTPDelayAndFocusSpectralSpec(ss, abstractCorrelatorConfiguration);
                break;
            default:
        }
    }

    /**
     * Configures spectral spec for science obs type.
     *
     * @param ss a spectral spec.
     * @param obsType the obstype
     * @param ssp spectral setup parameters
     * @param abstractCorrelatorConfiguration  the correlator configuration
     */
    private void configureTPScienceSBScienceSpectralSpec(SpectralSpec ss, ObsType obsType, SpectralSetupParameters ssp, AbstractCorrelatorConfiguration abstractCorrelatorConfiguration) {
        // Derives TP science timing from scan geometry: it bounds the target with a rectangle,
        // takes the scan length L from it, and asks CorrelatorExpert for durations from L, the
        // receiver band and the highest spectral window frequency.
        Frequency highestCentralFrequency;
        try {
            // Uses the highest-frequency window; an incomplete correlator setup is rethrown as a
            // generation error.
            highestCentralFrequency = ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            throw new WizardSBGenerationException(e);
        }

        // use a rectangular bounding box
        TargetParameters targetParameters = ssp.getScienceGoal().getTargetParameters()[0];
        assert (targetParameters != null);
        Rectangle rectangle = null;
        // If the target is neither a rectangle nor a pointing pattern, rectangle stays null and
        // getL rejects it for SCIENCE.
        if (targetParameters.isRectanglePattern()) {
            // User-specified rectangle bounds the regions. deduce a new rectangle of the right dimensions
            rectangle = targetParameters.getSingleRectangle().getTPArrayRectangle(ss);
        } else if (targetParameters.isPointingPattern()) {

            // user can request multiple pointings only in mosaic mode. In Pointing mode only one pointing is possible.
            if (!targetParameters.isMosaic()
                && targetParameters.getPointingPattern().getPhaseCenterCoordinates().length > 1) {
                String message = "Multiple pointings that require Total Power must go into separate Field Sources ("
                    + targetParameters.getSourceName() + ") if not mosaic";
                Log.logger(SpectralSpecFactory.class).warning(message);
                throw new WizardSBGenerationException(message);
            }

            // Checked after the multiple-pointing rule, so a non-mosaic target with several
            // pointings reports that error instead of this one.
            if (targetParameters.getPointingPattern().getPhaseCenterCoordinates().length < 1) {
                Log.logger(SpectralSpecFactory.class).warning("At least one pointing should be specified - " + targetParameters.getSourceName());
                throw new WizardSBGenerationException(
                    "At least one pointing should be specified - " + targetParameters.getSourceName());
            }
            boolean mosaicPointingsOverlapping = false;
            try {
                // ensure that the mosaic pointings are overlapping
                mosaicPointingsOverlapping = SchedBlockWorker.isMosaicPointingsOverlapping(targetParameters);
            } catch (SchedBlockWorker.InfiniteBandwithException e) {
                String message = "The bandwidth cannot be calculated - unable to do mosaic spacing checks for target "
                    + targetParameters.getSourceName();
                Log.logger(SpectralSpecFactory.class).warning(message);
                throw new WizardSBGenerationException(message);
            } catch (SchedBlockWorker.NotAMosaicException e) {
                // this is a logic exception. we should not reach here
                throw new RuntimeException("Logic error in determining if target parameters "
                    + targetParameters.getSourceName() + " is a mosaic");
            }
            // Non-overlapping mosaic pointings are rejected before any bounding box is computed.
            if (!mosaicPointingsOverlapping) {
                throw new WizardSBGenerationException("Pointings in mosaic for target " + targetParameters.getSourceName()
                    + " do not overlap");
            }

            // the pointings are overlapping, as confirmed by isMosaicPointingsOverlapping(targetParameters);
            try {
                // The bounding rectangle of all pointings is converted by getTPArrayRectangle for
                // this spec before its sides are used as the scan length.
                rectangle = SchedBlockExpert.getBoundingRectangle(targetParameters).getTPArrayRectangle(ss);
                Log
                    .logger(SpectralSpecFactory.class)
                    .fine("TP bounding rectangle dimensions (arcsec) are : "
                          + rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC)
                          + " "
                          + rectangle.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC));
            } catch (IllegalArgumentException e) {
                Log.logger(SpectralSpecFactory.class).warning(
                    "Unable to determine minimum bounding box around pointings: " + e.getMessage());
                throw new WizardSBGenerationException(e);
            }
        }

        // L is the longer side of the rectangle, as chosen by getL.
        ValueUnitPair<Angle> l = getL(rectangle, ss, obsType, Optional.of(targetParameters));
        Integer receiverBand = ss.getReceiverBand().getNumber();
        // integration and channel average durations derived from the scan length and the highest frequency
        double t_int = CorrelatorExpert.TPCorrelatorConfiguratorHelper.calcIntegrationDurationInSecs(l, receiverBand, highestCentralFrequency, obsType);
        double t_chav = CorrelatorExpert.TPCorrelatorConfiguratorHelper.calculateChannelAverageDurationInMsecs(l, receiverBand, highestCentralFrequency, obsType);
        abstractCorrelatorConfiguration.setIntegrationDuration(Time.createTime(t_int, Time.UNIT_S));
        abstractCorrelatorConfiguration.setChannelAverageDuration(Time.createTime(t_chav, Time.UNIT_MS));
    }


    /**
     * Configures spectral spec for science and amplitude obs types.
     *
     * @param ss a spectral spec.
     * @param obsType the obstype
     * @param ssp spectral setup parameters
     * @param abstractCorrelatorConfiguration  the correlator configuration
     */
    private void configureTPScienceSpectralSpecs(SpectralSpec ss, AbstractCorrelatorConfiguration abstractCorrelatorConfiguration, ObsType obsType, SpectralSetupParameters ssp) {
        // Common total power setup for AMPLITUDE and SCIENCE: two-LO offsetting, both Walsh
        // functions off, fast CAM, and auto-correlation only on every baseband.
        abstractCorrelatorConfiguration.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_TWO_LOS);
        abstractCorrelatorConfiguration.setEnable180DegreeWalshFunction(false);
        abstractCorrelatorConfiguration.setEnable90DegreeWalshFunction(false);
        abstractCorrelatorConfiguration.setCAM(AbstractCorrelatorConfiguration.CAM_FAST);
        // Only ACA configurations get a new phase-switching object with 180-degree modulation and
        // demodulation off; BL configurations get no phase-switching change.
        if (abstractCorrelatorConfiguration instanceof ACACorrelatorConfiguration) {
            ACACorrelatorConfiguration acaCorrelatorConfiguration = (ACACorrelatorConfiguration) abstractCorrelatorConfiguration;
            ACAPhaseSwitchingConfiguration acaPhaseSwitchingConfiguration = ACAPhaseSwitchingConfiguration
                    .createACAPhaseSwitchingConfiguration();
            acaPhaseSwitchingConfiguration.setDoD180demodulation(false);
            acaPhaseSwitchingConfiguration.setDoD180modulation(false);
            acaCorrelatorConfiguration.setACAPhaseSwitchingConfiguration(acaPhaseSwitchingConfiguration);
        }
        setDataProduct(ss, AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY);
        if (ObsType.SCIENCE.equals(obsType)) {
            configureTPScienceSBScienceSpectralSpec(ss, obsType, ssp, abstractCorrelatorConfiguration);
        } else if (ObsType.AMPLITUDE.equals(obsType)) {
            // Amplitude calibration uses fixed and equal durations, 144 ms for both integration
            // and channel average, instead of values derived from a scan length.
            abstractCorrelatorConfiguration.setIntegrationDuration(Time.createTime(144.0, Time.UNIT_MS));
            abstractCorrelatorConfiguration.setChannelAverageDuration(Time.createTime(144.0, Time.UNIT_MS));
        }
    }

    /**
     * Configures spw with background settings, i.e., all two LO
     * type offsetting
     *
     * @param ss the spectral spec
     * @param abstractCorrelatorConfiguration the correlator
     */
    private void configureTPDelayAndFocusSpectralSpec(SpectralSpec ss, AbstractCorrelatorConfiguration abstractCorrelatorConfiguration) {
        // Fixed timing for TP DELAY and FOCUS: a 1.008 s channel average and a 10.08 s
        // integration, exactly ten channel averages.
        abstractCorrelatorConfiguration.setChannelAverageDuration(Time.createTime(1.008, Time.UNIT_S));
        abstractCorrelatorConfiguration.setIntegrationDuration(Time.createTime(10.08, Time.UNIT_S));
        // Enable cross and autocorrelation data products
        setDataProduct(ss, AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO);
        // Set CAM to NORMAL
        abstractCorrelatorConfiguration.setCAM(AbstractCorrelatorConfiguration.CAM_NORMAL);
        abstractCorrelatorConfiguration.setLOOffsettingMode(AbstractCorrelatorConfiguration.LOOFFSETTINGMODE_TWO_LOS);
        abstractCorrelatorConfiguration.setEnable180DegreeWalshFunction(false);
        abstractCorrelatorConfiguration.setEnable90DegreeWalshFunction(false);
        if (abstractCorrelatorConfiguration instanceof ACACorrelatorConfiguration) {
            ACACorrelatorConfiguration acaCorrelatorConfiguration = (ACACorrelatorConfiguration) abstractCorrelatorConfiguration;
            ACAPhaseSwitchingConfiguration acaPhaseSwitchingConfiguration = ACAPhaseSwitchingConfiguration
                .createACAPhaseSwitchingConfiguration();
            acaPhaseSwitchingConfiguration.setDoD180demodulation(false);
            acaPhaseSwitchingConfiguration.setDoD180modulation(false);
            acaCorrelatorConfiguration.setACAPhaseSwitchingConfiguration(acaPhaseSwitchingConfiguration);
        }

    }

    /**
     * Converts the rest SSs to topocentric frame
     *
     * Converts rest SS to topo SS by converting the center frequency of each
     * baseband from the rest frequency to the topocentric frame using the doppler
     * shift. Gives the curent doppler shift the current source velocity contains
     *
     * @return the converted spectral spec
     */
    static SpectralSpec convertToTopo(SpectralSpec restSS) {
        // The Doppler shift uses the source velocity of restSS; each baseband centre frequency in
        // topoSS is replaced by its shifted value before the reference is set to TOPO.
        SpectralSpec topoSS = restSS.deepCopy();
        topoSS.setSourceVelocity(restSS.getSourceVelocity().deepCopy());
        Velocity v = restSS.getSourceVelocity();
        for (AbstractBaseBandConfig bbc : topoSS.getBaseBandConfig()) {
            Frequency fSky = v.dopplerShift(bbc.getCenterFrequency());
            bbc.setCenterFrequency(fSky);
        }
        FrequencySetup fs = topoSS.getFrequencySetup();
        fs.setDopplerReference(FrequencySetup.DOPPLERREFERENCE_TOPO);
        // The " (topo)" suffix tells the converted spec apart from the rest-frame one by name.
        topoSS.setName(topoSS.getName() + " (topo)");
        // Recomputes the correlator setup from the already shifted baseband frequencies, passing
        // Velocity.createVelocity() as the velocity, and then refreshes the sidebands.
        topoSS.calculateCorrelatorSetup(Velocity.createVelocity());
        topoSS.getCorrelatorConfiguration().updateSideband();
        return topoSS;
    }

    /**
     * Calculate the sampling duration, channel average and integration times for
     * TDM data. These calls are passed to the appropriate CorrelatorExpert factor;
     * the logic of picking sensible defaults lies in CorrelatorExpert.
     *
     * @param is90DWSToBeApplied
     *            is 90 degree Walsh Switching enabled?
     *
     * @param ss
     *            the TDM spectral spec
     *
     * @throws WizardSBGenerationException
     *             if the object is not configured adeqautely
     */
    public static void calculateTDMTimeAndDurations(boolean is90DWSToBeApplied, SpectralSpec ss, SBGenerationContext sbContext)
            throws WizardSBGenerationException {
        // Any spec that is not BL, including TP specs built by the ACA worker, uses the ACA row of
        // the table.
        CorrelatorType correlatorType = ss.isBLSpectralSpec() ? CorrelatorType.BL : CorrelatorType.ACA;
        // TDM requests are 1000 ms dump and 1 s channel average for both correlators, with a 2 s
        // integration for BL and 1 s for ACA.
        calculateTimeAndDurations(ss, desiredCorrelatorParameterTimes.get(correlatorType).get(SpectralMode.TDM).get(TimeTypes.DUMPDURATION),
                desiredCorrelatorParameterTimes.get(correlatorType).get(SpectralMode.TDM).get(TimeTypes.CHANNELAVG),
                desiredCorrelatorParameterTimes.get(correlatorType).get(SpectralMode.TDM).get(TimeTypes.INTEGRATIONTIME));

        // Walsh switching is configured only when the caller allows it and the goal's spectral
        // setup in sbContext, not the parameters passed to the factory, requests it.
        if (is90DWSToBeApplied) {
            boolean is90DegreeWalshSwitchingEnabled = sbContext.getGoal().getSpectralSetupParameters().isWalshSwitching();
            AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = ss.getAbstractCorrelatorConfiguration();
            if (is90DegreeWalshSwitchingEnabled) {
                Walsh90DegConfiguratorFactory.getConfigurator(abstractCorrelatorConfiguration).configureSpectralSpec(sbContext, ss);
            }
        }
    }

    private void calculateFDMTimeAndDurations(boolean is90DWSToBeApplied, SpectralSpec spectralSpec)
            throws WizardSBGenerationException {

        // Read before timing is applied; the flag and configuration are used after the durations
        // are set.
        boolean is90DegreeWalshSwitchingEnabled = sbContext.getGoal().getSpectralSetupParameters().isWalshSwitching();
        AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = spectralSpec.getAbstractCorrelatorConfiguration();
        // BL pure-TDM specs get TDM timing, other BL specs get BL FDM timing followed by the
        // long-baseline data-rate step, and every non-BL spec gets ACA FDM timing.
        if (spectralSpec.isBLSpectralSpec()) {
            // BL SpectralSpec
            if (spectralSpec.isPureTDM()) {
                // BL TDM Spectral Spec: Apply TDM timing
                calculateTDMTimeAndDurations(is90DWSToBeApplied, spectralSpec, sbContext);
            } else {
                calculateTimeAndDurations(spectralSpec, desiredCorrelatorParameterTimes.get(CorrelatorType.BL).get(SpectralMode.FDM).get(TimeTypes.DUMPDURATION),
                        desiredCorrelatorParameterTimes.get(CorrelatorType.BL).get(SpectralMode.FDM).get(TimeTypes.CHANNELAVG),
                        desiredCorrelatorParameterTimes.get(CorrelatorType.BL).get(SpectralMode.FDM).get(TimeTypes.INTEGRATIONTIME));
                optimiseIntegrationTimeForLongBaselineSpectralSpecs(spectralSpec);
            }
        } else {
            // ACA Spectral Spec: Apply ACA
            calculateTimeAndDurations(spectralSpec, desiredCorrelatorParameterTimes.get(CorrelatorType.ACA).get(SpectralMode.FDM).get(TimeTypes.DUMPDURATION),
                    desiredCorrelatorParameterTimes.get(CorrelatorType.ACA).get(SpectralMode.FDM).get(TimeTypes.CHANNELAVG),
                    desiredCorrelatorParameterTimes.get(CorrelatorType.ACA).get(SpectralMode.FDM).get(TimeTypes.INTEGRATIONTIME));
        }
        if (is90DegreeWalshSwitchingEnabled && is90DWSToBeApplied) {
            Walsh90DegConfiguratorFactory.getConfigurator(abstractCorrelatorConfiguration).configureSpectralSpec(sbContext, spectralSpec);
        }
    }

    private SpectralSpec getCalSpec(Map<String, SpectralSpec> ssHash, boolean needsTDM, ObsType obsType, RequestedArray array, boolean is90DWSSettingToBeApplied) {
        // needsTDM picks the "TDMPhase" entry; otherwise calibrations share the SCIENCE entry, so
        // in that case they modify the same object a science request would get.
        SpectralSpec ss = needsTDM ? ssHash.get("TDMPhase") : ssHash.get(SCIENCE);
        // From getSpectralSpecFromMap a TP amplitude request arrives with needsTDM forced false,
        // so it takes SCIENCE, gets 1000 ms, 0.1 s and 0.1 s timing, and is converted to
        // topocentric before FDM timing and the TP settings are applied.
        if (RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(obsType)) {
            calculateTimeAndDurations(ss, 1000d, 0.1, 0.1);
            ss = convertToTopo(ss);
        }
        if (needsTDM) {
            calculateTDMTimeAndDurations(is90DWSSettingToBeApplied, ss, sbContext);
        } else {
            calculateFDMTimeAndDurations(is90DWSSettingToBeApplied, ss);
        }
        return ss;
    }

    /**
     * Single-continuum path: every obs type gets TDM timing; FOCUS and POINTING have Walsh
     * disabled, TP FOCUS and TP DELAY use their own entries, and everything else, calibrations
     * included, uses SCIENCE.
     */
    private SpectralSpec getTDMSpectralSpec(Map<String, SpectralSpec> ssHash, ObsType obsType, RequestedArray array, SpectralSetupParameters ssp) {
        boolean is90DWSToBeApplied = true;
        SpectralSpec ss;
        switch (obsType) {
        case FOCUS:
            is90DWSToBeApplied = false;
            if (RequestedArray.TP.equals(array)) {
                ss = ssHash.get(FOCUS);
            } else {
                ss = ssHash.get(POINTING);
            }
            break;
        case POINTING:
            ss = ssHash.get(POINTING);
            is90DWSToBeApplied = false;
            break;
        default:
            if (obsType.equals(ObsType.DELAY) && RequestedArray.TP.equals(array)) {
                ss = ssHash.get(DELAY);
            } else {
                ss = ssHash.get(SCIENCE);
            }
        }
        calculateTDMTimeAndDurations(is90DWSToBeApplied, ss, sbContext);
        // As in the general path, TP settings are applied last so their durations replace the TDM
        // ones for SCIENCE, AMPLITUDE, DELAY and FOCUS.
        if (RequestedArray.TP.equals(array)) {
            configureTPSpectralSpec(ss, obsType, ssp);
        }
        return ss;
    }

    private void setDataProduct(SpectralSpec ss, String dataProduct) {
        // Sets the same data product on every baseband; a spec with no basebands is left
        // unchanged.
        for (int i = 0; i < ss.getBaseBandConfigCount(); i++) {
            AbstractBaseBandConfig bbc = ss.getBaseBandConfig(i);
            bbc.setDataProducts(dataProduct);
        }
    }

    private SpectralSpecWorker getSpectralSpecWorker(SpectralSetupParameters ssp, Velocity v) {
        RequestedArray requestedArray = sbContext.getArray();
        if (requestedArray == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: requestedArray");
        }
        // For ACA, TP and SEVEN_M, the ACA worker is used unless the UseBLCorrForAca system
        // property is set to anything other than "false", ignoring case; e.g. "true" or "yes" both
        // select the BL worker, while TWELVE_M and any other array always get the BL worker.
        switch (requestedArray) {
        case ACA:
            if (System.getProperty("UseBLCorrForAca", "false").equalsIgnoreCase("false")) {
                return (new ACASpectralSpecWorker(ssp, v, sbContext));
            } else {
                return (new BLSpectralSpecWorker(ssp, v, sbContext));
            }
        case TP:
            if (System.getProperty("UseBLCorrForAca", "false").equalsIgnoreCase("false")) {
                return (new ACASpectralSpecWorker(ssp, v, sbContext));
            } else {
                return (new BLSpectralSpecWorker(ssp, v, sbContext));
            }
        case SEVEN_M:
            if (System.getProperty("UseBLCorrForAca", "false").equalsIgnoreCase("false")) {
                return (new ACASpectralSpecWorker(ssp, v, sbContext));
            } else {
                return (new BLSpectralSpecWorker(ssp, v, sbContext));
            }
        case TWELVE_M:
        default:
            return (new BLSpectralSpecWorker(ssp, v, sbContext));
        }
    }

    /**
     * Each duration is derived from the previous one: the expert rounds the dump in milliseconds,
     * which is divided by 1000 (a 1000 ms result becomes 1.0 s), then the channel average is
     * fitted to that dump and the integration to that channel average, so the order cannot change.
     */
    private static void calculateTimeAndDurations(SpectralSpec ss, double desireddumpmsecs, double desiredchanavsecs, double desiredintsecs)
            throws WizardSBGenerationException {
        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
        double dumpdursecs;
        double chanavdur, intDurSecs;
        CorrelatorExpert correxp = CorrelatorExpert.getInstance(cc.getCorrelatorType());
        dumpdursecs = correxp.calcDumpDurationInmsecs(desireddumpmsecs) / 1000;
        // Only BL configurations store the dump duration; for other configurations it is used only
        // to derive the channel average.
        if (cc instanceof BLCorrelatorConfiguration) {
            ((BLCorrelatorConfiguration) cc).setDumpDuration(Time.createTimeSec(dumpdursecs));
        }
        chanavdur = correxp.calcChannelAverageDurationInsecs(desiredchanavsecs, dumpdursecs);
        cc.setChannelAverageDuration(Time.createTimeSec(chanavdur));
        intDurSecs = correxp.calcIntegrationDurationInsecs(desiredintsecs, chanavdur);
        cc.setIntegrationDuration(Time.createTime(intDurSecs, Time.UNIT_S));
    }

    /**
     * Returns the scan length L: for AMPLITUDE, six main-beam widths of a 12-m antenna at the
     * lowest spectral window frequency; for SCIENCE, the longer side of the rectangle; other obs
     * types are rejected.
     */
    public static ValueUnitPair<Angle> getL(Rectangle rectangle, SpectralSpec ss, ObsType obsType, Optional<TargetParameters> targetParameters) {
        if (ss == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: ss");
        }
        if (obsType == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: obsType");
        }
        ValueUnitPair<Angle> l = null;
        Frequency lowestSPWCentralFrequency;
        try {
            // The lowest frequency is used because the beam there is widest, giving the largest
            // amplitude scan length.
            lowestSPWCentralFrequency = ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY);
        } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
            throw new WizardSBGenerationException(e);
        }
        assert lowestSPWCentralFrequency != null;
        if (ObsType.AMPLITUDE.equals(obsType)) {
            UserAngle hpbwAngle = UserAngle.createUserAngle(6.0,
                            UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, lowestSPWCentralFrequency);
            hpbwAngle.setAntenna(Antenna.ANTENNA_12M);
            l = hpbwAngle;
        } else if (ObsType.SCIENCE.equals(obsType)) {
            // Only SCIENCE needs the rectangle; AMPLITUDE accepts null.
            if (rectangle == null) {
                throw new NullPointerException("Illegal argument. The argument cannot be null: rectangle");
            }
            // On equal sides the latitude length is returned, e.g. a 60 by 60 arcsec rectangle
            // yields its latitude side.
            if(rectangle.getLongitudeLength().isGreaterThan(rectangle.getLatitudeLength())){
                l = rectangle.getLongitudeLength();
            } else{
                l = rectangle.getLatitudeLength();
            }
        } else {
            throw new IllegalArgumentException("Cannot calculate L for this type of obstype " + obsType);
        }
        assert (l != null);
        return l;
    }

}
