/*
 * Builds the observing-parameter object for each calibration intent, and science parameters
 * through a subclass, for one spectral spec, target and requested array. getObservingParameters
 * switches on the intent and sends total-power arrays to separate amplitude, delay and focus
 * builders. Most builders take integration time, subscan duration and cycle time from a timer
 * picked by the nested CalibrationTimerFactory. Others use fixed seconds, aligned through the
 * correlator expert to the correlator integration duration. setMissingParameters then replaces
 * zero timing fields with defaults, and every builder reads the same state fixed at construction:
 * spectral spec, its correlator expert and integration duration, array, target, goal and
 * generation context.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.calibration.CalTimeCalculator;
import alma.obsprep.services.calibration.CalTimeData;
import alma.obsprep.services.calibration.CalTimeDataAdapter;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

public abstract class AbstractObservingParametersFactory implements ObservingParametersFactory {

    /**
     * Taken from the spectral spec at construction; every aligned subscan duration in this class
     * is computed through it.
     */
    protected final CorrelatorExpert correlatorExpert;
    /**
     * Correlator integration duration read from the spectral spec's correlator configuration. It
     * is the alignment step for subscans and the default integration time that
     * setMissingParameters puts in place of a zero. It differs from getIntegrationTime(), which
     * computes a calibration time for the target.
     */
    protected final Time integrationTime;
    protected final SpectralSpec spectralSpec;
    protected final TargetWithIntent target;
    protected final RequestedArray array;
    /**
     * Stays null after the four-argument constructor. It is then handed as null to
     * CalibrationTimerFactory, which passes a goal only to ConfigurationDrivenPhaseTimer.
     */
    protected ScienceGoal goal = null;
    protected SBGenerationContext sbContext;

    /**
     * Rejects a null goal or context with a NullPointerException before any field is set. A null
     * spectral spec also fails here, because it is dereferenced at once to read the correlator
     * expert and integration duration.
     */
    public AbstractObservingParametersFactory(ScienceGoal goal,
            SpectralSpec ss, TargetWithIntent target, RequestedArray array,
            SBGenerationContext sbContext) {
        if (sbContext == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
        }
        if (goal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: goal");
        }
        this.sbContext = sbContext;
        this.goal = goal;
        this.spectralSpec = ss;
        this.correlatorExpert = ss.getCorrelatorExpert();
        this.integrationTime = spectralSpec.getCorrelatorConfiguration()
                .getIntegrationDuration();
        this.array = array;
        this.target = target;
    }

    /**
     * Variant without a science goal: goal keeps its null initializer and sbContext is not
     * checked. A null context therefore only fails later, for example when the phase timer for a
     * 12 m array calls isVLBI on it.
     */
    public AbstractObservingParametersFactory(SpectralSpec ss, TargetWithIntent target,
            RequestedArray array, SBGenerationContext sbContext) {
        this.spectralSpec = ss;
        this.correlatorExpert = ss.getCorrelatorExpert();
        this.integrationTime = spectralSpec.getCorrelatorConfiguration()
                .getIntegrationDuration();
        this.array = array;
        this.sbContext = sbContext;
        this.target = target;
    }

    /**
     * The AMPLITUDE timer supplies all three timings, and the subscan duration is derived from the
     * timer's own default integration time.
     */
    protected AmplitudeCalParameters getAmplitudeCalParameters(int group) {
        final AmplitudeCalParameters acp = AmplitudeCalParameters
                .createAmplitudeCalParameters();
        acp.setName("");

        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.AMPLITUDE, this.array, this.sbContext);
        acp.setDefaultIntegrationTime(calTimer.getDefaultIntegrationTime());
        acp.setSubScanDuration(calTimer.getScanDuration(calTimer.getDefaultIntegrationTime()));
        acp.setCycleTime(calTimer.getCycleTime());
        // Runs after the timer values are set, so it only fills fields the timer left at zero.
        setMissingParameters(acp);
        return acp;
    }

    /**
     * Total-power amplitude calibration is expressed as science parameters. The subclass builds
     * them for the given setup, then their integration time is overwritten in place with the
     * target-based value from getIntegrationTime().
     */
    protected ScienceParameters getTPAmplitudeCalParameters(SpectralSetupParameters ssp) {        
        ScienceParameters scienceParams = getScienceParameters(ssp);
        scienceParams.getIntegrationTime().setContentAndUnit(getIntegrationTime());
        return scienceParams;
    }

    /**
     * Only the cycle time comes from the timer here. The integration time is the target-based
     * value, and the subscan is aligned locally rather than by the timer.
     */
    protected AtmosphericCalParameters getAtmosphericCalParameters(int group) {
        final AtmosphericCalParameters acp = AtmosphericCalParameters.createAtmosphericCalParameters();
        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.ATMOSPHERIC, this.array, this.sbContext);
        
        acp.setDefaultIntegrationTime(this.getIntegrationTime()); 
        acp.setCycleTime(calTimer.getCycleTime());
        acp.setUseHotLoad(true);

        // The subscan duration is derived from the default integration time,
        // aligned to the correlator integration duration.
        final double tDesired = acp.getDefaultIntegrationTime()
        .getContentInUnits(Time.UNIT_S);
        final double tIntegration = this.integrationTime
                .getContentInUnits(Time.UNIT_S);

        // 4 is a hard-coded alignment value for atmospheric calibrations
        final double tSubscan = this.correlatorExpert.calcSubscanDuration(
                tDesired, tIntegration, 4);
        acp.setSubScanDuration(Time.createTime(tSubscan, Time.UNIT_S));
        setMissingParameters(acp);
        return acp;
    }

    /**
     * Bandpass data use full-resolution cross-correlation, and timing comes from the BANDPASS
     * timer. The 1 arcsec phase accuracy, the amplitude accuracy of 5.0 and the 99999 h
     * elapsed-time limit are fixed values.
     */
    protected BandpassCalParameters getBandpassCalParameters(int group) {
        final BandpassCalParameters bcp = BandpassCalParameters
                .createBandpassCalParameters();
        bcp.setDataOrigin(BandpassCalParameters.DATAORIGIN_FULL_RESOLUTION_CROSS);
        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.BANDPASS, this.array, this.sbContext);
        bcp.setDefaultIntegrationTime(calTimer.getDefaultIntegrationTime());
        bcp.setSubScanDuration(calTimer.getScanDuration(calTimer.getDefaultIntegrationTime()));
        bcp.setCycleTime(calTimer.getCycleTime());
        bcp.setDesiredPhaseAccuracy(Angle.createAngle(1,
                Angle.UNIT_ARCSEC));
        bcp.setMaximumElapsedTime(Time.createTime(99999, Time.UNIT_H));
        bcp.setDesiredAmplitudeAccuracy(5.0d);
        setMissingParameters(bcp);
        return bcp;
    }

    /**
     * Delegates to one builder per intent. For AMPLITUDE, DELAY and FOCUS the array decides, and
     * RequestedArray.TP selects the total-power variant. The phase builder receives the
     * spectralSpec argument, but timers are built from the fields set in the constructor, and the
     * sbContext argument is not read. An intent outside this switch raises AssertionError.
     */
    @Override
    public ObservingParameters getObservingParameters(ObsType obsType,
            int group, SpectralSetupParameters ssp, SpectralSpec spectralSpec,
            SBGenerationContext sbContext) {
        switch (obsType) {
        case AMPLITUDE:
            if (RequestedArray.TP.equals(array)) {
                return getTPAmplitudeCalParameters(ssp);
            } else {
                return getAmplitudeCalParameters(group);
            } 
        case ATMOSPHERIC:
            return getAtmosphericCalParameters(group);
        case BANDPASS:
            return getBandpassCalParameters(group);
        case DELAY:
            if (RequestedArray.TP.equals(array)) {
                return getTPDelayCalParameters( );
            } else {
                return getDelayCalParameters(group);
            }
        case CHECKSOURCE:
            return getCheckSourceCalParameters(group);
        case FOCUS:
            if (RequestedArray.TP.equals(array)) {
                return getTPFocusCalParameters( );
            } else {
                 return getFocusCalParameters(group);
            }
        case PHASE:
            return getPhaseCalParameters(this.goal, group, spectralSpec);
        case POINTING:
            return getPointingCalParameters(group);
        case POLARIZATION:
            return getPolarizationCalParameters( ssp, group);
        case SIDEBANDRATIO:
            return getSidebandRatioCalParameters(group);
        case SCIENCE:
            return getScienceParameters(ssp); 
        default:
            throw new AssertionError("Unhandled observing intent: " + obsType);
        }
    }

    
    /**
     * Total-power focus uses 20 s integration and a subscan aligned from 15 s. No cycle time is
     * set here, so setMissingParameters supplies one if it reads zero.
     */
    private ObservingParameters getTPFocusCalParameters() {
        final FocusCalParameters dcp = FocusCalParameters
                .createFocusCalParameters();
        dcp.setDefaultIntegrationTime(Time.createTime(20, Time.UNIT_S));
        dcp.setSubScanDuration(getAlignedSubscanDuration(15.0d));
        setMissingParameters(dcp);
        return dcp;
    }

    /**
     * Same fixed timing as the total-power focus case, applied to a delay calibration.
     */
    private ObservingParameters getTPDelayCalParameters() {
        final DelayCalParameters dcp = DelayCalParameters
                .createDelayCalParameters();
        dcp.setDefaultIntegrationTime(Time.createTime(20, Time.UNIT_S));
        dcp.setSubScanDuration(getAlignedSubscanDuration(15.0d));
        setMissingParameters(dcp);
        return dcp;
    }
    
    /**
     * Interferometric delay uses the target-based integration time, a subscan aligned from 30 s
     * and a 4 h cycle.
     */
    protected DelayCalParameters getDelayCalParameters(int group) {
        final DelayCalParameters dcp = DelayCalParameters
                .createDelayCalParameters();
        dcp.setDefaultIntegrationTime(this.getIntegrationTime());
        dcp.setSubScanDuration(getAlignedSubscanDuration(30.0d));
        dcp.setCycleTime(Time.createTime(4, Time.UNIT_H));
        setMissingParameters(dcp);

        return dcp;
    }

    /**
     * Fixed 60 s integration; the subscan is aligned from 60.48 s rather than from the integration
     * time, and the cycle is 4 h. No timer is used here, although the factory maps CHECKSOURCE to
     * a phase timer.
     */
    protected CheckSourceCalParameters getCheckSourceCalParameters(int group) {
        final CheckSourceCalParameters dcp = CheckSourceCalParameters
                .createCheckSourceCalParameters();
        dcp.setDefaultIntegrationTime(Time.createTimeSec(60.00d));
        dcp.setSubScanDuration(getAlignedSubscanDuration(Time
                .createTimeSec(60.48d)));
        dcp.setCycleTime(Time.createTime(4, Time.UNIT_H));
        setMissingParameters(dcp);
        return dcp;
    }

    /**
     * Target-based integration time and a subscan aligned from 30 s. The cycle time is left for
     * setMissingParameters.
     */
    protected FocusCalParameters getFocusCalParameters(int group) {
        final FocusCalParameters fcp = FocusCalParameters
                .createFocusCalParameters();
        fcp.setDefaultIntegrationTime(this.getIntegrationTime());
        fcp.setSubScanDuration(getAlignedSubscanDuration(30));
        setMissingParameters(fcp);
        return fcp;
    }

    /**
     * Data origin is channel-averaged cross-correlation. The timer is built from the goal argument
     * together with this.spectralSpec, the array and the context; the ss parameter is not read.
     */
    protected PhaseCalParameters getPhaseCalParameters(ScienceGoal goal, int group, SpectralSpec ss) {
        final PhaseCalParameters pcp = PhaseCalParameters
                .createPhaseCalParameters();
        pcp.setName("");
        pcp.setDataOrigin(CalibratorParameters.DATAORIGIN_CHANNEL_AVERAGE_CROSS);
        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(goal, this.spectralSpec, ObsType.PHASE, this.array, this.sbContext);
        pcp.setDefaultIntegrationTime(calTimer.getDefaultIntegrationTime());
        pcp.setSubScanDuration(calTimer.getScanDuration(calTimer.getDefaultIntegrationTime()));
        pcp.setCycleTime(calTimer.getCycleTime());
        setMissingParameters(pcp);
        return pcp;
    }

    /**
     * The pointing excursion is half the main beam at the spec's rest frequency, converted to
     * arcseconds. The desired accuracy is set from the excursion's deepCopy(). Timing comes from
     * the POINTING timer, and setMissingParameters is not called, so the timer's values are kept
     * as they are.
     */
    protected PointingCalParameters getPointingCalParameters(int group) {
        final PointingCalParameters pcp = PointingCalParameters
                .createPointingCalParameters();
        pcp.setDataOrigin(PointingCalParameters.DATAORIGIN_CHANNEL_AVERAGE_CROSS);
        pcp.setMaximumElapsedTime(Time.createTime(99999, Time.UNIT_H));
        final Frequency f = this.spectralSpec.getRestFrequency();
        final UserAngle excurua = UserAngle
                .createUserAngle(
                        0.5,
                        UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
                        f);
        final Angle excur = Angle.createAngle(excurua
                .getContentInUnits(Angle.UNIT_ARCSEC), Angle.UNIT_ARCSEC);
        pcp.setExcursion(excur);
        pcp.setDesiredAccuracy(pcp.getExcursion().deepCopy());
        
        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.POINTING, this.array, this.sbContext);
        pcp.setDefaultIntegrationTime(calTimer.getDefaultIntegrationTime());
        pcp.setSubScanDuration(calTimer.getScanDuration(calTimer.getDefaultIntegrationTime()));
        pcp.setCycleTime(calTimer.getCycleTime());
        return pcp;
    }
    
    /**
     * Timing comes entirely from the POLARIZATION timer; the ssp and group arguments are not read.
     */
    protected PolarizationCalParameters getPolarizationCalParameters(SpectralSetupParameters ssp, int group) {
        final PolarizationCalParameters polarizationCalParameters = PolarizationCalParameters
                .createPolarizationCalParameters();
        polarizationCalParameters.setName("");

        CalibrationTimerInterface calTimer = CalibrationTimerFactory.getCalibrationTimer(this.goal, this.spectralSpec, ObsType.POLARIZATION, this.array, this.sbContext);
        polarizationCalParameters.setDefaultIntegrationTime(calTimer.getDefaultIntegrationTime());
        polarizationCalParameters.setSubScanDuration(calTimer.getScanDuration(calTimer.getDefaultIntegrationTime()));                                                     
        polarizationCalParameters.setCycleTime(calTimer.getCycleTime());

        setMissingParameters(polarizationCalParameters);
        return polarizationCalParameters;
    }

    protected abstract ScienceParameters getScienceParameters(SpectralSetupParameters ssp);
    
    /**
     * Target-based integration time and a subscan aligned from 10 s. The cycle time is left for
     * setMissingParameters.
     */
    protected SidebandRatioCalParameters getSidebandRatioCalParameters(int group) {
        final SidebandRatioCalParameters dcp = SidebandRatioCalParameters
                .createSidebandRatioCalParameters();
        dcp.setDefaultIntegrationTime(this.getIntegrationTime());
        dcp.setSubScanDuration(getAlignedSubscanDuration(10.00d));
        setMissingParameters(dcp);
        return dcp;
    }

    /**
     * Fills only fields whose raw content is zero, checked without unit conversion. Integration
     * time becomes the correlator integration duration, the subscan is aligned from the resulting
     * integration time, and the cycle time becomes 99999 h. The order matters: the subscan default
     * is derived from the integration time settled in the first step.
     */
    protected void setMissingParameters(CalibratorParameters cp) {
        if (cp.getDefaultIntegrationTime().getContent() == 0) {
            cp.setDefaultIntegrationTime(this.integrationTime.deepCopy());
        }
        if (cp.getSubScanDuration().getContent() == 0) {
            final Time tSubScan = getAlignedSubscanDuration(cp
                    .getDefaultIntegrationTime());
            cp.setSubScanDuration(tSubScan);
        }
        if (cp.getCycleTime().getContent() == 0) {
            cp.setCycleTime(Time.createTime(99999, Time.UNIT_H));
        }
    }

    /**
     * Convenience overload that wraps a number of seconds in a Time.
     */
    public Time getAlignedSubscanDuration(double secs) {
        return getAlignedSubscanDuration(Time.createTimeSec(secs));
    }

    /**
     * Converts both the desired duration and the correlator integration duration to seconds. The
     * correlator expert then aligns them with a null alignment argument, whereas the atmospheric
     * builder passes 4. The result is returned in seconds.
     */
    protected Time getAlignedSubscanDuration(Time desired) {
        final double tDesired = desired.getContentInUnits(Time.UNIT_S);
        final double tIntegration = this.integrationTime
                .getContentInUnits(Time.UNIT_S);

        final double tSubscan = this.correlatorExpert.calcSubscanDuration(tDesired,
                tIntegration, null);
        return Time.createTime(tSubscan, Time.UNIT_S);
    }
    
    /**
     * Computes the calibration integration time for the target, clipped per observing type.
     * Falls back to fixed values when the time cannot be calculated.
     */
    protected Time getIntegrationTime() {
        // The raw calibration time is computed from spectral spec, array and target, then clipped
        // by the target's own intent rather than by the intent being built. So every builder
        // calling this gets the same value for a given target. The local integrationTime shadows
        // the field of the same name.
        CalTimeData ctd = new CalTimeDataAdapter(spectralSpec, array, target);
        try {
            Time integrationTime = CalTimeCalculator.rawCalTime(ctd);
            Time clippedTime = clipCalTime(integrationTime, target.getObsType());
            return clippedTime;
        } catch (InvalidFrequencyException e) {
            return getFallbackIntegrationTime();
            
        } catch (SourceNeverVisibleException e) {
            return getFallbackIntegrationTime();
        }
    }

    /**
     * Clips possibly unreasonable values into a per-type range.
     */
    private Time clipCalTime(Time time, ObsType obsType) {
        
        // Each case first caps the value at its upper bound, then raises it to its lower bound.
        // For AMPLITUDE, 300 s becomes min(300,240)=240 and then max(240,120)=240, while 50 s
        // stays 50 and then becomes 120. DELAY and PHASE share 30 to 120 s, POINTING 10 to 120 s
        // and BANDPASS 180 to 300 s.
        double d = time.getContentInUnits(Time.UNIT_S);
        double hiClipped;
        double loClipped;
        switch (obsType) {
        case AMPLITUDE:
            hiClipped = Math.min(d, 240);
            loClipped = Math.max(hiClipped, 120);
            return Time.createTimeSec(loClipped);
        case BANDPASS:
            hiClipped = Math.min(d, 300);
            loClipped = Math.max(hiClipped, 180);
            return Time.createTimeSec(loClipped);
        case DELAY:
            hiClipped = Math.min(d, 120);
            loClipped = Math.max(hiClipped, 30);
            return Time.createTimeSec(loClipped);
        case PHASE:
            hiClipped = Math.min(d, 120);
            loClipped = Math.max(hiClipped, 30);
            return Time.createTimeSec(loClipped);
        case POINTING:
            hiClipped = Math.min(d, 120);
            loClipped = Math.max(hiClipped, 10);
            return Time.createTimeSec(loClipped);
        }
        // other types: return what we got, no further modification
        return time;
    }
    
    /**
     * Return hardcoded fallback values per obstype.
     */
    private Time getFallbackIntegrationTime() {
        // Keyed on the target's intent. ATMOSPHERIC has a 4 s fallback, although clipCalTime
        // leaves that intent unclipped, and any intent not listed gets 60 s.
        switch (target.getObsType()) {
        case AMPLITUDE:
            return Time.createTimeSec(120);
        case ATMOSPHERIC:
            return Time.createTimeSec(4);
        case BANDPASS:
            return Time.createTimeSec(180);
        case DELAY:
            return Time.createTimeSec(60);
        case PHASE:
            return Time.createTimeSec(30);
        case POINTING:
            return Time.createTimeSec(10);
        }
        // all others
        return Time.createTimeSec(60);        
    }
    
    /**
     * Chooses a timer implementation per intent, mostly by whether the spectral spec is a BL spec.
     * Type, array and spectral spec must be non-null; goal and sbContext are not checked here.
     */
    public static class CalibrationTimerFactory {
        public static CalibrationTimerInterface getCalibrationTimer(ScienceGoal goal,
                SpectralSpec ss, 
                ObsType type,
                RequestedArray array,
                SBGenerationContext sbContext) {            
            if (type == null) {
                throw new NullPointerException("Illegal argument. The argument cannot be null: type");
            }
            if (array == null) {
                throw new NullPointerException("Illegal argument. The argument cannot be null: array");
            }
            if (ss == null) {
                throw new NullPointerException("Illegal argument. The argument cannot be null: ss");
            }
            switch (type) {
                case AMPLITUDE:
                    return getAmplitudeCalibrationTimer(ss, array, sbContext);
                case ATMOSPHERIC:
                    return getAtmosphericCalibrationTimer(ss, array, sbContext);
                case BANDPASS:
                    return getBandpassCalibrationTimer(ss, array, sbContext);
                // CHECKSOURCE falls through to the phase timer.
                case CHECKSOURCE:
                case PHASE:
                    return getPhaseCalibrationTimer(goal, ss, array, sbContext);
                case POINTING:
                    return getPointingCalibrationTimer(ss,  array, sbContext);
                case POLARIZATION:
                    return getPolarizationCalibrationTimer(ss, array, sbContext);
                // These intents have no timer, and requesting one throws IllegalArgumentException
                // naming the intent's cal intent. The outer builders for delay, focus and sideband
                // ratio do not request a timer.
                case SCIENCE:
                case SIDEBANDRATIO:
                case FOCUS:
                case DELAY:
                default:
                    throw new IllegalArgumentException(type.getCalIntent() + " is not a handled type");
            }
        }
        
        /**
         * A BL spectral spec gives the BL timer, and anything else gets the ACA variant; the array
         * argument is not consulted.
         */
        private static CalibrationTimerInterface getAtmosphericCalibrationTimer(SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (ss.isBLSpectralSpec()) {
                return new BLAtmosphericTimer(ss, sbContext);
            }
            return new ACAAtmosphericTimer(ss, sbContext);
        }
        
        /**
         * Same BL-or-ACA split, for polarization.
         */
        private static CalibrationTimerInterface getPolarizationCalibrationTimer(SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (ss.isBLSpectralSpec()) {
                return new BLPolarizationTimer(ss, sbContext);
            }
            return new ACAPolarizationTimer(ss, sbContext); 
        }
        
        /**
         * Same BL-or-ACA split, for amplitude.
         */
        private static CalibrationTimerInterface getAmplitudeCalibrationTimer(SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (ss.isBLSpectralSpec()) {
                return new BLAmplitudeTimer(ss, sbContext);
            }
            return new ACAAmplitudeTimer(ss, sbContext);
        }
        
        /**
         * Same BL-or-ACA split, for bandpass.
         */
        private static CalibrationTimerInterface getBandpassCalibrationTimer(SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (ss.isBLSpectralSpec()) {
                return new BLBandpassTimer(ss, sbContext);
            }
            return new ACABandpassTimer(ss, sbContext);
        }
        
        /**
         * The order of tests matters. A 12 m non-VLBI request gets the configuration-driven timer
         * whatever the spec type, and only the remaining cases split on BL versus ACA. Because &&
         * short-circuits, isVLBI is called only for 12 m arrays, so sbContext must be non-null
         * there. This is the only timer that receives the science goal.
         */
        private static CalibrationTimerInterface getPhaseCalibrationTimer(ScienceGoal scienceGoal, SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (RequestedArray.TWELVE_M.equals(array) && !sbContext.isVLBI()) {
                return new ConfigurationDrivenPhaseTimer(scienceGoal, ss, sbContext);
            } else if (ss.isBLSpectralSpec()) {
                return new BLPhaseTimer(ss, sbContext);
            } else {
                return new ACAPhaseTimer(ss, sbContext);
            }
        }
        
        /**
         * Same BL-or-ACA split, for pointing.
         */
        private static CalibrationTimerInterface getPointingCalibrationTimer(SpectralSpec ss, RequestedArray array, SBGenerationContext sbContext) {
            if (ss.isBLSpectralSpec()) {
                return new BLPointingTimer(ss, sbContext);
            }
            return new ACAPointingTimer(ss, sbContext);
        }
    }
}
