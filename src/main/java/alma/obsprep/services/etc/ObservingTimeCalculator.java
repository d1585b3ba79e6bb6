package alma.obsprep.services.etc;

import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.DataRateCalculation;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.AmplitudeCalObs;
import alma.obsprep.services.calibration.AtmosphericCalObs;
import alma.obsprep.services.calibration.BandpassCalObs;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.calibration.CheckSourceCalObs;
import alma.obsprep.services.calibration.DelayCalObs;
import alma.obsprep.services.calibration.PhaseCalObs;
import alma.obsprep.services.calibration.PointingCalObs;
import alma.obsprep.services.calibration.PolarizationCalObs;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.UnknownObservingGroupTypeException;
import alma.obsprep.services.calibration.SidebandRatioCalObs;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.obsparams.AtmosphericTimer;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;
import org.apache.commons.lang3.StringUtils;

/**
 * The observing time calculator for a given Science Goal. Provides estimate for time overheads
 * associated with the science target, together with details associated with integration time and number of executions
 * for the required calibrations.
 */
public class ObservingTimeCalculator extends ETCTimeCalculator implements ObservingTimeCalculatorInterface {

    /**
     * This value is in seconds and is used for every pointing calibration.
     */
    private static final int POINTING_CAL_EXECUTION_TIME = 120;
    /**
     * These caches are static, so every instance in the process shares them.
     */
    private static CacheAccess<Integer, ObsUnitSet> sbOutputCache = JCS.getInstance("obsUnitSetCache");
    private static CacheAccess<Integer, Time> scienceGoalTimeCache = JCS.getInstance("scienceGoalTimeCache");
    private static CacheAccess<Integer, Time> requestedTimeCache = JCS.getInstance("requestedTimeCache");
    private boolean noSBGeneration = false;
    /**
     * This value is filled by the calibration statistics and stays zero until they run, so until
     * then the compact-time floor has no effect.
     */
    private Time timeToExecuteObservingGroupOne = Time.createTimeSec(0);
    /**
     * One subscan latency is charged per subscan; the scan latency is charged per calibration
     * execution.
     */
    private static final Time SUBSCAN_LATENCY = Time.createTimeSec(1.5);
    private static final Time SCAN_LATENCY = Time.createTimeSec(10.0);
    /**
     * This overhead is charged once per SB execution.
     */
    private static Time SB_EXEC_OVERHEAD = Time.createTimeSec(300.0);
    private Time overheadTimeCalObs = Time.createTimeSec(0.0);
    private final Map<CalType, TimeSummary> calibrationSummaryTimeEstimates = new LinkedHashMap<>();
    private Time totalCalibrationSlewTimes = Time.createTime();
    /**
     * 2√(2 ln 2) ≈ 2.3548 is the ratio of a Gaussian's full width at half maximum to its standard
     * deviation.
     */
    private static final double FWHM = 2.0 * Math.sqrt(2.0 * Math.log(2.0));
    private static final Time ATM_CAL_TIME = CalObsProperties.getInstance().getAtmosphericCalTime();

    /**
     * Selecting key target parameters changes the science goal passed in. A goal with no target
     * parameters raises IndexOutOfBoundsException, which is ignored here. The builder path does
     * not make this selection.
     */
    public ObservingTimeCalculator(ScienceGoal scienceGoal) {
        this(scienceGoal, Antenna.BEAMSIZE_FACTOR);

        try {
            // Default to the first set of target parameters when determining the time distribution
            if (scienceGoal.getTargetParametersCount() > 0) scienceGoal.setKeyTargetParameters(0);
        } catch (IndexOutOfBoundsException ioe) {
            // Continue with an empty set of target parameters
        }
    }

    public ObservingTimeCalculator(Builder builder) {
        scienceGoal = builder.scienceGoal;
        obsUnitSet = builder.obsUnitSet;
        noSBGeneration = builder.noSBGeneration;
        // Without SB generation, the supplied OUS is the only source of SBs, so it is required up
        // front.
        if (noSBGeneration && obsUnitSet == null) {
            throw new NullPointerException("obsUnitSet must not be null if no SB generation is requested");
        }
        // A factor of 0.0 means "not set", so an explicit zero factor cannot be requested.
        if (builder.beamsize_factor != 0.0)
            beamsizeFactor = builder.beamsize_factor;
        else
            beamsizeFactor = Antenna.BEAMSIZE_FACTOR;

        // Example: a factor of 1.2 gives sigma ≈ 1.2 / 2.3548 ≈ 0.51.
        sigma = beamsizeFactor / FWHM;
    }

    /**
     * obsUnitSet starts as null, so the first generateSBs call either reads the shared cache or
     * generates SBs.
     */
    ObservingTimeCalculator(ScienceGoal scienceGoal, double beamsize_factor) {
        obsUnitSet = null;
        this.scienceGoal = scienceGoal;
        beamsizeFactor = beamsize_factor;
        sigma = beamsizeFactor / FWHM;
    }

    /**
     * Determine the number of antenna configurations required for this particular science goal.
     * <p>
     * <b> Note that this does not include the ACA-7m contribution </b>
     * </p>
     *
     * @param array the requested array
     * @return the number of antenna configurations
     * @throws InvalidObsProgramParametersException
     */
    public int getNumberOfAntennaConfigurations(RequestedArray array) throws InvalidObsProgramParametersException {
        // The 7-m array always needs one configuration. The 12-m array needs one, or two when a
        // compact configuration is recommended.
        int noAntennaConfigurations = 1;
        if (RequestedArray.SEVEN_M.equals(array))
            return 1;

        Frequency repFrequency = scienceGoal.getRepresentativeFrequencyInSky().deepCopy();
        SchedBlockExpert.RequiredConfigurations recommended12mConfigurations;
        try {
            recommended12mConfigurations = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal, repFrequency);
        } catch (InvalidConfigurationParametersException ex) {
            throw new InvalidObsProgramParametersException(ex);
        }
        // An additional 12-m compact configuration may be needed
        if (recommended12mConfigurations.has12mCompactConfiguration()) {
            ++noAntennaConfigurations;
        }
        return noAntennaConfigurations;
    }

    /**
     * Get the time for the second 12m compact configuration, ignoring visits.
     *
     * @param timeFor12mExtendedArray
     * @param adjustForPolarisationMinimum
     * @return the time estimate for the second 12-m compact array net Time
     */
    @Override
    public Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean adjustForPolarisationMinimum)
            throws InvalidObsProgramParametersException {
        return getTimeForSecond12mCompactArray(timeFor12mExtendedArray, adjustForPolarisationMinimum, true);

    }

    /**
     * Get the time for the second 12m compact configuration
     *
     * @param timeFor12mExtendedArray
     * @param adjustForPolarisationMinimum
     * @param omitVisits                   Set to true if last visit factors are to be ignored
     * @return the time estimate for a single 12-m compact array visit
     */
    @Override
    public Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean adjustForPolarisationMinimum,
                                                boolean omitVisits) throws InvalidObsProgramParametersException {
        // A VLBI goal gets no compact time.
        try {
            if (scienceGoal.getObsProposal().isVLBI()) {
                return Time.createTime();
            }
        } catch (UnknownEntityException ue) {
            throw new InvalidObsProgramParametersException(ue);
        }

        // The 12-m request below is made only for its side effects. It checks the desired
        // sensitivity and, when no override time is set, runs the calibration statistics that fill
        // timeToExecuteObservingGroupOne. The floor further down compares against that value. The
        // returned time itself is not used.
        double antennaConfigurationTimeMultiplier = 0;
        // Get the 12-m needed time
        getTotalRequestedTime(Array.ARRAY_12M);
        // Time Multiplier for the number of 12-m compact arrays
        antennaConfigurationTimeMultiplier =
                Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal);

        if (antennaConfigurationTimeMultiplier == 0.0) {
            // No 12-m compact configuration time
            return Time.createTimeSec(0);
        }

        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();

        // No equivalent compact configuration time needed if it is a simultaneous 12m and 7m observation
        boolean isSimultaneous12And7mObservation = performanceParameters.getIsSimultaneous12and7();
        if (isSimultaneous12And7mObservation) {
            return Time.createTimeSec(0);
        }

        boolean needsMoreTime = performanceParameters.getNeedsMoreTime();
        // Requesting more time requires a desired time to be set.
        if ((needsMoreTime) && ((performanceParameters.getDesiredTime()) == null)) {
            throw new InvalidObsProgramParametersException("Time override time has not been defined but requested");
        }


        // Handle override time, or base result on ETA value
        Time twelveMetreExtendedTime = (needsMoreTime) ? performanceParameters.getDesiredTime() : timeFor12mExtendedArray;
        // Example: an extended time of 2 h with a multiplier of 0.5 gives 1 h of compact time.
        Time twelveMCompactTime = twelveMetreExtendedTime.multiply(antennaConfigurationTimeMultiplier);

        // Without an override time, the compact time never falls below the time needed to execute
        // the first visit's calibrator group. Example: an extended time of 40 min with a
        // multiplier of 0.25 gives 10 min, but if group one needs 19 min, 19 min is used.
        if (twelveMCompactTime.isLessThan(timeToExecuteObservingGroupOne) && !needsMoreTime) {
            if (adjustForPolarisationMinimum)
                return (omitVisits) ? adjustForFullPolarization(timeToExecuteObservingGroupOne) :
                        factorInTimeConstrainedObserving(adjustForFullPolarization(timeToExecuteObservingGroupOne),
                                Array.ARRAY_12M);
            else
                return (omitVisits) ? timeToExecuteObservingGroupOne :
                        factorInTimeConstrainedObserving(timeToExecuteObservingGroupOne, Array.ARRAY_12M);
        }
        // The polarisation minimum is applied before visits, so each visit is at least the
        // minimum.
        if (adjustForPolarisationMinimum)
            return (omitVisits) ? adjustForFullPolarization(twelveMCompactTime) : factorInTimeConstrainedObserving(adjustForFullPolarization(twelveMCompactTime), Array.ARRAY_12M);

        return (omitVisits) ? twelveMCompactTime : factorInTimeConstrainedObserving(twelveMCompactTime, Array.ARRAY_12M);
    }


    /**
     * Determine the total time if all configurations are added up.
     * Currently this applies only to the 12M array, where multiple configurations may be required.
     * <p>
     * Note that the time on the source can be adjusted to factor in additional overheads
     * </p>
     * <p>
     * The polarisation minimum time may result in the time as returned being larger than the factor time-constrained time
     * </p>
     *
     * @param array                             the array requested (e.g., 12-m, e.g.)
     * @param isNonOnSourceTimeToBeIncluded     false if the non-on source time is not be included, otherwise - true
     * @return the total observing time
     * @throws InvalidObsProgramParametersException
     */
    @Override
    public Time getRequestedTimeForAllConfigurations(Array array, boolean isNonOnSourceTimeToBeIncluded)
            throws InvalidObsProgramParametersException {
        // Each 12-m part gets the polarisation minimum separately, and visits are then applied
        // once to their sum. The second part is computed from the first before the first is raised
        // to the minimum. A zero second part stays zero.
        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        if (array.equals(Array.ARRAY_12M)) {
            Time firstConf = Time.createTimeSec(0.0);

            if (pp.getNeedsMoreTime()) {
                firstConf = pp.getDesiredTime().deepCopy();
            } else {
                firstConf = getTotalRequestedTime(Array.ARRAY_12M, true, false, isNonOnSourceTimeToBeIncluded);
            }
            // Get time for the potential second array
            Time secondConf = getTimeForSecond12mCompactArray(firstConf, true, true);
            Time timeForBoth12mConfigurations = adjustForFullPolarization(firstConf).plus(adjustForFullPolarization(secondConf));
            return factorInTimeConstrainedObserving(timeForBoth12mConfigurations, array);
        } else
            return factorInTimeConstrainedObserving(getTotalRequestedTime(array, true, false, isNonOnSourceTimeToBeIncluded), array);
    }

    /**
     * Having ensured the SB has a minimum time if polarisation is used
     *
     * @param requestedTime
     * @return the requested time, raised to the polarisation minimum where needed
     */
    @Override
    public Time adjustForFullPolarization(final Time requestedTime) {

        // Only positive times are raised, so an array with no time stays at zero. Example: if the
        // minimum were 3 h, 1 h would become 3 h and 4 h would stay 4 h. When raised, a copy of
        // the minimum is returned; otherwise the same Time object comes back.
        Time minTimeForFullPolarisationSGs = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
        if ((requestedTime.isGreaterThan(Time.createTimeSec(0.0)))
                && (scienceGoal.getSpectralSetupParameters().isFullPolarisation())
                && (requestedTime.isLessThan(minTimeForFullPolarisationSGs))) {
            return minTimeForFullPolarisationSGs.deepCopy();
        }
        return requestedTime;
    }

    /**
     * Determine the time on the source for each of the array that the science goal is required to be observed with.
     *
     * @param array
     * @return the theoretical time on source
     * @throws InvalidObsProgramParametersException
     */
    @Override
    public Time getOnTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException {
        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        Time onSourceTime = Time.createTimeSec(0.0);
        boolean needsMoreTime = pp.getNeedsMoreTime();
        if (needsMoreTime) {
            onSourceTime = pp.getDesiredTime().deepCopy();
        } else
            onSourceTime = getTotalOnSourceTime(array, true);

        return factorInTimeConstrainedObserving(onSourceTime, array);
    }

    /**
     * With multiple visits, the time is multiplied by the visit count; for example, 1 h with 3
     * visits gives 3 h, and a count of 1 leaves it unchanged. With continuous monitoring, the time
     * is replaced by the sum of the monitoring lengths, each raised to the polarisation minimum,
     * so the requested time is ignored; for example, lengths of 20 and 40 min give 1 h. With no
     * monitoring constraints, or when the goal is not time constrained, the time is returned
     * unchanged.
     */
    private Time factorInTimeConstrainedObserving(final Time requestedTime, Array array) {
        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        Integer numberOfSpecificDateVisits = 1;
        Integer numberOfContinuousMonitoringVisits = 0;
        final Time totalTimeRequestedForContinousMonitoring = Time.createTimeSec(0.0);

        Time requestedTimeToBeAdjustedToIncludeConstraints = requestedTime;

        if (pp.getIsTimeConstrained()) {
            if (pp.getTimingConstraintsType() != null) {
                if (pp.getTimingConstraintsType().equals(PerformanceParametersTTimingConstraintsTypeType.MULTIPLEVISITS.toString())) {
                    numberOfSpecificDateVisits = pp.getVisitConstraintCount();
                } else if (pp.getTimingConstraintsType().equals(PerformanceParametersTTimingConstraintsTypeType.CONTINUOUSMONITORING.toString())) {
                    MonitoringConstraint[] monitoringConstraint = pp.getMonitoringConstraint();
                    for (MonitoringConstraint constraint : monitoringConstraint) {
                        totalTimeRequestedForContinousMonitoring.aggregate(adjustForFullPolarization(constraint.getMonitoringLength()));
                    }
                    numberOfContinuousMonitoringVisits = pp.getMonitoringConstraint().length;
                }
            }
        }

        if (numberOfSpecificDateVisits > 1) {
            requestedTimeToBeAdjustedToIncludeConstraints = requestedTime.multiply(numberOfSpecificDateVisits);
        } else if (numberOfContinuousMonitoringVisits > 0) {
            requestedTimeToBeAdjustedToIncludeConstraints = totalTimeRequestedForContinousMonitoring;
        }
        return requestedTimeToBeAdjustedToIncludeConstraints;
    }

    @Override
    ObsUnitSet generateSBs(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {

        // Without SB generation, the supplied OUS is used as is and nothing is cached.
        if (noSBGeneration) {
            if (obsUnitSet == null) {
                throw new NullPointerException("Illegal argument. The argument cannot be null: obsUnitSet");
            } else {
                return obsUnitSet;
            }
        }

        // Get the OUS from the cache if creating SBs
        Integer scienceGoalHashCode = Objects.hash(scienceGoal.toXml());
        // The key here is Objects.hash of the XML, which is separate from the keys of the time
        // caches. A hit makes the stored OUS the one this instance works on.
        obsUnitSet = sbOutputCache.get(scienceGoalHashCode);
        if (obsUnitSet != null) {
            logger.fine("Using cached SBs");
            return obsUnitSet;
        }

        logger.fine("Cache miss - generating SBs");
        logger.fine("Generating SBs for " + System.identityHashCode(this));

        obsUnitSet = ObsUnitSet.createObsUnitSet();
        ScienceGoalSchedBlockGenerator scienceGoalSchedBlockGenerator = new ScienceGoalSchedBlockGenerator(scienceGoal, obsUnitSet, false);
        try {
            scienceGoalSchedBlockGenerator.generate();
        } catch (WizardSBGenerationException e) {
            logger.warning("Unable to create SBs in OTC: " + e.getMessage());
            throw new InvalidObsProgramParametersException(e);
        }

        // The logging runs only at fine level and ignores UnknownEntityException, so it cannot
        // fail the generation.
        if (logger.fine()) {
            try {
                int numberOf12mSBs = 0;
                logger.fine("SBs generated for " + System.identityHashCode(this));
                logger.fine("No of sched-blocks created : " + obsUnitSet.findSchedBlocks().size());
                for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {
                    if (schedBlock.is12mExtendedArraySB()) {
                        ++numberOf12mSBs;
                        logger.fine("12m schedblock executed : " + schedBlock.getSchedBlockControl().getExecutionCount() + " times");
                    }
                }
                logger.fine("Total number of 12m sched blocks : " + numberOf12mSBs + "\n---------------------");
            } catch (UnknownEntityException ex) {
            }
        }
        // Store the results for the cache
        sbOutputCache.put(scienceGoalHashCode, obsUnitSet);

        return obsUnitSet;
    }

    /**
     * Determine just the overheads caused by the sub-scan overhead and the SB execution overheads
     *
     * @param calculateForFirstVisitOnly false if the result is required for the complete science goal, otherwise true
     * @param array                      the array being considered
     * @return the on source overhead time
     * @throws InvalidObsProgramParametersException
     */
    @Override
    public Time getOnSourceOverheadsTime(Boolean calculateForFirstVisitOnly, Array array) throws InvalidObsProgramParametersException {

        // Only the latency and SB execution overheads are returned. The on-source time gathered
        // here is used only for logging.
        Integer noOfSubScans = 0;
        Integer numberOfSBExecs = 0;

        generateSBs(scienceGoal);

        Time onSourceTime = Time.createTimeSec(0.0);

        try {

            for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {
                // Only 12-m extended and 7-m SBs count; any other array throws.
                switch (array) {
                    case ARRAY_12M:
                        if (!schedBlock.is12mExtendedArraySB()) {
                            continue;
                        }
                        break;
                    case ARRAY_7M:
                        if (!schedBlock.isACA7mArraySB()) {
                            continue;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
                }

                numberOfSBExecs += schedBlock.getSchedBlockControl().getExecutionCount();

                for (ObservingGroup observingGroup : schedBlock.getObservingGroup()) {
                    GroupType groupType;
                    try {
                        groupType = SBTimeEstimateHelper.getGroupType(observingGroup.getName());
                    } catch (UnknownObservingGroupTypeException e) {
                        throw new InvalidObsProgramParametersException(e);
                    }

                    if (groupType.equals(GroupType.SCIENCE)) {
                        for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                            Target target = orderedTarget.getTarget();
                            for (ScienceParameters targetScienceParameters : target.getScienceParametersList()) {
                                double subScanDuration = targetScienceParameters.getSubScanDuration().getContentInDefaultUnits();
                                int noOfExecutionsOfCurrentSB = schedBlock.getSchedBlockControl().getExecutionCount();
                                // Example: 300 s of integration, 3 executions and 30 s subscans
                                // give 30 subscans, or 45 s of latency. Adding 3 × 300 s of SB
                                // execution overhead makes 945 s in total.
                                noOfSubScans += (int) Math.ceil(targetScienceParameters.getIntegrationTime().multiply(noOfExecutionsOfCurrentSB).divide(subScanDuration).getContent());
                                // Aggregate the onsource times for the 12M arrays
                                onSourceTime.aggregate(targetScienceParameters.getIntegrationTime().multiply(noOfExecutionsOfCurrentSB).getTime());
                            }
                        }
                    }
                }
                // When only the first visit is wanted, the first matching SB is the only one
                // counted.
                if (calculateForFirstVisitOnly) {
                    break;
                }
            }
        } catch (UnknownEntityException ex) {
            throw new InvalidObsProgramParametersException(ex);
        }

        logger.fine("Total subscan latency overhead time : " + SUBSCAN_LATENCY.multiply(noOfSubScans));
        logger.fine("Total SB exec overheads : " + SB_EXEC_OVERHEAD.multiply(numberOfSBExecs));
        logger.fine("Total onsource overheads : " + SUBSCAN_LATENCY.multiply(noOfSubScans).plus(SB_EXEC_OVERHEAD.multiply(numberOfSBExecs)));
        logger.fine("Total on source time is : " + onSourceTime);

        // Include the total on source latency and the SB exec overheads
        return SUBSCAN_LATENCY.multiply(noOfSubScans).plus(SB_EXEC_OVERHEAD.multiply(numberOfSBExecs));
    }

    /**
     * Retrieve the on source time for all the pointings of a target.
     *
     * @param enforceMinimumOnSourceTime used to indicate whether the minimum on source time should be used if it is located lower
     * @param tp                         the target parameters of the source
     * @param array
     * @return the on source time for the target
     * @throws InvalidObsProgramParametersException
     */
    private Time getTotalOnSourceTimeForTarget(final Array array, final TargetParameters tp, boolean enforceMinimumOnSourceTime)
            throws InvalidObsProgramParametersException {
        if (array == null) {
            throw new NullPointerException("array has not been defined");
        }
        if (tp == null) {
            throw new NullPointerException("tp has not been defined");
        }

        // Arrays other than the 12-m use the 7-m pointings
        Array arrayToUse = (array.equals(Array.ARRAY_12M)) ? array : Array.ARRAY_7M;
        // Arrays other than the 12-m, TP included, use the 7-m pointing count.
        Integer npoints = tp.getNumberOfPointings(arrayToUse);

        Time tSinglePointing = getSinglePointOnSourceTime(array, tp, enforceMinimumOnSourceTime);

        // Example: 10 min per pointing with 7 pointings gives 70 min.
        Time tRequired = tSinglePointing.multiply((int) npoints);

        return tRequired;
    }

    /**
     * Get the total integration time for the SBs associated with the requested array.
     * <b>
     * When only the first visit is considered, only the SBs of the first OUS within the first OUS are searched.
     * <p>
     * This Method does not take into account the calibrations that may be needed.
     * </p>
     * </b>
     *
     * @param calculateForFirstVisitOnly
     * @param array
     * @return the summed total of the integration time
     * @throws InvalidObsProgramParametersException if it cannot determine the OUS for a given array type
     * @throws UnknownEntityException
     */
    public Time getTotalArraySBScienceIntegrationTime(Boolean calculateForFirstVisitOnly, Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
        Time result = Time.createTime(0.0, Time.UNIT_MIN);

        generateSBs(scienceGoal);

        // Without SB generation, the whole supplied OUS is searched, even for the first visit.
        ObsUnitSet ousToSearch = obsUnitSet;

        if (calculateForFirstVisitOnly && (noSBGeneration == false)) {
            // Only the outer count is checked, so the first child must itself contain an OUS.
            if (obsUnitSet.getObsUnitSetCount() == 0) {
                throw new InvalidObsProgramParametersException("Unable to locate the OUS containing the first visit");
            }
            ObsUnitSet firstExecutionObsUnitSet = obsUnitSet.getObsUnitSet(0).getObsUnitSet(0);
            ousToSearch = firstExecutionObsUnitSet;
        }
        logger.fine("Number of sched-blocks found in OUS : " + ousToSearch.findSchedBlocks().size());
        for (SchedBlock schedBlock : ousToSearch.findSchedBlocks()) {
            switch (array) {
                case ARRAY_12M:
                    if (!schedBlock.is12mExtendedArraySB()) {
                        continue;
                    }
                    break;
                case ARRAY_7M:
                    if (!schedBlock.isACA7mArraySB()) {
                        continue;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
            }

            for (Target target : schedBlock.getScienceTargets()) {
                // Only the first science parameters of each target count, multiplied by the SB's
                // execution count.
                result.aggregate(target.getScienceParametersList()[0].getIntegrationTime().getTime().multiply(schedBlock.getSchedBlockControl().getExecutionCount(), true));
            }
        }

        return result;
    }

    /**
     * Receive the total on source time for the given array type.
     *
     * @param array
     * @param enforceMinimumOnSourceTime used to indicate whether the minimum on source time should be used if it is located lower
     * @return the total on source time
     * @throws InvalidObsProgramParametersException
     */
    @Override
    public Time getTotalOnSourceTime(final Array array, boolean enforceMinimumOnSourceTime) throws InvalidObsProgramParametersException {
        if (array == null) {
            throw new NullPointerException("array is set to null");
        }

        Time result = Time.createTime();
        for (TargetParameters tp : scienceGoal.getTargetParameters()) {
            result.aggregate(getTotalOnSourceTimeForTarget(array, tp, enforceMinimumOnSourceTime));
        }

        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
        if (ssp.isSpectralScan()) {
            SpectralScan.SpectralScanTunings tunings;
            try {
                tunings = ssp.getSpectralScan().getTunings();
            } catch (UnableToFindSolutionException ex) {
                throw new InvalidObsProgramParametersException("Cannot determine spectral scan solution", ex);
            }
            // Assuming that the on source time is equal for all spectral scan values
            // by assigning the result time to be the sum of the individual times
            result = result.multiply(tunings.getNumberOfTunings());
        }

        // Apply the minimum on-source time for a project.
        Time minTimeOnSourceTimePerProject = AlmaPolicies.getInstance().getMinTimeOnSourcePerSB();
        // The minimum applies to the total over all targets and tunings, after the spectral scan
        // multiplication. For example, 3 tunings of 20 min give 60 min, and that total is compared
        // with the minimum.
        if (enforceMinimumOnSourceTime && result.isLessThan(minTimeOnSourceTimePerProject)) {
            result = minTimeOnSourceTimePerProject.convertToFriendlyUnit();
        }

        return result;
    }

    /**
     * Determine the nominal total time (<b> not time for which units can be sold </b>) for the given science goal.
     * This is the sum of the observing and overhead times, for the SBs that will be generated, in order to satisfy the
     * user-requested sensitivity.
     * <p>
     * The desired sensitivity is checked to be positive, except for VLBI and solar science goals.
     * </p>
     *
     * @param array the array being considered
     * @return the total time incl. overheads
     * @throws InvalidObsProgramParametersException
     */
    @Override
    public Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException {

        if (array == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: array");
        }

        try {
            boolean isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
            // VLBI and solar goals skip the sensitivity check. Arrays other than the 12-m, 7-m and
            // TP arrays are not checked.
            if ((scienceGoal.getObsProposal().isVLBI() == false) && (!isSolarScienceGoal)) {
                PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
                switch (array) {
                    case ARRAY_12M:
                        if (performanceParameters.getDesiredSensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0.0) {
                            throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
                        }
                        break;
                    case ARRAY_7M:
                        if (performanceParameters.getDesiredACASensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0.0) {
                            throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
                        }
                        break;
                    case ARRAY_TP:
                        if (performanceParameters.getDesiredTPSensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0.0) {
                            throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
                        }
                        break;
                }
            }
        } catch (UnknownEntityException | NullPointerException ex) {
            // Any null met during the checks, such as a missing sensitivity, is reported with this
            // same message.
            final String msg = "Unable to check that project is a VLBI project ";
            Log.logger(ObservingTimeCalculator.class).warning(msg);
            throw new InvalidObsProgramParametersException(msg);
        }

        // This entry point counts all visits, excludes compact time and includes overheads.
        return getTotalRequestedTime(array, false, false, true);
    }

    /**
     * Calculate the overhead time for the specified overheads to be included in the calculation
     *
     * @param calculateForFirstVisitOnly used to indicate if it is required for the first date only
     * @param overHeadsToInclude         the enumeration of overheads to include in the calculation
     * @param array                      the array that is being considered
     * @param tp                         the target parameters of the source in question
     * @return the total overhead time
     */
    @Override
    public Time getOverheadTimes(Boolean calculateForFirstVisitOnly, EnumSet<Overheads> overHeadsToInclude,
                                 final Array array, TargetParameters tp) throws InvalidObsProgramParametersException {

        // An empty set returns zero without running the calibration statistics, so the
        // per-instance calibration totals are left as they were.
        if (overHeadsToInclude.isEmpty()) {
            return Time.createTimeSec(0);
        }
        Array arrayTypeForTimeEstimate = getArrayTypeForTimeEstimate(array, scienceGoal);

        Time calibrationTime = Time.createTime(0, Time.UNIT_MIN);
        Time onSourceOverheadTime = Time.createTime(0, Time.UNIT_MIN);
        Time overheadCalObs = Time.createTime(0, Time.UNIT_MIN);
        Time overheadCalObsSlewTimes = Time.createTime(0, Time.UNIT_MIN);

        // The calibration statistics run whenever any overhead is requested, even without
        // CALIBRATIONEXECTIMES. They refill overheadTimeCalObs, totalCalibrationSlewTimes and
        // timeToExecuteObservingGroupOne, which the CALIBRATIONOVERHEADS and CALIBRATIONSLEWTIME
        // steps below read, so they must run before those steps. If the source is never visible,
        // the calibration time stays zero.
        if (overHeadsToInclude.contains(Overheads.CALIBRATIONEXECTIMES)) {
            try {
                calibrationTime = getCalibrationExecutionTimeStats(
                        calculateForFirstVisitOnly, arrayTypeForTimeEstimate, tp, false);
            } catch (SourceNeverVisibleException sve) {
                // ignore and continue
            }
        } else try {
            getCalibrationExecutionTimeStats(
                    calculateForFirstVisitOnly, arrayTypeForTimeEstimate, tp, false);
        } catch (SourceNeverVisibleException sve) {
            // ignore and continue
        }
        if (overHeadsToInclude.contains(Overheads.ONSOURCEOVERHEADS)) {
            onSourceOverheadTime = getOnSourceOverheadsTime(calculateForFirstVisitOnly, arrayTypeForTimeEstimate);
        }
        if (overHeadsToInclude.contains(Overheads.CALIBRATIONOVERHEADS)) {
            overheadCalObs = getOverheadTimeForCalObs();
        }
        if (overHeadsToInclude.contains(Overheads.CALIBRATIONSLEWTIME)){
            overheadCalObsSlewTimes = getCalibrationSlewTimes();
        }
        Time totalOverheadTime = Time.createTime(0, Time.UNIT_MIN);
        // Combine the calculated values
        totalOverheadTime =
                totalOverheadTime.plus(onSourceOverheadTime).plus(calibrationTime).plus(overheadCalObs).plus(overheadCalObsSlewTimes);
        return totalOverheadTime;
    }

    private Time getCalibrationSlewTimes() {
        return totalCalibrationSlewTimes;
    }

    /**
     * Get the total requested time to be allocated, uses caching to avoid repeated calls to find this result.
     * <p>
     * Note the ACA 7-m and TP times are derived from the 12-m time unless it is a stand alone ACA project.
     * </p>
     *
     * @param array                                 indicates the array that is of interest when determining the requested time.
     * @param calculateForFirstVisitOnly            set to true if first visit is the only one to be considered, otherwise false if
     *                                              all visits are to be considered
     * @param twelveMetreCompactArrayTimeRequired   set to false unless 12-m compact array is required
     * @param isOverheadsToBeIncluded               The overheads are included if this is true. The calibration execution
     *                                              times are always included
     * @return the requested time taking the project execution count factor into consideration
     * @throws InvalidObsProgramParametersException if the override time is requested but not specified
     */
    @Override
    public Time getTotalRequestedTime(Array array, Boolean calculateForFirstVisitOnly, Boolean twelveMetreCompactArrayTimeRequired,
                                      final Boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException {
        // The key combines all four flags with the hash of the science goal XML, so any change to
        // the goal gives a new key. The cache is static and shared by every calculator instance.
        Integer hash = Objects.hash(array, calculateForFirstVisitOnly, twelveMetreCompactArrayTimeRequired,
                isOverheadsToBeIncluded, scienceGoal.toXml().hashCode());

        Time time = requestedTimeCache.get(hash);
        // A cached value is returned only after this instance has run the calibration statistics,
        // which fill calibrationSummaryTimeEstimates, overheadTimeCalObs,
        // totalCalibrationSlewTimes and timeToExecuteObservingGroupOne. A new instance therefore
        // recomputes even when another instance has already cached the same key, so its own
        // per-instance state gets filled. The copy stops callers that aggregate into the result
        // from changing the cached value.
        if ((time != null) && (calibrationSummaryTimeEstimates.isEmpty() == false)) {
            return time.deepCopy();
        }
        Time totalRequestedTime = Time.createTime();

        // Compact time can only be requested together with the 12-m array.
        if (!array.equals(Array.ARRAY_12M) && twelveMetreCompactArrayTimeRequired) {
            throw new IllegalArgumentException("Cannot request the 12-m compact time if the array is not set to 12-m");
        }
        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        if (performanceParameters == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: performanceParameters");
        }

        boolean overrideTimeRequested = performanceParameters.getNeedsMoreTime();
        Time overrideTime = null;
        if (overrideTimeRequested) {
            overrideTime = performanceParameters.getDesiredTime();
            if (overrideTime == null) {
                throw new InvalidObsProgramParametersException("Override time is not specified when expected");
            }
        }

        // A standalone ACA project is handled as a principal array below
        boolean isStandaloneACA = scienceGoal.isStandAloneACA();
        // For a goal that is not standalone ACA, the 7-m time is the 12-m time (or the override
        // time) times the ACA7M multiplier. It is zero when the ACA is not used. The 12-m time is
        // requested with the same flags, so it comes from the cache or refills the calibration
        // state for the 12-m array.
        if ((Array.ARRAY_7M == array) && (isStandaloneACA == false)) {
            if (performanceParameters.getUseACA() == false) {
                return Time.createTime();
            }
            Time twelveMetreTime = null;
            if (overrideTimeRequested) {
                twelveMetreTime = overrideTime.deepCopy();
            } else {
                twelveMetreTime = getTotalRequestedTime(Array.ARRAY_12M,
                        calculateForFirstVisitOnly, twelveMetreCompactArrayTimeRequired, isOverheadsToBeIncluded);
            }
            assert(twelveMetreTime != null);
            totalRequestedTime = twelveMetreTime.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, scienceGoal));
        } else if ((Array.ARRAY_TP == array) && (isStandaloneACA == false)) {
            // TP needs both the ACA and TP flags. Its time is the 12-m or override time scaled by
            // the ACATP multiplier.
            if ((performanceParameters.getUseACA() == false) || (performanceParameters.getUseTP() == false)) {
                return Time.createTime();
            }
            Time arrayTime = null;
            if (overrideTimeRequested) {
                arrayTime = overrideTime.deepCopy();
            } else {
                arrayTime = getTotalRequestedTime(Array.ARRAY_12M,
                        calculateForFirstVisitOnly, twelveMetreCompactArrayTimeRequired, isOverheadsToBeIncluded);
            }
            assert(arrayTime != null);
            totalRequestedTime = arrayTime.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal));
        } else {
            // This is the principal-array path: the 12-m array, or the 7-m and TP arrays of a
            // standalone ACA goal.
            Array arrayToDetermineTimeEstimate = getArrayTypeForTimeEstimate(array, scienceGoal);

            if (isStandaloneACA && array.equals(Array.ARRAY_TP)) {
                if (performanceParameters.getUseTP() == false) {
                    return Time.createTime();
                }
            }

            if (!overrideTimeRequested) {

                // The array cannot be 12m compact here
                try {
                    // The integration time comes from the generated SBs; the goal's own on-source
                    // time is only logged for comparison. If the SBs cannot be read, the time
                    // stays zero and only the overheads below are added.
                    totalRequestedTime = getTotalArraySBScienceIntegrationTime(calculateForFirstVisitOnly, arrayToDetermineTimeEstimate);
                    logger.fine("Total time on source from OTC is " + getTotalOnSourceTime(arrayToDetermineTimeEstimate, true) + " - Total time on source from SB generator is " + totalRequestedTime);
                } catch (UnknownEntityException ex) {
                    logger.warning("Unable to established the TOS for the " + arrayToDetermineTimeEstimate + " array");
                }

                EnumSet<Overheads> overheadsToCalculate = EnumSet.of(Overheads.CALIBRATIONEXECTIMES, Overheads.CALIBRATIONOVERHEADS, Overheads.ONSOURCEOVERHEADS, Overheads.CALIBRATIONSLEWTIME);

                // Calibration execution times stay in even when overheads are excluded.
                if (isOverheadsToBeIncluded == false) {
                    overheadsToCalculate = EnumSet.of(Overheads.CALIBRATIONEXECTIMES);
                }

                final Time calibrationTimesAndOverheadTimes = getOverheadTimes(calculateForFirstVisitOnly,
                        overheadsToCalculate, arrayToDetermineTimeEstimate, scienceGoal.getSoleTargetParameters());
                totalRequestedTime = totalRequestedTime.plus(calibrationTimesAndOverheadTimes);
            } else {
                assert(overrideTime != null);
                totalRequestedTime = overrideTime.deepCopy();
            }

            // The compact time replaces the time so far rather than adding to it, and is derived
            // from that time with its overheads.
            if (twelveMetreCompactArrayTimeRequired) {
                // Replace with the time for the 12-m compact array
                totalRequestedTime = getTimeForSecond12mCompactArray(totalRequestedTime, true, true);
            }
            assert(totalRequestedTime != null);
            
            // The polarisation minimum is applied before the standalone TP multiplier, so the TP
            // time can end up below it. Example: a 2 h minimum scaled by 0.5 gives 1 h.
            totalRequestedTime = adjustForFullPolarization(totalRequestedTime);
            if (isStandaloneACA && array.equals(Array.ARRAY_TP)) {
                totalRequestedTime = totalRequestedTime.multiply(Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal));
            }
        }

        // A copy is stored, so later changes the caller makes to the returned Time do not reach
        // the cache.
        requestedTimeCache.put(hash, totalRequestedTime.deepCopy());

        return totalRequestedTime;
    }

    /**
     * This is a read-only live view, and its contents change with each calibration statistics run.
     */
    public Map<CalType, TimeSummary> getCalibrationTimeSummary() {

        return Collections.unmodifiableMap(calibrationSummaryTimeEstimates);
    }

    /**
     * Set to the number of tunings by the last calibration statistics run.
     */
    public int getNumRetunings() {
        return numRetunings;
    }

    @Override
    public Time getOverheadTimeForCalObs() {
        // Returns the field itself, which the next calibration statistics run zeroes and refills.
        return overheadTimeCalObs;
    }

    /**
     * Get the list of calibrations that are needed for each SB when it is to be executed with the principal array.
     * = non-CalAtmo calibrations
     *
     * @param calculateForFirstVisitOnly used to indicate if the first visit is of interest
     * @param array                      the array being considered
     * @return the calibration details for each processed SB
     */
    List<SBTimeEstimateHelper> getCalibrationObservationListForPrincipalArray(boolean calculateForFirstVisitOnly,
                                                                              Array array) throws InvalidObsProgramParametersException {

        if (!EnumSet.of(Array.ARRAY_7M, Array.ARRAY_12M).contains(array)) {
            throw new IllegalArgumentException("array can only be for the 12-m and the ACA 7-m");
        }

        // A single pointing calibration object is added for every pointing calibration of every
        // SB.
        PointingCalObs pointingCalObs = getPointingCalibration();

        List<SBTimeEstimateHelper> generatedSBCalibrations = new ArrayList<SBTimeEstimateHelper>(100);
        // The number of tunings decides the multiple-tuning pointing counts.
        int noOfTunings = getNoOfTunings();
        obsUnitSet = generateSBs(scienceGoal);

        int noOfSBsProcessed = 0;

        try {
            logger.fine("Number of sched-blocks : " + obsUnitSet.findSchedBlocks().size());
            for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {
                switch (array) {
                    case ARRAY_12M:
                        if (!schedBlock.is12mExtendedArraySB()) {
                            continue;
                        }
                        break;
                    case ARRAY_7M:
                        if (!schedBlock.isACA7mArraySB()) {
                            continue;
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
                }

                ++noOfSBsProcessed;
                // The pointing counts for both groups are fixed per SB before the SB's
                // calibrations are recorded.
                final SBTimeEstimateHelper sbTimeEstimateHelper = new SBTimeEstimateHelper(schedBlock);
                // Determine the number of pointing calibration for the observing groups
                int og1PointingCalibrationsCount = getNoOfPointingCalibrations(sbTimeEstimateHelper, scienceGoal, GroupType.CALIBRATORS, noOfTunings);
                final int og2PointingCalibrationsCount = getNoOfPointingCalibrations(sbTimeEstimateHelper, scienceGoal, GroupType.SCIENCE, noOfTunings);
                generatedSBCalibrations.add(sbTimeEstimateHelper);

                for (ObservingGroup observingGroup : schedBlock.getObservingGroup()) {
                    final String observingGroupName = observingGroup.getName();
                    logger.fine("Group > " + observingGroupName);
                    final GroupType observingGroupType;
                    try {
                        observingGroupType = SBTimeEstimateHelper.getGroupType(observingGroupName);
                    } catch (UnknownObservingGroupTypeException ex) {
                        logger.warning("Unable to determine the OG type for " + observingGroupName);
                        throw new InvalidObsProgramParametersException(ex);
                    }

                    switch (observingGroupType) {
                        case CALIBRATORS:
                            // Every calibrator group gets the same pointing count, and every
                            // science group gets the other count.
                            for (int calIndex = 0; calIndex < og1PointingCalibrationsCount; ++calIndex) {
                                sbTimeEstimateHelper.addCalibrationToGroup(observingGroupName, pointingCalObs);
                            }
                            break;
                        case SCIENCE:
                            for (int calIndex = 0; calIndex < og2PointingCalibrationsCount; ++calIndex) {
                                sbTimeEstimateHelper.addCalibrationToGroup(observingGroupName, pointingCalObs);
                            }
                            break;
                    }

                    int noOfSidebandRatioCalibrationsRequired = (int) Arrays.stream(observingGroup.getOrderedTarget()).filter(o -> o.getTarget().hasSidebandRatioCalParameters()).count();
                    for (int sidebandIndex = 0; sidebandIndex < noOfSidebandRatioCalibrationsRequired; ++sidebandIndex) {
                        CalObs sidebandRatioCalibration = new SidebandRatioCalObs(scienceGoal);
                        // a single observation needed
                        sidebandRatioCalibration.setExecutedRepeatedly(false);
                        sbTimeEstimateHelper.addCalibrationToGroup(observingGroupName, sidebandRatioCalibration);
                    }
                    for (OrderedTarget orderedTarget: observingGroup.getOrderedTarget()) {
                        Target target = orderedTarget.getTarget();
                        logger.fine("Target > " + target.briefDescription());
                        // an ordered target is either a calibration or a science target
                        if (target.hasAmplitudeCalParameters()) {
                            // only the first set of calibration parameters is used
                            recordCalibration(observingGroupName, false, sbTimeEstimateHelper, new AmplitudeCalObs(), target.getFirstAmplitudeCalParameters().get());
                        } else if (target.hasBandpassCalParameters()) {
                            recordCalibration(observingGroupName, false, sbTimeEstimateHelper, new BandpassCalObs(), target.getFirstBandpassCalParameters().get());
                        } else if (target.hasDelayCalParameters()) {
                            // Delay, check-source and phase calibrations are marked as repeating
                            // on their cycle time. Amplitude, bandpass and polarisation
                            // calibrations run once per execution.
                            recordCalibration(observingGroupName, true, sbTimeEstimateHelper, new DelayCalObs(), target.getFirstDelayCalParameters().get());
                        } else if (target.hasCheckSourceCalParameters()) {
                            recordCalibration(observingGroupName, true, sbTimeEstimateHelper, new CheckSourceCalObs(), target.getFirstCheckSourceCalParameters().get());
                        } else if (target.hasPhaseCalParameters()) {
                            recordCalibration(observingGroupName, true, sbTimeEstimateHelper, new PhaseCalObs(), target.getFirstPhaseCalParameters().get());
                        } else if (target.hasPolarizationCalParameters()) {
                            recordCalibration(observingGroupName, false, sbTimeEstimateHelper, new PolarizationCalObs(), target.getFirstPolarizationCalParameters().get());
                        }
                    }
                }
                // For the case of the user-defined SGs, the calibration times are only known after the SBs have been created
                if (scienceGoal.getCalibrationSetupParameters().getSelection().equals(CalibrationSetupParameters.SELECTION_USER)) {
                    // These counts now see the amplitude, bandpass and phase calibrations just
                    // recorded. Pointing calibrations are not in the counted set, so the ones
                    // appended below do not count themselves.
                    int noOG1PointingCalibrations = getNoOfPointingCalibrationsForUserDefinedStrategy(sbTimeEstimateHelper, GroupType.CALIBRATORS);
                    int noOG2PointingCalibrations = getNoOfPointingCalibrationsForUserDefinedStrategy(sbTimeEstimateHelper, GroupType.SCIENCE);

                    // These pointings are appended to those calculated
                    for (int calIndex = 0; calIndex < noOG1PointingCalibrations; ++calIndex) {
                        // These are added under fixed group names rather than under the SB's own
                        // group names.
                        sbTimeEstimateHelper.addCalibrationToGroup("Calibrators", pointingCalObs);
                    }
                    for (int calIndex = 0; calIndex < noOG2PointingCalibrations; ++calIndex) {
                        sbTimeEstimateHelper.addCalibrationToGroup("Science", pointingCalObs);
                    }
                }
                // When only the first visit is wanted, the first matching SB is the only one
                // processed.
                if (calculateForFirstVisitOnly) {
                    break;
                }
            }
        } catch (UnknownEntityException ex) {
            throw new InvalidObsProgramParametersException(ex);
        }

        logger.fine("No of 12m extended SBs processed : " + noOfSBsProcessed);
        logger.finer("Size of generated SB calibs " + generatedSBCalibrations.size());
        return generatedSBCalibrations;
    }

    /**
     * Each pointing calibration is 120 s and runs once per execution.
     */
    private PointingCalObs getPointingCalibration() {
        PointingCalObs pointingCalObs = new PointingCalObs(scienceGoal);
        pointingCalObs.setSBSuggestedDefaultIntegrationTime(Time.createTimeSec(POINTING_CAL_EXECUTION_TIME));
        pointingCalObs.setExecutedRepeatedly(false);
        return pointingCalObs;
    }

    /**
     * Used for calculating the number of pointings when there is a custom defined set of calibrations
     *
     * @param sbTimeEstimateHelper
     * @param observingGroup
     * @return the number of pointings
     */
    private int getNoOfPointingCalibrationsForUserDefinedStrategy(SBTimeEstimateHelper sbTimeEstimateHelper, GroupType observingGroup) {

        // Certain calibrations require pointings
        final EnumSet<CalType> calibrationsThatNeedPointingCals = EnumSet.of(CalType.Amplitude, CalType.Bandpass, CalType.Phase);

        int noOfPointings = 0;

        // Example: one bandpass, one amplitude and two phase calibrations give 4 pointings.
        for (CalObs[] calObsInOG : sbTimeEstimateHelper.getCalibrationsForGroup(observingGroup)) {
            for (CalObs calObs : calObsInOG) {
                for (CalType calType : calibrationsThatNeedPointingCals) {
                    if (calType.equals(calObs.getCalType())) {
                        ++noOfPointings;
                    }
                }
            }
        }
        return noOfPointings;
    }

    /**
     * Private helper method to create and set up a calibration
     *
     * @param observingGroupName               the group name of interest
     * @param calibrationRepeats               true if the calibration is to be executed repeatedly, otherwise false
     * @param destinationSBCalibrationBlock    the SB calibration block that is to be updated
     * @param calibrationObservation           the calibration to be performed
     * @param calParameters                    the calibration parameters that are to be applied to the calibration being
     *                                         processed
     */
    private void recordCalibration(String observingGroupName, Boolean calibrationRepeats,
                                   SBTimeEstimateHelper destinationSBCalibrationBlock, CalObs calibrationObservation,
                                   CalibratorParameters calParameters) {
        calibrationObservation.setExecutedRepeatedly(calibrationRepeats);
        calibrationObservation.setSBSuggestedDefaultIntegrationTime(calParameters.getDefaultIntegrationTime());
        calibrationObservation.setSBSuggestedCycleTime(calParameters.getCycleTime());

        destinationSBCalibrationBlock.addCalibrationToGroup(observingGroupName, calibrationObservation);
        return;
    }

    /**
     * Recomputes the calibration statistics for the principal-array SBs and returns the total
     * calibration scan time, atmospheric calibrations included. Scan latencies go to
     * overheadTimeCalObs and two-way slews go to totalCalibrationSlewTimes; neither is added to
     * the returned value. The call also refreshes calibrationSummaryTimeEstimates, numRetunings
     * and timeToExecuteObservingGroupOne. With isCalculationForOneSBExecution, each calibration is
     * counted for one SB execution instead of all of them.
     */
    @Override
    public Time getCalibrationExecutionTimeStats(
            Boolean isCalculationForFirstVisitOnly, Array array, TargetParameters targetParameters, boolean isCalculationForOneSBExecution) throws InvalidObsProgramParametersException,
            SourceNeverVisibleException {
        assert (scienceGoal != null);

        SkyCoordinates TargetJ2000SkyCoordinates = targetParameters.getSourceCoordinates().getJ2000SkyCoordinates();
        boolean isStandardSystemCalibrationStrategyUsed = scienceGoal.getCalibrationSetupParameters().isSystemDefinedCalibration();
        // Sessions apply only when all executions are counted and full polarisation is used.
        boolean isSessionBasedCalculationNeeded = (!isCalculationForOneSBExecution) && (isSBToBeExecutedUsingSessions());

        Time totalCalculatedCalibrationTime = Time.createTime();
        // The SB on-source times to be considered
        List<TimeOnSourceData> sbOnSourceData = getSBOnSourceData();

        // Retuning is assumed if multiple tunings are needed
        numRetunings = getNoOfTunings();

        // Reset the accumulated values
        calibrationSummaryTimeEstimates.clear();
        // The totals are reset in place rather than replaced, so references already handed out by
        // the getters see the new values. Every figure below accumulates with aggregate, so a
        // second call without this reset would count everything twice.
        overheadTimeCalObs.setContent(0.0);
        totalCalibrationSlewTimes.setContent(0.0);
        timeToExecuteObservingGroupOne.setContent(0.0);
        // If several phase calibrations occur, the last one processed sets the scan time used for
        // the group-one time at the end.
        Optional<Time> phaseCalObsTime = Optional.empty();

        Time totalAtmCalTimeForCalibrations = Time.createTimeSec(0.0);

        long atmCalsAssociatedWithCalibrations = 0;

        boolean isFirstVisit = true;
        for (SBTimeEstimateHelper sbTimeCalculatorHelper : getCalibrationObservationListForPrincipalArray(isCalculationForFirstVisitOnly, array)) {
            // Find the associated time on source data for this SB
            long noOfSBExecs = 1;

            // An SB with no matching on-source data is counted as one execution.
            TimeOnSourceData timeOnSourceDataForThisSB = null;
            for (TimeOnSourceData onSourceTime : sbOnSourceData) {
                // SBs are matched by entity ID, not by object identity.
                if (onSourceTime.getSchedBlock().getEntityID().equals(sbTimeCalculatorHelper.getSchedBlock().getEntityID())) {
                    timeOnSourceDataForThisSB = onSourceTime;
                    noOfSBExecs = onSourceTime.getNoOfSBExecutions();
                    break;
                }
            }
            logger.fine("No of SB execs (adjusted) " + noOfSBExecs + " for object " + System.identityHashCode(this));

            for (final String observingGroupName : sbTimeCalculatorHelper.getObservingGroupNames()) {
                GroupType observingGroupType;
                CalObs[] calibrationsForThisObservingGroup;
                try {
                    observingGroupType = SBTimeEstimateHelper.getGroupType(observingGroupName);
                    calibrationsForThisObservingGroup = sbTimeCalculatorHelper.getCalibrationsForGroup(observingGroupName);
                } catch (UnknownObservingGroupTypeException ex) {
                    throw new InvalidObsProgramParametersException(ex);
                }
                for (CalObs calibrationObservation : calibrationsForThisObservingGroup) {

                    if (calibrationObservation == null) {
                        continue;
                    }

                    // The slew is charged as twice the one-way motion for each execution and is
                    // kept separate from the scan time.
                    final Time calibrationSlewTime = calibrationObservation.onewayMotionTime().multiply(2.0);
                    // Every calibration is placed at the J2000 coordinates of the given target
                    // parameters, which must not be null.
                    calibrationObservation.setSourceCoordinates(TargetJ2000SkyCoordinates);

                    Time calibrationScanTime;
                    try {
                        calibrationObservation.setWvChoice(-1);
                        calibrationScanTime = calibrationObservation.calTime();
                    } catch (InvalidFrequencyException ex) {
                        throw new InvalidObsProgramParametersException(ex);
                    } catch (SourceNeverVisibleException ex) {
                        throw new InvalidObsProgramParametersException(ex);
                    }

                    assert(calibrationScanTime != null);

                    CalType calibrationType = calibrationObservation.getCalType();
                    Long totalNoOfCalibrationExecsPerEB = 0L;
                    Time calibrationCycleTime = calibrationObservation.cycleTime().deepCopy();


                    // Calibrations recorded as repeating (delay, check source and phase) are
                    // counted from their cycle time. All others run once per SB execution.
                    if (calibrationObservation.executesRepeatedly()) {
                        Time nominalSBLength = AlmaPolicies.getInstance().getNominalSbLength();

                        // Check if it can be executed repeatedly
                        if (calibrationCycleTime.isGreaterThan(nominalSBLength)) {
                            if (isCalculationForOneSBExecution) {
                                totalNoOfCalibrationExecsPerEB = 1L; // Used when only a single SB execution is considered
                            } else {
                                totalNoOfCalibrationExecsPerEB = noOfSBExecs;
                            }
                        } else {
                            // Has to be executed at least once
                            totalNoOfCalibrationExecsPerEB = 1L;
                            // Without matching on-source data, the whole call returns zero.
                            if (timeOnSourceDataForThisSB == null) {
                                // Should never happen
                                logger.warning("Could not match SB when determining repeating calibrations.");
                                return Time.createTimeSec(0);
                            }
                            int onSourceTimeSecsPerOG;
                            try {
                                onSourceTimeSecsPerOG = (int) timeOnSourceDataForThisSB.getTimeOnSourceForObservingGroup(observingGroupName).getSecs();
                            } catch (UnknownObservingGroupTypeException ex) {
                                throw new InvalidObsProgramParametersException(ex);
                            }

                            // Example: 2400 s on source in this group with a 600 s cycle gives 4
                            // runs per SB execution, and 12 runs over 3 SB executions. A phase
                            // calibration with 300 s on source and a 600 s cycle gives 1 run,
                            // which is raised to 2.
                            totalNoOfCalibrationExecsPerEB = (long) Math.ceil(onSourceTimeSecsPerOG / calibrationCycleTime.getSecs());
                            // A phase calibration is executed at least twice
                            if ((calibrationObservation instanceof PhaseCalObs)
                                    && (totalNoOfCalibrationExecsPerEB == 1)) {
                                totalNoOfCalibrationExecsPerEB = 2L;
                            }

                            if (!isCalculationForOneSBExecution) {
                                totalNoOfCalibrationExecsPerEB = totalNoOfCalibrationExecsPerEB * noOfSBExecs;
                            }
                            logger.fine("onSourceTimeSecsPerOG - " + onSourceTimeSecsPerOG + " Calib. type- " + calibrationType + " Cycle time - " + calibrationCycleTime + " Calib Execs - " + totalNoOfCalibrationExecsPerEB);
                        }
                    } else {
                        // Depending on whether it is used for a single SB execution, or not
                        totalNoOfCalibrationExecsPerEB = (isCalculationForOneSBExecution) ? 1L : noOfSBExecs;
                    }

                    // Phase calibrations are skipped here. Their atmospheric calibrations are
                    // counted separately, from the phase cal cycle, in
                    // getNumberOfAtmCalsForPhaseCalibrations.
                    if (!(calibrationObservation instanceof PhaseCalObs)) {
                        Time atmCalTimeForCalibration = calibrationObservation.atmCalTime(sbTimeCalculatorHelper.getSchedBlock());
                        if (!atmCalTimeForCalibration.isZero()) {
                            // Group-one atmospheric time counts toward
                            // timeToExecuteObservingGroupOne only for the first SB processed.
                            if (observingGroupType.equals(GroupType.CALIBRATORS) && isFirstVisit) {
                                // Only add this for the first visit
                                timeToExecuteObservingGroupOne.aggregate(atmCalTimeForCalibration.multiply(totalNoOfCalibrationExecsPerEB));
                            }
                            totalAtmCalTimeForCalibrations.aggregate(atmCalTimeForCalibration.multiply(totalNoOfCalibrationExecsPerEB));
                            atmCalsAssociatedWithCalibrations += totalNoOfCalibrationExecsPerEB;
                        }
                    }

                    if (calibrationObservation instanceof PhaseCalObs) {
                        try {
                            phaseCalObsTime = Optional.of(calibrationObservation.calTime());
                        } catch (InvalidFrequencyException ex) {
                            throw new InvalidObsProgramParametersException(ex);
                        }
                    }

                    sbTimeCalculatorHelper.addCalibrationExecutionStats(calibrationType, calibrationScanTime, calibrationCycleTime, totalNoOfCalibrationExecsPerEB);

                    // Show the time spent actually executing the calibration and any overheads but not any inter-SB switching
                    final Time totalScanTimeForCurrentCalibration = calibrationScanTime.multiply(totalNoOfCalibrationExecsPerEB);

                    totalCalibrationSlewTimes.aggregate(calibrationSlewTime.multiply(totalNoOfCalibrationExecsPerEB));

                    // A calibration in group one costs one scan latency per execution. In any
                    // other group it costs two, for moving there and back. Example: with the 10 s
                    // SCAN_LATENCY, 3 executions add 30 s in group one and 60 s elsewhere.
                    if (observingGroupType.equals(GroupType.CALIBRATORS)) {
                        logger.fine("Group one " + calibrationType + " requires a total scan time of " + totalScanTimeForCurrentCalibration);
                        // Only the first SB's group-one scans, latencies and one-way motions make
                        // up the group-one time used as the floor for the compact configuration.
                        if (isFirstVisit) {
                            timeToExecuteObservingGroupOne.aggregate(totalScanTimeForCurrentCalibration);
                            timeToExecuteObservingGroupOne.aggregate(SCAN_LATENCY.multiply(totalNoOfCalibrationExecsPerEB));
                            timeToExecuteObservingGroupOne.aggregate(calibrationObservation.onewayMotionTime().multiply(totalNoOfCalibrationExecsPerEB));
                        }
                        overheadTimeCalObs.aggregate(SCAN_LATENCY.multiply(totalNoOfCalibrationExecsPerEB));
                        logger.fine("Group one : calibration - " + calibrationType + " no of calibration executions - " + totalNoOfCalibrationExecsPerEB + " intrasource overheads : " + SCAN_LATENCY.multiply(totalNoOfCalibrationExecsPerEB));
                    } else {
                        // going to next position
                        overheadTimeCalObs.aggregate(SCAN_LATENCY.multiply(totalNoOfCalibrationExecsPerEB).multiply(2.0));
                        logger.fine("Group two : calibration " + calibrationType + " no of calibration executions " + totalNoOfCalibrationExecsPerEB + " scan latency overheads : " + SCAN_LATENCY.multiply(totalNoOfCalibrationExecsPerEB));
                    }
                    totalCalculatedCalibrationTime.aggregate(totalScanTimeForCurrentCalibration);

                    // The map is a LinkedHashMap, so the summary lists calibration types in the
                    // order they were first met. Counts and times add up across groups and SBs.
                    if (!calibrationSummaryTimeEstimates.containsKey(calibrationObservation.getCalType())) {
                        calibrationSummaryTimeEstimates.put(calibrationType, new TimeSummary(calibrationType));
                    }
                    TimeSummary timeSummary = calibrationSummaryTimeEstimates.get(calibrationType);
                    timeSummary.setStandardSystemCalibrationStrategyUsed(isStandardSystemCalibrationStrategyUsed);
                    timeSummary.addNumExec(totalNoOfCalibrationExecsPerEB);
                    timeSummary.addTime(totalScanTimeForCurrentCalibration);
                }
            }

            // With sessions, group one is charged once per SB rather than once per execution.
            // Example: a group-one time of 20 min with 4 executions removes 20 / 4 × 3 = 15 min.
            if (isSessionBasedCalculationNeeded && (noOfSBExecs > 1)) {
                totalCalculatedCalibrationTime = totalCalculatedCalibrationTime.minus(timeToExecuteObservingGroupOne.divide(noOfSBExecs).multiply(noOfSBExecs - 1));
            }
            // Only the first SB in the list counts as the first visit.
            isFirstVisit = false;
        }
        
        Log.logger(ObservingTimeCalculator.class).fine("totalCalculatedCalibrationTime (no atm cals) : " + totalCalculatedCalibrationTime);

        // Now get in the number of atm cals
        CalType atmCalType = (new AtmosphericCalObs()).getCalType();

        // The two atm cal counts cover disjoint SBs. Science-target atm cals come from SBs with
        // exactly one science target. Phase-cal atm cals come from SBs with more than one science
        // target and at least one phase calibrator.
        AtmCalList scienceTargetRelatedAtmCals = getNumberOfAtmCalsForScienceTargets(isCalculationForFirstVisitOnly, isCalculationForOneSBExecution);
        AtmCalList phaseCalRelatedAtmCals = getNumberOfAtmCalsForPhaseCalibrations(isCalculationForFirstVisitOnly, isCalculationForOneSBExecution);

        long totalNumberOfAtmCals = 0;
        Time totalAmountOfTimeOnAtmCals = Time.createTimeSec(0);

        totalNumberOfAtmCals = phaseCalRelatedAtmCals.getTotalNumberOfAtmCals() + scienceTargetRelatedAtmCals.getTotalNumberOfAtmCals() + atmCalsAssociatedWithCalibrations;
        totalAmountOfTimeOnAtmCals.aggregate(scienceTargetRelatedAtmCals.getTotalAmountOfTimeForAmtCals().plus(totalAtmCalTimeForCalibrations));
        totalAmountOfTimeOnAtmCals.aggregate(phaseCalRelatedAtmCals.getTotalAmountOfTimeForAmtCals());

        // The atmospheric summary entry is created only when at least one atm cal is counted.
        if (totalNumberOfAtmCals > 0) {
            // Include these in the total
            totalCalculatedCalibrationTime.aggregate(totalAmountOfTimeOnAtmCals);

            if (!calibrationSummaryTimeEstimates.containsKey(atmCalType)) {
                calibrationSummaryTimeEstimates.put(atmCalType, new TimeSummary(atmCalType));
            }
            TimeSummary timeSummary = calibrationSummaryTimeEstimates.get(atmCalType);
            timeSummary.addNumExec(totalNumberOfAtmCals);
            timeSummary.addTime(totalAmountOfTimeOnAtmCals);
            Log.logger(ObservingTimeCalculator.class).fine(String.format("Number of atmcals is %d and will take %s to execute", totalNumberOfAtmCals, totalAmountOfTimeOnAtmCals));
        }

        logger.fine("Total amount of time required for the group one calibrations " + timeToExecuteObservingGroupOne);
        // After the totals are complete, the group-one time gets a fixed 5 min plus two scans of
        // the last phase calibration seen. Example: 12 min of group-one calibrations with a 1 min
        // phase cal scan gives 12 + 5 + 2 = 19 min. This replaces the field with a new object, and
        // the reset at the start of the next call acts on that new object.
        timeToExecuteObservingGroupOne = timeToExecuteObservingGroupOne.plus(Time.createTime(5.0, Time.UNIT_MIN)).plus(phaseCalObsTime.orElse(Time.createTimeSec(0.0)).multiply(2.0));

        Log.logger(ObservingTimeCalculator.class).fine("totalCalculatedCalibrationTime (with atm cals) : " + totalCalculatedCalibrationTime);

        return totalCalculatedCalibrationTime;
    }

    /**
     * An SB is executed using sessions when full polarisation is used.
     *
     * @return true if the SB is to be executed using sessions.
     */
    @Override
    public boolean isSBToBeExecutedUsingSessions() {
        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument - the argument scienceGoal cannot be null");
        }
        boolean result = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
        return result;
    }

    public int getWaterVapourContentUsed() {
        return scienceGoal.getRecommendedWVCIndex();
    }

    /**
     * The data volume is the average data rate times a time. That time is the override time, or
     * the first-visit principal-array time including calibration execution times but no other
     * overheads.
     */
    @Override
    public StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException {
        if (array == null) {
            throw new NullPointerException("Illegal argument - the argument array cannot be null");
        }

        DataRate averageDataRate;
        try {
            averageDataRate = getAverageDataRate(array);
        } catch (UnableToDetermineInstantaneousDataRateException ex) {
            throw new InvalidObsProgramParametersException(ex);
        }

        // Determine the multiplication factor based on the selected type
        double arrayTimeMultiplier = 1.0;
        int noOf12mCompactConfigurations = 0;
        double compactArrayTimeMultiplier = 0.0;

        switch (array) {
            case ARRAY_12M:
                arrayTimeMultiplier = 1.0;
                ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled
                        = Configuration.getConfigurationsToBeScheduled(scienceGoal);
                assert(configurationsToBeScheduled != null);

                // The compact multiplier is scaled by the number of compact configurations.
                noOf12mCompactConfigurations = configurationsToBeScheduled.getCompactConfigurations().size();

                compactArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal)
                        * noOf12mCompactConfigurations;
                break;
            case ARRAY_7M:
                arrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, scienceGoal);
                break;
            case ARRAY_TP:
                arrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal);
                break;
            default:
                throw new RuntimeException("Unknown array requested");
        }

        Time timeToCalculateDataVolumeOver = Time.createTime();

        PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        if (performanceParameters.getNeedsMoreTime()) {
            // Base this on the requested time
            timeToCalculateDataVolumeOver.aggregate(performanceParameters.getDesiredTime().deepCopy());
        } else {
            Array arrayForEstimate = scienceGoal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;
            timeToCalculateDataVolumeOver.aggregate(getTotalRequestedTime(arrayForEstimate, true, false, false));
        }

        // Add the 12-m compact time, or scale the time for the other arrays
        if (Array.ARRAY_12M.equals(array)) {
            // Example: 2 h with a compact multiplier of 0.5 and one compact configuration gives 3
            // h. The 7-m and TP times are scaled instead.
            timeToCalculateDataVolumeOver.aggregate(timeToCalculateDataVolumeOver.multiply(compactArrayTimeMultiplier));
        } else {
            timeToCalculateDataVolumeOver = timeToCalculateDataVolumeOver.multiply(arrayTimeMultiplier);
        }

        StorageVolume estimatedStorageVolume = averageDataRate.getStorageVolume(timeToCalculateDataVolumeOver);
        Log.logger(ObservingTimeCalculator.class).fine(String.format("Estimated storage volume %s (based over %s using a data rate of %s)", estimatedStorageVolume, timeToCalculateDataVolumeOver, averageDataRate));
        return estimatedStorageVolume;
    }

    /**
     * Calculate the instantaneous data rate for the entire scienceGoal.
     *
     * @param array                                  array to be used for calculation.
     * @param isLongbaselineIntegrationTimesToBeModified use to modify the correlator
     *  integration time for a long baseline configuration when Walsh switching is used (otherwise - false).
     *
     * @return an instantaneous data rate in DataRate. It will be zero if the correlator integration
     * time or the spectral scan tunings cannot be determined.
     *
     * @throws UnableToDetermineInstantaneousDataRateException indicates that the data rate could not be determined
     * due to a illegal state being encountered.
     */
    @Override
    public DataRate getPeakDataRate(Array array, boolean isLongbaselineIntegrationTimesToBeModified)
            throws UnableToDetermineInstantaneousDataRateException {

        // A zero rate is returned when the correlator integration duration cannot be found.
        DataRateCalculation dataRateCalculator = new DataRateCalculation(array);
        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
        String spectralModeType = ssp.getType();
        boolean isPureTDM = ssp.isPureTDM();

        Time correlatorIntegrationDuration;
        try {
            correlatorIntegrationDuration = getCorrelatorIntegrationDuration(array);
        } catch (UnableToDetermineCorrelatorIntegrationTimeException ex) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to determine correlator integration time : " + ex.getMessage());
            return DataRate.createDataRate();
        }

        // Set true when the integration times are to be modified for longbaseline 90D TIs
        boolean isModifiedLongbaseline90DWSIntTime = false;

        // The long-baseline integration time is used only when requested and when the 12-m
        // configuration needing the most time has a long-baseline TM1 configuration. If the
        // configurations cannot be found, the unmodified time is kept.
        if (ssp.isWalshSwitching()) {
            try {
                ConfigurationSet solution = Configuration.getConfigurationsToBeScheduled(scienceGoal).getConfigurationRequiringMostTime(RequestedArray.TWELVE_M);
                isModifiedLongbaseline90DWSIntTime = isLongbaselineIntegrationTimesToBeModified && solution.getTM1Configuration().map(c -> c.isLongBaselineConfiguration()).orElse(false);
            } catch (InvalidObsProgramParametersException ex) {
                // ignore - where required
            }

        }

        // Spectral scans are a corner case
        if (ssp.isSpectralScan()) {
            SpectralScan.SpectralScanTunings tunings = null;
            // Only the first spectral scan is used.
            SpectralScan spectralScan = ssp.getAbstractScienceSpectralWindowSpectralScan()[0];
            CorrConfigMode mode = spectralScan.getCorrConfigMode();
            if (mode == CorrConfigMode.INVALID_CORRCONFIGMODE) {
                throw new RuntimeException("Unable to determine the correlator mode");
            }
            try {
                tunings = spectralScan.getTunings();
            } catch (UnableToFindSolutionException ex) {
                return DataRate.createDataRate();
            }
            // Without tunings, the rate is zero.
            if ((tunings == null) || (tunings.getNumberOfTunings() == 0)) {
                return DataRate.createDataRate();
            }

            StorageVolume storageVolume;
            int numberOfSSWs = 0;
            try {
                storageVolume = dataRateCalculator.getSpectralWindowDataVolumePerInteg(mode, spectralScan.getAdvancedWindowSetup(), ssp);
            } catch (ReceiverBand.ReceiverNotFoundException ex) {
                throw new UnableToDetermineInstantaneousDataRateException(ex);
            }
            try {
                numberOfSSWs = tunings.getNumberOfSPWs();
            } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException stex) {
                return DataRate.createDataRate();
            }
            // Example: 2 MB per integration across 4 SPWs is 8 MB, which over 2.048 s gives about
            // 3.9 MB/s. The long-baseline integration is fixed at 2.048 s for pure TDM and 4.096 s
            // otherwise.
            StorageVolume totalStorageVolume = (StorageVolume) storageVolume.times(numberOfSSWs);
            logger.fine("Data rate = " + totalStorageVolume.divide(correlatorIntegrationDuration).getContentInUnits(DataRate.UNIT_MB_S));
            // Use the modified longbaseline integration time when requested
            Time integDur = (isModifiedLongbaseline90DWSIntTime) ?
                    ((isPureTDM) ? Time.createTimeSec(2.048) : Time.createTimeSec(4.096)) :
                    correlatorIntegrationDuration;
            return (DataRate) totalStorageVolume.divide(integDur);
        }

        DataRate totalDataRate = DataRate.createDataRate();

        // Only full and continuum setups are handled; any other type throws.
        if (spectralModeType.equals(SpectralSetupParameters.TYPE_FULL) || spectralModeType.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {
            StorageVolume totalStorageVolume = StorageVolume.createStorageVolume();
            // Use the modified longbaseline integration time when requested
            Time integDur = (isModifiedLongbaseline90DWSIntTime) ?
                    ((isPureTDM) ? Time.createTimeSec(2.048) : Time.createTimeSec(4.096)) :
                    correlatorIntegrationDuration;
            // The rate is the sum over all science windows of the volume per integration, divided
            // by one integration time.
            for (ScienceSpectralWindow window : ssp.getScienceSpectralWindow()) {
                StorageVolume volume;
                try {
                    volume = dataRateCalculator.getSpectralWindowDataVolumePerInteg(window.getCorrConfigMode(), window.getAdvancedWindowSetup(), ssp);
                } catch (ReceiverBand.ReceiverNotFoundException ex) {
                    throw new UnableToDetermineInstantaneousDataRateException(ex);
                }
                totalStorageVolume.aggregate(volume);
            }
            logger.fine("Data rate = " + totalDataRate.getContentInUnits(DataRate.UNIT_MB_S));

            return totalStorageVolume.divide(integDur);
        } else {
            throw new RuntimeException("Unexpected SpectralSetupType : " + spectralModeType);
        }
    }

    /**
     * Return the correlator integration duration used for the given array: 12-m, ACA, etc.,
     *
     * @param array the requested array.
     * @return the correlator integration duration.
     */
    private Time getCorrelatorIntegrationDuration(Array array) throws UnableToDetermineCorrelatorIntegrationTimeException {
        // The first science target of the first matching SB sets the integration duration for the
        // whole array.
        try {
            for (SchedBlock schedBlock : generateSBs(scienceGoal).findSchedBlocks()) {
                if (array.equals(Array.ARRAY_TP) && schedBlock.isTotalPowerScienceSB() ||
                        array.equals(Array.ARRAY_12M) && schedBlock.is12mExtendedArraySB() ||
                        array.equals(Array.ARRAY_7M) && schedBlock.isACA7mArraySB()) {
                    for (Target target : schedBlock.getTarget()) {
                        if (target.hasScienceParameters()) {
                            AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = target.getSpectralSpec().getAbstractCorrelatorConfiguration();
                            return abstractCorrelatorConfiguration.getIntegrationDuration().deepCopy();
                        }
                    }
                }
            }
        } catch (InvalidObsProgramParametersException | UnknownEntityException ex) {
            throw new UnableToDetermineCorrelatorIntegrationTimeException("Unable to find SBs for array:" + array);
        }

        throw new UnableToDetermineCorrelatorIntegrationTimeException("Unable to find SBs for the array " + array);
    }

    /**
     * Defaults: ACA included, 12-m compact included and the polarisation minimum applied.
     */
    @Override
    public Time getTotalTimeForScienceGoal(Boolean omitVisits) throws UnableToCalculateTimeEstimateException {
        return getTotalTimeForScienceGoal(false, omitVisits, false, true);

    }

    /**
     * Retrieve the total requested time for a science goal to be processed through the system. This includes the
     * ACA 7-M and TP times though parts may be turned on or off using the flags.
     *
     * @param isACAomitted                      Set to true if the ACA is to be excluded
     * @param isVisitsOmitted                   Set to true if visits are to be ignored
     * @param is12mCompactArrayOmitted          Set to true if the compact array time is to
     *                                          be omitted from the result
     * @param isPolarisationMinimumToBeApplied  set to true if the minimum time for polarisation is to be applied (otherwise - false).
     * @return the total observation time as currently planned in the science goal
     * @throws UnableToCalculateTimeEstimateException
     */
    @Override
    public Time getTotalTimeForScienceGoal(
            Boolean isACAomitted,
            Boolean isVisitsOmitted,
            Boolean is12mCompactArrayOmitted,
            Boolean isPolarisationMinimumToBeApplied) throws UnableToCalculateTimeEstimateException {
        // The key covers the four flags and the hash of the goal XML. The cache is static and
        // shared across instances.
        Integer hash = Objects.hash(isACAomitted,isVisitsOmitted, is12mCompactArrayOmitted, isPolarisationMinimumToBeApplied,scienceGoal.toXml().hashCode());
        Time time = scienceGoalTimeCache.get(hash);
        if (time != null){
            return time.deepCopy();
        }

        Time totalTimeForScienceGoal = Time.createTimeSec(0.0);

        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();

        // A goal needs at least one spectral window or a spectral scan.
        if ((ssp.getScienceSpectralWindowCount() == 0) && (!ssp.isSpectralScan())) {
            throw new UnableToCalculateTimeEstimateException("No Spectral Window/Element is set.");
        }

        // A user-chosen sensitivity bandwidth must be positive.
        if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(pp.getDesiredSensitivityFrequencyMeasure())) {
            // The band width of interest is the reference frequency
            if (pp.getDesiredSensitivityReferenceFrequencyWidth().getContent() <= 0.0) {
                throw new UnableToCalculateTimeEstimateException("Positive \"Frequency Width\" value must be set in choosing \"User\" type as \"Bandwidth used for Sensitivity\".");
            }
        }

        Time total12mArrayRequestedTime = Time.createTime();

        // For a standalone ACA goal, the 12-m time stays zero.
        boolean isStandAloneACA = scienceGoal.isStandAloneACA();
        try {
            if (isStandAloneACA == false) {
                if (pp.getNeedsMoreTime()) {
                    total12mArrayRequestedTime = pp.getDesiredTime().deepCopy().convertToFriendlyUnit();
                } else {
                    total12mArrayRequestedTime = getTotalRequestedTime(Array.ARRAY_12M, true, false, true).convertToFriendlyUnit();
                }
            }
        } catch (InvalidObsProgramParametersException ex) {
            throw new UnableToCalculateTimeEstimateException(ex);
        }

        Time acaTime = Time.createTime();
        Time tpTime = Time.createTime();
        final boolean useACA = pp.gettrueUseACA();
        final boolean useTP = pp.gettrueUseTP();

        // Standalone ACA should never exclude the 7m time
        if (isStandAloneACA == true) {
            // This overrides the caller's flag.
            isACAomitted = false;
        }

        // TP time is considered only when the ACA is used.
        if ((isACAomitted == false) && (Boolean.TRUE.equals(useACA))) {
            try {
                acaTime = getTotalRequestedTime(Array.ARRAY_7M, true, false, true).convertToFriendlyUnit().convertToFriendlyUnit();
            } catch (InvalidObsProgramParametersException ex) {
                throw new UnableToCalculateTimeEstimateException(ex);
            }

            if (Boolean.TRUE.equals(useTP)) {
                try {
                    tpTime = getTotalRequestedTime(Array.ARRAY_TP, true, false, true).convertToFriendlyUnit();
                } catch (InvalidObsProgramParametersException ex) {
                    throw new UnableToCalculateTimeEstimateException(ex);
                }
            }

        }

        if (isPolarisationMinimumToBeApplied) {
            totalTimeForScienceGoal.aggregate(adjustForFullPolarization(total12mArrayRequestedTime));
        } else {
            totalTimeForScienceGoal.aggregate(total12mArrayRequestedTime);
        }
        
        // The higher time of the ACA and TP is used.
        try {
            // Only the larger of the ACA 7-m and TP times is added. For example, 3 h of 7-m and 4
            // h of TP add 4 h.
            Time maxACATime = (acaTime.isGreaterThan(tpTime)) ? acaTime : tpTime;
            if (is12mCompactArrayOmitted) {
                totalTimeForScienceGoal.aggregate(maxACATime);
            } else if (isStandAloneACA) {
                totalTimeForScienceGoal.aggregate(maxACATime);
            } else {
                // The compact time is derived from the 12-m time without visits, because visits
                // are applied to the whole total below.
                totalTimeForScienceGoal.aggregate(getTimeForSecond12mCompactArray(total12mArrayRequestedTime, isPolarisationMinimumToBeApplied, true).plus(maxACATime));
            }
        } catch (InvalidObsProgramParametersException ex) {
            throw new UnableToCalculateTimeEstimateException(ex);
        }

        // Visits are applied once, to the sum over all arrays.
        if (!isVisitsOmitted) {
            totalTimeForScienceGoal = factorInTimeConstrainedObserving(totalTimeForScienceGoal, (isStandAloneACA) ? Array.ARRAY_7M : Array.ARRAY_12M);
        }
        scienceGoalTimeCache.put(hash,totalTimeForScienceGoal.deepCopy());
        return totalTimeForScienceGoal;
    }

    /**
     * Get the total on-source times (along with the constituent science targets on-source times) for
     * all the generated SBs.
     *
     * @return the on-source data for each SB of the principal array
     * @throws InvalidObsProgramParametersException unable to determine the on-source time
     */
    private List<TimeOnSourceData> getSBOnSourceData() throws InvalidObsProgramParametersException {

        // Use to count the total on source time for all SBs.
        List<TimeOnSourceData> totalTimesOnSourcePerSB = new ArrayList<TimeOnSourceData>(30);
        // Only principal SBs are included: 7-m SBs for a standalone ACA goal, 12-m extended SBs
        // otherwise.
        obsUnitSet = generateSBs(scienceGoal);
        boolean isStandAloneACA = scienceGoal.isStandAloneACA();

        try {
            for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {
                // Use to record the time on source for a given observing group.
                Map<String, Time> observingGroupTOSInformation = new HashMap<>(50);
                Time totalOnSourceTime = Time.createTimeSec(0.0);
                Time totalOnSourceTimeForOneSBExec;
                totalOnSourceTimeForOneSBExec = Time.createTimeSec(0.0);
                // The time recorded per group is for a single execution; the execution count is
                // stored alongside it.
                int numberOfSBExecutions = schedBlock.getSchedBlockControl().getExecutionCount();
                logger.fine("Number of executions of this SB is " + numberOfSBExecutions);
                if (isStandAloneACA) {
                    if (!schedBlock.isACA7mArraySB()) {
                        continue;
                    }
                } else {
                    if (!schedBlock.is12mExtendedArraySB()) {
                        continue;
                    }
                }

                for (ObservingGroup observingGroup : schedBlock.getObservingGroup()) {
                    Time timeOnSourceForThisOGForOneSBExec = Time.createTimeSec(0.0);
                    GroupType groupType;
                    try {
                        groupType = GroupType.getGroupType(observingGroup.getName());
                    } catch (UnknownObservingGroupTypeException e) {
                        throw new InvalidObsProgramParametersException(e);
                    }
                    // Non-science groups are recorded with zero time, so a lookup by their name
                    // does not throw.
                    if (groupType.equals(GroupType.SCIENCE)) {
                        totalOnSourceTimeForOneSBExec.setContent(0.0);
                        for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                            // Only the first science parameters of each target count.
                            orderedTarget.getTarget().getFirstScienceParameters().ifPresent(t -> {
                                Time scienceParametersTime = t.getIntegrationTime().getTime();
                                totalOnSourceTimeForOneSBExec.aggregate(scienceParametersTime);
                                timeOnSourceForThisOGForOneSBExec.aggregate(scienceParametersTime);
                            });
                        }
                    }
                    observingGroupTOSInformation.put(observingGroup.getName(), timeOnSourceForThisOGForOneSBExec);
                }
                TimeOnSourceData timeOnSourceData = new TimeOnSourceData(schedBlock, numberOfSBExecutions);
                for (String observingGroupName : observingGroupTOSInformation.keySet()) {
                    logger.fine("TOS for OG " + observingGroupName + " is " + observingGroupTOSInformation.get(observingGroupName));
                    // Capture the time for this observing group
                    timeOnSourceData.addTimeOnSourceForObservingGroup(observingGroupName, observingGroupTOSInformation.get(observingGroupName));
                }
                totalTimesOnSourcePerSB.add(timeOnSourceData);
                logger.fine("Total on-source time recorded for SB (including intrascan latencies and " + numberOfSBExecutions + " executions) " + schedBlock.getEntityID() + " is " + totalOnSourceTime);
            }
        } catch (UnknownEntityException e) {
            throw new InvalidObsProgramParametersException(e);
        }
        return totalTimesOnSourcePerSB;
    }

    /**
     * Determine the time on source data for a single SB
     *
     * @return a time on source data object for the requested SB
     * @throws InvalidObsProgramParametersException
     */
    private static TimeOnSourceData getSBOnSourceData(SchedBlock schedBlock) throws InvalidObsProgramParametersException {
        // Use to record the time on source for a given observing group.
        Map<String, Time> observingGroupTOSInformation = new HashMap<String, Time>(40);
        // This variant works on any single SB, without the principal-array filter.
        Time totalOnSourceTimeForOneSBExec;
        totalOnSourceTimeForOneSBExec = Time.createTimeSec(0.0);
        Integer numberOfSBExecutions = schedBlock.getSchedBlockControl().getExecutionCount();

        for (ObservingGroup observingGroup : schedBlock.getObservingGroup()) {
            Time timeOnSourceForThisOGForOneSBExec = Time.createTimeSec(0.0);
            GroupType groupType;
            try {
                groupType = GroupType.getGroupType(observingGroup.getName());
            } catch (UnknownObservingGroupTypeException e) {
                throw new InvalidObsProgramParametersException(e);
            }
            if (groupType.equals(GroupType.SCIENCE)) {
                totalOnSourceTimeForOneSBExec.setContent(0.0);
                for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                    Target target = orderedTarget.getTarget();
                    target.getFirstScienceParameters().ifPresent(s -> {
                        Time itos = s.getIntegrationTime().getTime();
                        totalOnSourceTimeForOneSBExec.aggregate(itos);
                        timeOnSourceForThisOGForOneSBExec.aggregate(itos);
                    });
                }
            }
            observingGroupTOSInformation.put(observingGroup.getName(), timeOnSourceForThisOGForOneSBExec);
        }

        TimeOnSourceData totalTimesOnSourcePerSB = new TimeOnSourceData(schedBlock, numberOfSBExecutions);
        for (String observingGroupName : observingGroupTOSInformation.keySet()) {
            // Capture the time for this observing group
            totalTimesOnSourcePerSB.addTimeOnSourceForObservingGroup(observingGroupName, observingGroupTOSInformation.get(observingGroupName));
        }
        return totalTimesOnSourcePerSB;
    }


    /**
     * Determine the number of atmospheric calibrations associated with the phase calibrations. This applies only
     * to SBs that do not have exactly one science target and that contain phase calibrators.
     *
     * @param calculateForFirstVisitOnly to return only the details associated with the first visit (otherwise, false)
     * @param calculateForOneSBExecution to return only the details associated with a single execution of the SB (otherwise, false)
     * @return the details of the number of atmospheric calibrations associated with the phase calibrations
     */
    private AtmCalList getNumberOfAtmCalsForPhaseCalibrations(boolean calculateForFirstVisitOnly, boolean calculateForOneSBExecution) throws InvalidObsProgramParametersException {
        AtmCalList calRelatedAtmCals = new AtmCalList();

        obsUnitSet = generateSBs(scienceGoal);
        boolean isStandAloneACA = scienceGoal.isStandAloneACA();
        try {
            for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {

                AtmCalsForSB atmCalsForCurrentSB = new AtmCalsForSB();

                if (isStandAloneACA) {
                    if (!schedBlock.isACA7mArraySB()) {
                        continue;
                    }
                } else {
                    if (!schedBlock.is12mExtendedArraySB()) {
                        continue;
                    }
                }

                // SBs with exactly one science target are counted by
                // getNumberOfAtmCalsForScienceTargets instead. When only the first visit is
                // wanted, meeting such an SB ends the search.
                if (schedBlock.getScienceTargets().size() == 1) {
                    if (calculateForFirstVisitOnly) {
                        break;
                    }
                    continue;
                }

                List<Target> phaseCals = Arrays.stream(schedBlock.getTarget()).filter(t -> t.hasPhaseCalParameters()).collect(Collectors.toList());

                // An SB without phase calibrators adds no entry.
                if (phaseCals.size() == 0) {
                    continue;
                }

                Time sbOnSourceTime = getSBOnSourceData(schedBlock).getTimeOnSourcePerSBExecution();

                // Only the first phase calibrator and its first parameters set the cycle times.
                Target phaseCal = phaseCals.get(0);
                PhaseCalParameters phaseCalParameters = phaseCal.getPhaseCalParametersList()[0];
                assert (phaseCalParameters != null);

                long atmCalCycleTimeSecs = (long) AtmosphericTimer.getCycleTime(phaseCal.getSpectralSpec().getReceiverBand()).getSecs();
                Log.logger(ObservingTimeCalculator.class).fine("Atm cal cycleTime used: " + atmCalCycleTimeSecs + " for " + phaseCal.getSpectralSpec().getReceiverBand());
                long phaseCalCycleTimeSecs = (long) phaseCalParameters.getCycleTime().getSecs();

                long timeUntilNextAtmCal = 0;
                long noOfAtmCals = 0;
                // The loop steps through the SB's on-source time in phase cal cycles. It starts an
                // atm cal on the first step and again whenever a full atm cal cycle has passed
                // since the last one. Example: 600 s on source, a 120 s phase cycle and a 300 s
                // atm cycle give steps at 0, 120, 240, 360 and 480 s, with atm cals at 0 and 360
                // s, so 2 in total. The phase cal cycle must be positive for the loop to advance.
                for (int sbExecutionTimerCounterSecs = 0; sbExecutionTimerCounterSecs < sbOnSourceTime.getSecs(); sbExecutionTimerCounterSecs += phaseCalCycleTimeSecs) {
                    timeUntilNextAtmCal = timeUntilNextAtmCal - phaseCalCycleTimeSecs;

                    if (timeUntilNextAtmCal <= 0) {
                        // Do the calibration - assumption the executions are the same time.
                        ++noOfAtmCals;
                        timeUntilNextAtmCal = atmCalCycleTimeSecs;
                    }
                }

                atmCalsForCurrentSB.add(noOfAtmCals);

                // The execution count multiplies the atm cal total and must not be zero, because
                // totalling an entry with a zero count throws.
                atmCalsForCurrentSB.setSbExecutionCount((calculateForOneSBExecution) ? 1 : schedBlock.getSchedBlockControl().getExecutionCount());
                calRelatedAtmCals.add(atmCalsForCurrentSB);
            }
        } catch (UnknownEntityException ex) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to determine the number of phase cal atm cals.");
        }

        return calRelatedAtmCals;
    }

    /**
     * used to retrieve the number of atmCals associated with the science target calibration
     *
     * @param calculateForFirstVisitOnly set to true if the first visit is required
     * @param calculateForOneSBExecution used to prevent multiple counting when doing multiple SB executions
     * @return a list of the AtmCalsForSB details
     * @throws InvalidObsProgramParametersException
     */
    private AtmCalList getNumberOfAtmCalsForScienceTargets(boolean calculateForFirstVisitOnly, boolean calculateForOneSBExecution)
            throws InvalidObsProgramParametersException {
        AtmCalList scienceAtmCalsList = new AtmCalList();

        obsUnitSet = generateSBs(scienceGoal);
        boolean isStandAloneACA = scienceGoal.isStandAloneACA();
        try {
            for (SchedBlock schedBlock : obsUnitSet.findSchedBlocks()) {
                if (isStandAloneACA) {
                    if (!schedBlock.isACA7mArraySB()) {
                        continue;
                    }
                } else {
                    if (!schedBlock.is12mExtendedArraySB()) {
                        continue;
                    }
                }

                List<Target> scienceTargets = schedBlock.getScienceTargets();

                // SBs with several science targets are left to the phase-cal count. When only the
                // first visit is wanted, the search ends at the first principal SB that has any
                // science target.
                if ((scienceTargets == null) || (scienceTargets.size() == 0)) {
                    Log.logger(ObservingTimeCalculator.class).warning("No science targets found in SB");
                } else if (scienceTargets.size() > 1) {
                    if (calculateForFirstVisitOnly) {
                        break;
                    }
                } else {
                    getAtmCalsForScienceTargetsForSB(calculateForOneSBExecution, scienceAtmCalsList, schedBlock);
                    if (calculateForFirstVisitOnly) {
                        break;
                    }
                }
            }
        } catch (UnknownEntityException e) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to determine the number of atm cals.");
        }

        return scienceAtmCalsList;
    }

    /**
     * Get the number of atm cals needed by the science target for the given SB.
     *
     * @param calculateForOneSBExecution
     * @param scienceAtmCalsList         the accumulating list for the atm cals
     * @param schedBlock                 the sched block to be considered
     */
    public static void getAtmCalsForScienceTargetsForSB(boolean calculateForOneSBExecution, AtmCalList scienceAtmCalsList, SchedBlock schedBlock) {
        // One entry per SB collects one count per science target. An SB with no science targets
        // leaves the execution count at zero, and totalling such an entry throws.
        AtmCalsForSB scienceAtmCals = new AtmCalsForSB();
        List<Target> scienceTargets = schedBlock.getScienceTargets();

        for (Target scienceTarget : scienceTargets) {
            ScienceParameters scienceParameters = scienceTarget.getScienceParametersList()[0];
            assert (scienceParameters != null);

            Time cycleTime = AtmosphericTimer.getCycleTime(scienceTarget.getSpectralSpec().getReceiverBand());
            Log.logger(ObservingTimeCalculator.class).fine("Atm cal cycleTime used: " + cycleTime + " for " + scienceTarget.getSpectralSpec().getReceiverBand());
            assert ((cycleTime != null) && (!cycleTime.isZero()));

            // Example: 1500 s of integration with a 600 s atm cycle needs ceil(2.5) = 3 atm cals
            // per execution.
            long numberOfAtmCals = (long) Math.ceil(scienceParameters.getIntegrationTime().getSecs() / cycleTime.getSecs());
            scienceAtmCals.add(numberOfAtmCals);
            scienceAtmCals.setSbExecutionCount((calculateForOneSBExecution) ? 1 : schedBlock.getSchedBlockControl().getExecutionCount());
        }
        scienceAtmCalsList.add(scienceAtmCals);
    }


    /**
     * Determine the total time for executing the calibrations from the generated SB.
     * <p>
     * Included in the total is the scan time required for the atm calibrations.
     * </p>
     *
     * @return the total estimated calibration time
     */
    private static Time getCalibrationTimesEstimateFromSB(SchedBlock sb, ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException {

        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        if (sb == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: sb");
        }
        int numberOfCalibrationsInGroupOne = 0;
        int numberOfCalibrationsInScienceGroups = 0;


        // The result covers a single SB execution.
        Time totalCalculatedCalibrationTime = Time.createTime();

        // Time on source for all the science targets of the SB
        TimeOnSourceData timeOnSourceDataForThisSB = getSBOnSourceData(sb);

        final Time overheadTimeForCalObs = Time.createTimeSec(0.0);

        EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema;
        try {
            sbGenerationSchema = SchedBlockWorker.determineSBGenerationSchema(scienceGoal, sb);
        } catch (UnknownEntityException ex) {
            throw new InvalidObsProgramParametersException(ex);
        }
        // The maximum on-source time per execution is the nominal SB length divided by this ratio;
        // a ratio of 2 halves it.
        double nominalToTOSRatio = SchedBlockExpert.getNominalExecutionTimeToTOSRatio(sbGenerationSchema);

        // Determine the maximum time on source per SB execution based on the mode type
        Time maxPermissibleTimeOnSourcePerSBExec = SchedBlockExpert.NOMINAL_SB_LENGTH.divide(nominalToTOSRatio);
        for (ObservingGroup observingGroup : sb.getObservingGroup()) {
            Time totalTOSForThisOG = timeOnSourceDataForThisSB.getTimeOnSourceForObservingGroup(observingGroup.getName());
            // If there are two spectral specs (spectral setup) we have to determine the number of calibrations that are needed.
            String lastSpectralSpec = null;
            for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                Target target = orderedTarget.getTarget();

                // Only the first observing parameters of the target are considered
                ObservingParameters observingParameters = target.getObservingParameters()[0];
                if (!observingParameters.isScienceParameters()) {
                    CalibratorParameters calibratorParameters = (CalibratorParameters) observingParameters;

                    Time calibrationExecutionTime = calibratorParameters.getDefaultIntegrationTime().deepCopy();

                    Time calibrationCycleTime = calibratorParameters.getCycleTime();
                    if (observingParameters.isPointingCalParameters()) {
                        calibrationExecutionTime = Time.createTimeSec(POINTING_CAL_EXECUTION_TIME);
                    }

                    int noOfCalibrationExecutions = 1;
                    // If it is not a Phase Calibration the atmcal executions need to be added in
                    if (!observingParameters.isPhaseCalParameters()) {
                        calibrationExecutionTime.aggregate(ATM_CAL_TIME);
                    }

                    // In the calibrator group, a calibration is counted once per change of
                    // spectral spec and its time is charged once, or twice for a phase
                    // calibration.
                    if (observingGroup.getIndex() == ObservingGroupManager.ObservingGroupType.CALIBRATOR.getNominalObservingGroup()) {
                        if ((lastSpectralSpec == null) || (!lastSpectralSpec.equals(target.getSpectralSpec().getEntityPartId()))) {
                            ++numberOfCalibrationsInScienceGroups;
                            lastSpectralSpec = target.getSpectralSpec().getEntityPartId();
                        }
                    } else {
                        // For the time on the source needs to less than the nominal
                        // scheduler SB execution time allocation
                        if (calibrationCycleTime.isLessThan(maxPermissibleTimeOnSourcePerSBExec)) {
                            // Example: 3600 s of group on-source time with a 900 s cycle gives 4
                            // runs.
                            noOfCalibrationExecutions = (int) Math.ceil(totalTOSForThisOG.getSecs() / calibrationCycleTime.getSecs());
                        }
                        numberOfCalibrationsInScienceGroups += noOfCalibrationExecutions;
                    }

                    // A phase calibration is executed at least twice
                    if (target.hasPhaseCalParameters()) {
                        if (noOfCalibrationExecutions == 1) {
                            noOfCalibrationExecutions = 2;
                            ++numberOfCalibrationsInScienceGroups;
                        }
                    }
                    totalCalculatedCalibrationTime.aggregate(calibrationExecutionTime.multiply(noOfCalibrationExecutions));
                }
            }
        }
        // More than two observing groups, or a spectral scan, means multiple tunings.
        boolean isMultipleTuning = sb.getObservingGroupCount() > 2 || sbGenerationSchema.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN);

        // Three pointing calibrations per observing group for multiple tunings, otherwise three in total
        int noOfPointingCals = (isMultipleTuning) ? sb.getObservingGroupCount() * 3 : 3;

        // Example: 4 groups give 12 pointings of 120 s each, 24 min; a single tuning gives 3
        // pointings, 6 min.
        totalCalculatedCalibrationTime.aggregate(Time.createTimeSec(POINTING_CAL_EXECUTION_TIME).multiply(noOfPointingCals));

        // Pointing calibrations also add scan latencies through these counts.
        if (isMultipleTuning) {
            numberOfCalibrationsInScienceGroups += noOfPointingCals;
        } else {
            // Only 1 for group one
            ++numberOfCalibrationsInGroupOne;
            // Two for the science group
            numberOfCalibrationsInScienceGroups += 2;
        }

        AtmCalList scienceTargetAtmCalList = new AtmCalList();
        // Science-target atm cals are counted for one execution. Each adds ATM_CAL_TIME and two
        // scan latencies.
        getAtmCalsForScienceTargetsForSB(true, scienceTargetAtmCalList, sb);
        long totalNumberOfScienceAtmCals = scienceTargetAtmCalList.getTotalNumberOfAtmCals();
        totalCalculatedCalibrationTime.aggregate(ATM_CAL_TIME.multiply(totalNumberOfScienceAtmCals));
        // Two scan latencies for each science atm cal
        overheadTimeForCalObs.aggregate(SCAN_LATENCY.multiply((2 * totalNumberOfScienceAtmCals), true));

        // Example: 5 science atm cals add 10 latencies, 100 s. Group-one calibrations add one
        // latency each, and other groups add two.
        overheadTimeForCalObs.aggregate(SCAN_LATENCY.multiply(numberOfCalibrationsInGroupOne));
        Log.logger(ObservingTimeCalculator.class).fine("Total intrasource overhead for group one is " + SCAN_LATENCY.multiply(numberOfCalibrationsInGroupOne) + " for " + numberOfCalibrationsInGroupOne + " calibrations");
        // All for the two legs
        overheadTimeForCalObs.aggregate(SCAN_LATENCY.multiply(numberOfCalibrationsInScienceGroups).multiply(2.0));
        Log.logger(ObservingTimeCalculator.class).fine("Total intrasource overhead for all science groups is " + SCAN_LATENCY.multiply(numberOfCalibrationsInScienceGroups) + " for " + numberOfCalibrationsInScienceGroups + " calibrations");
        totalCalculatedCalibrationTime.aggregate(overheadTimeForCalObs);
        return totalCalculatedCalibrationTime;
    }


    /**
     * Heuristic for the number of pointing calibrations of an observing group
     *
     * @param observingGroup     the observing group currently being processed
     * @param noOfTunings        the number of spectral tunings
     * @param sbTimeEstimateHelper
     * @return the number of pointings that are expected to be associated with a source
     */
    private int getNoOfPointingCalibrations(SBTimeEstimateHelper sbTimeEstimateHelper, ScienceGoal scienceGoal, GroupType observingGroup, int noOfTunings) {
        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        if (observingGroup == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: observingGroup");
        }

        // A spectral scan or more than one tuning counts as multiple tuning.
        boolean isMultipleTuning = scienceGoal.getSpectralSetupParameters().isSpectralScan() || (noOfTunings > 1);

        String calibrationStrategy = scienceGoal.getCalibrationSetupParameters().getSelection();

        // System strategy: one calibrator-group pointing, and one science-group pointing (two with
        // multiple tuning). Alternate strategy: two calibrator-group pointings, and one
        // science-group pointing (three with multiple tuning). Multiple tuning means no
        // calibrator-group pointings. User strategy: counted from the recorded calibrations.
        switch (observingGroup) {
            case CALIBRATORS:
                if (isMultipleTuning) {
                    return 0;
                }
                if (calibrationStrategy.equals(CalibrationSetupParameters.SELECTION_SYSTEM)) {
                    return 1;
                } else if (calibrationStrategy.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE)) {
                    return 2;
                } else {
                    return getNoOfPointingCalibrationsForUserDefinedStrategy(sbTimeEstimateHelper, observingGroup);
                }
            case SCIENCE:
                if (calibrationStrategy.equals(CalibrationSetupParameters.SELECTION_SYSTEM)) {
                    return (isMultipleTuning) ? 2 : 1;
                } else if (calibrationStrategy.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE)) {
                    return (isMultipleTuning) ? 3 : 1;
                } else {
                    return getNoOfPointingCalibrationsForUserDefinedStrategy(sbTimeEstimateHelper, observingGroup);
                }
            default:
                throw new RuntimeException("observingGroup not recognised " + observingGroup);
        }
    }

    /**
     * Private helper method to determine the sub-scan latency overheads for a single execution of the SB,
     * plus the SB execution overhead
     *
     * @param schedBlock
     * @return the on source overheads
     */
    private static Time getOnSourceOverheadsTime(SchedBlock schedBlock) throws InvalidObsProgramParametersException {
        // Example: 600 s of integration with 60 s subscans gives 10 subscans, 15 s, plus 300 s of
        // SB execution overhead, 315 s.
        Integer noOfSubScans = 0;

        for (ObservingGroup observingGroup : schedBlock.getObservingGroup()) {
            GroupType groupType;
            try {
                groupType = SBTimeEstimateHelper.getGroupType(observingGroup.getName());
            } catch (UnknownObservingGroupTypeException e) {
                throw new InvalidObsProgramParametersException(e);
            }
            if (groupType.equals(GroupType.SCIENCE)) {
                for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                    Target target = orderedTarget.getTarget();
                    for (ScienceParameters targetScienceParameters : target.getScienceParametersList()) {
                        double subScanDuration = targetScienceParameters.getSubScanDuration().getContentInDefaultUnits();
                        noOfSubScans += (int) Math.ceil(targetScienceParameters.getIntegrationTime().divide(subScanDuration).getContent());
                    }
                }
            }
        }

        return SUBSCAN_LATENCY.multiply(noOfSubScans).plus(SB_EXEC_OVERHEAD);
    }

    /**
     * Determine the time on source for the SB
     *
     * @param schedBlock                     the SB to be considered
     * @param isTimeForSingleExecutionRequired if set to true returns the time just for a single
     *                                         SB execution
     * @return the time on source for one or for all executions of the SB
     * @throws InvalidObsProgramParametersException
     * @throws UnknownObservingGroupTypeException
     */
    public static Time getTotalTOSTimeForSB(SchedBlock schedBlock, boolean isTimeForSingleExecutionRequired)
            throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException {
        // The on-source time for one execution is optionally multiplied by the execution count.
        Time executionTime = Time.createTimeSec(0);
        executionTime.aggregate(getSBOnSourceData(schedBlock).getTimeOnSourcePerSBExecution());

        // Multiply by the number of SB executions
        if (!isTimeForSingleExecutionRequired) {
            executionTime = executionTime.multiply(schedBlock.getSchedBlockControl().getExecutionCount());
        }

        return executionTime;
    }

    /**
     * Determine the execution time for the SB
     *
     * @param schedBlock                     the SB to be considered
     * @param scienceGoal the science goal to be considered
     * @return the Time required for all the executions of the SB
     * @throws InvalidObsProgramParametersException
     * @throws UnknownObservingGroupTypeException
     */
    public static Time getExecutionTimeForSB(SchedBlock schedBlock, ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException {
        // Calibration, on-source and overhead times are summed for one execution, then multiplied
        // by the execution count.
        Time executionTime = Time.createTimeSec(0);
        // Take into account any overheads associated with calibration (pointing, atmospheric calibration)
        executionTime.aggregate(getCalibrationTimesEstimateFromSB(schedBlock, scienceGoal));

        executionTime.aggregate(getSBOnSourceData(schedBlock).getTimeOnSourcePerSBExecution());

        // Include the on source overheads
        executionTime.aggregate(getOnSourceOverheadsTime(schedBlock));

        // This logging recomputes each part and runs only at fine level.
        if (Log.logger(ObservingTimeCalculator.class).fine()) {
            Log.logger(ObservingTimeCalculator.class).fine("Execution time (mins) for a single SB execution is : " + executionTime.getContentInUnits(Time.UNIT_MIN));
            Log.logger(ObservingTimeCalculator.class).fine("Calibration times : " + getCalibrationTimesEstimateFromSB(schedBlock, scienceGoal));
            Log.logger(ObservingTimeCalculator.class).fine("On-source time : " + getSBOnSourceData(schedBlock).getTimeOnSourcePerSBExecution());
            Log.logger(ObservingTimeCalculator.class).fine("Total on source time : " + getSBOnSourceData(schedBlock).getTimeOnSourcePerSBExecution().multiply(schedBlock.getSchedBlockControl().getExecutionCount()));
            Log.logger(ObservingTimeCalculator.class).fine("On-source overheads : " + getOnSourceOverheadsTime(schedBlock));
            Log.logger(ObservingTimeCalculator.class).fine("Total calculated SB execution time is : " + executionTime.multiply(schedBlock.getSchedBlockControl().getExecutionCount()));
        }


        // Multiply by the number of SB executions
        return executionTime.multiply(schedBlock.getSchedBlockControl().getExecutionCount());
    }

    /**
     * Only the first-visit OUS is searched, and the execution count of its first matching SB is
     * returned. The result is 0 when there is none. Other arrays throw at the first SB, but an
     * empty OUS returns 0.
     */
    public int getSBExecutionCount(Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
        generateSBs(scienceGoal);

        ObsUnitSet ousToSearch = obsUnitSet.getObsUnitSet(0).getObsUnitSet(0);
        for (SchedBlock schedBlock : ousToSearch.findSchedBlocks()) {
            switch (array) {
                case ARRAY_12M:
                    if (schedBlock.is12mExtendedArraySB()) {
                        return schedBlock.getSchedBlockControl().getExecutionCount();
                    }
                    break;
                case ARRAY_7M:
                    if (schedBlock.isACA7mArraySB()) {
                        return schedBlock.getSchedBlockControl().getExecutionCount();
                    }
                    break;
                default:
                    throw new RuntimeException("Unable to process array type " + array);
            }
        }

        return 0;
    }

    /**
     * Determine the average data rate for the given array, i.e. the peak data rate scaled by the ratio of the
     * data taking time to the total requested time.
     *
     * @param array the array being considered
     * @return the average data rate, zero if it cannot be calculated
     * @throws UnableToDetermineInstantaneousDataRateException
     */
    public DataRate getAverageDataRate(Array array) throws UnableToDetermineInstantaneousDataRateException {
        // The average rate is the peak rate scaled by the data-taking time over the total time.
        // Example: a 100 MB/s peak with 3 h of data taking in 4 h gives 75 MB/s. Any failure gives
        // a zero rate.
        try {
            boolean isNeeding12mCompactTime = array.equals(Array.ARRAY_12M);
            Time dataTakingTimeForArrayRelatedSBsToExecute = getTotalRequestedTime(array, true, false, false);
            Time totalRequestedTime = getTotalRequestedTime(array, true, false, true);
            if (isNeeding12mCompactTime) {
                dataTakingTimeForArrayRelatedSBsToExecute.aggregate(getTotalRequestedTime(array, true, true, false));
                totalRequestedTime.aggregate(getTotalRequestedTime(array, true, true, true));
            }
            DataRate peakDataRate = getPeakDataRate(array, false);
            DataRate averageDataRate = peakDataRate.multiply(dataTakingTimeForArrayRelatedSBsToExecute.getSecs()).divide(totalRequestedTime.getSecs());
            double averageDataRateMBperSec = averageDataRate.getContentInUnits(DataRate.UNIT_MB_S);
            // Above the warning rate with Walsh switching, the rate is recomputed with the
            // long-baseline integration times.
            if (scienceGoal.getSpectralSetupParameters().isWalshSwitching()
                    && averageDataRateMBperSec > AlmaPolicies.getInstance().getWarningDataRateMBPS()) {
                // Recalculate with the modified long baseline integration times
                peakDataRate = getPeakDataRate(array, true);
                averageDataRate = peakDataRate.multiply(dataTakingTimeForArrayRelatedSBsToExecute.getSecs()).divide(totalRequestedTime.getSecs());
            }
            Log.logger(ObservingTimeCalculator.class).fine(String.format("Average data rate for %s is %s (peak %s). Data taking time %s (total requested time %s)", StringUtils.trim(array.toString()), averageDataRate, peakDataRate, dataTakingTimeForArrayRelatedSBsToExecute, totalRequestedTime));
            return averageDataRate;
        } catch (InvalidObsProgramParametersException ex) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to calculate the average data rate " + ex.getMessage());
            return DataRate.createDataRate();
        }
    }

    /**
     * Determine the instantaneous data rates of the spectral specs of the generated SBs. Only the 12-m array
     * is supported.
     *
     * @param array the requested array
     * @return the instantaneous data rates
     * @throws UnableToDetermineInstantaneousDataRateException
     */
    public List<DataRate> getInstantaneousDataRates(RequestedArray array)
            throws UnableToDetermineInstantaneousDataRateException {
        List<DataRate> instantaneousDataRates = new ArrayList<>();
        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        ObsUnitSet ous;
        try {
            ous = generateSBs(scienceGoal);
        } catch (InvalidObsProgramParametersException ex) {
            throw new UnableToDetermineInstantaneousDataRateException(ex);
        }
        // Only the 12-m array is handled; its compact and extended SBs are included.
        switch (array) {
            case TP:
                ImmutableSet.of(SBGeneratorTemplate.SchedBlockType.TPSCIENCE);
                throw new RuntimeException("TP is not supported");
            case TWELVE_M: {
                Set<SBGeneratorTemplate.SchedBlockType> expectedSchedBlockType = ImmutableSet.of(SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                        SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
                assert (expectedSchedBlockType != null);
                List<SchedBlock> schedBlocks;
                try {
                    schedBlocks = ous.findSchedBlocks().stream()
                            .filter(sb1 -> expectedSchedBlockType.contains(sb1.getSbGenerationContext().getSBType()))
                            .collect(Collectors.toList());
                } catch (UnknownEntityException ex) {
                    throw new UnableToDetermineInstantaneousDataRateException(ex);
                }
                for (SchedBlock sb : schedBlocks) {
                    for (SpectralSpec ss : sb.getSpectralSpec()) {
                        AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
                        cc.getDataRateCalculator().updateDataRateForConfig(cc, RequestedArray.TWELVE_M.getControlBlockArray());
                        instantaneousDataRates.add(ss.getInstantaneousDataRate());
                    }
                }
                return instantaneousDataRates;
            }
            case SEVEN_M:
                ImmutableSet.of(SBGeneratorTemplate.SchedBlockType.ACA7M);
                throw new RuntimeException("The 7-m is not supported");
            default:
                throw new RuntimeException("Unexpected array type : " + array);
        }
    }

    /**
     * These are the overhead kinds that can be selected for getOverheadTimes.
     */
    public enum Overheads {
        CALIBRATIONEXECTIMES, ONSOURCEOVERHEADS, CALIBRATIONOVERHEADS, CALIBRATIONSLEWTIME;
    }

    public static class Builder {
        private ScienceGoal scienceGoal;
        /**
         * 0.0 means "use Antenna.BEAMSIZE_FACTOR".
         */
        private double beamsize_factor = 0.0;
        private ObsUnitSet obsUnitSet;
        private boolean noSBGeneration = false;

        /**
         * @param scienceGoal the scienceGoal to set
         */
        public Builder scienceGoal(ScienceGoal scienceGoal) {
            this.scienceGoal = scienceGoal;
            return this;

        }

        /**
         * @param noSBGeneration the noSBGeneration to set
         */
        public Builder noSBGeneration(boolean noSBGeneration) {
            this.noSBGeneration = noSBGeneration;
            return this;

        }

        /**
         * @param beamsize_factor the beamsize_factor to set
         */
        public Builder beamsize_factor(double beamsize_factor) {
            this.beamsize_factor = beamsize_factor;
            return this;
        }


        /**
         * @param obsUnitSet the obsUnitSet to set
         */
        public Builder obsUnitSet(ObsUnitSet obsUnitSet) {
            this.obsUnitSet = obsUnitSet;
            return this;
        }

        public ObservingTimeCalculator build() {
            return new ObservingTimeCalculator(this);
        }
    }

    /**
     * Helper to track the time on source and the number of SB executions.
     * <p>
     * Note - time required for SB executions is the SUM of the times required for constituents
     * </p>
     */
    private static class TimeOnSourceData {
        private SchedBlock schedBlock;
        private Integer noOfSBExecutions;
        /**
         * Keyed by observing group name; the time for each group is for a single execution.
         */
        private Map<String, Time> onSourceTimePerObservingGroup = new HashMap<String, Time>(30);

        public TimeOnSourceData(SchedBlock schedBlock, Integer noOfSBExecutions) {
            this.schedBlock = schedBlock;
            setNoOfSBExecutions(noOfSBExecutions);
        }

		public void addTimeOnSourceForObservingGroup(String groupName, Time timeOnSource) {
            // Adding a name again replaces its time.
            onSourceTimePerObservingGroup.put(groupName, timeOnSource);
        }

        /**
         * Only names recorded for the SB are known; the calibration count relies on every group
         * being recorded.
         */
        public Time getTimeOnSourceForObservingGroup(String groupName) throws UnknownObservingGroupTypeException {
            if (! onSourceTimePerObservingGroup.containsKey(groupName)) {
                throw new UnknownObservingGroupTypeException("Unknown OG " + groupName + " found ");
            }

            return onSourceTimePerObservingGroup.get(groupName);
        }

        public SchedBlock getSchedBlock() {
            return schedBlock;
        }

        /**
         * The total on source time for a single execution of the SB
         *
         * @return the sum of the on source times of all observing groups
         */
        public Time getTimeOnSourcePerSBExecution() {
            // Non-science groups hold zero, so this equals the science on-source time per
            // execution.
            Time totalTOSPerExecution = Time.createTimeSec(0.0);
            for (Time tosForThisGroup : onSourceTimePerObservingGroup.values()) {
                totalTOSPerExecution.aggregate(tosForThisGroup);
            }
            return totalTOSPerExecution;
        }

        public Integer getNoOfSBExecutions() {
            return noOfSBExecutions;
        }

        @Override
        public String toString() {
            return new String("Time on source per SB exec is " + getTimeOnSourcePerSBExecution() + " no of SB execs is " + getNoOfSBExecutions());
        }

        /**
         * @param noOfSBExecutions the noOfSBExecutions to set
         */
        public void setNoOfSBExecutions(Integer noOfSBExecutions) {
            this.noOfSBExecutions = noOfSBExecutions;
        }
    }

    /**
     * Records the number of atmospheric calibrations for an SB
     */
    private static class AtmCalsForSB {
        /**
         * Holds the atm cal counts for the science targets or phase calibrators of one SB. Totals
         * multiply the summed counts by the execution count; for example, counts of 3 and 2 with 4
         * executions give 20.
         */
        final List<Long> atmCals = new ArrayList<Long>();
        int sbExecutionCount = 0;

        final void setSbExecutionCount(int sbExecutionCount) {
            this.sbExecutionCount = sbExecutionCount;
        }

        public void add(long numberOfAtmCals) {
            atmCals.add(numberOfAtmCals);
        }

		/**
		 * A zero execution count throws rather than returning zero.
		 */
		public long getTotalNumberOfAtmCals() {
            if (sbExecutionCount == 0) {
                throw new IllegalArgumentException("Illegal argument: sbExecutionCount  (" + sbExecutionCount + ") " + "did not pass the test: sbExecutionCount  == 0");
            }
            long totalNumberOfAtmCals = 0L;
            for (Long noOfAtmCals : atmCals) {
                totalNumberOfAtmCals += noOfAtmCals;
            }
            totalNumberOfAtmCals *= sbExecutionCount;

            Log.logger(AtmCalList.class).fine("Total number of atm cals for science targets is: " + totalNumberOfAtmCals);

            return totalNumberOfAtmCals;
        }

        /**
         * The time is ATM_CAL_TIME for each counted atm cal, executions included.
         */
        public Time getTotalAmountOfAtmCalTime() {
            if (sbExecutionCount == 0) {
                throw new IllegalArgumentException("Illegal argument: sbExecutionCount  (" + sbExecutionCount + ") " + "did not pass the test: sbExecutionCount  == 0");
            }
            Time totalTime = Time.createTimeSec(0.0);
            totalTime.aggregate(ATM_CAL_TIME.multiply(getTotalNumberOfAtmCals()));
            Log.logger(AtmCalList.class).fine("Total amount of atm cal time for science targets: " + totalTime);
            return totalTime;
        }
    }

    /**
     * Summary of the number of executions and the time for a calibration type
     */
    public static class TimeSummary {
        /**
         * Counts and times add up across every SB and group that reports this type.
         */
        private Long numExec = 0L;
        private final CalType type;
        private Time time = Time.createTimeSec(0.0);
        private boolean atmCalIncluded = false;
        private boolean isStandardSystemCalibrationStrategyUsed = false;

        public TimeSummary(CalType type) {
            this.type = type;
        }

        public void addTime(Time t) {
            time.aggregate(t);
        }

        public Time getTotalTime() {
            return time.deepCopy();
        }

        public CalType getType() {
            return type;
        }

        public void addNumExec(Long num) {
            this.numExec += num;
        }

        public Long getNumExec() {
            return numExec;
        }

		public void setAtmCalIncluded() {
            atmCalIncluded = true;
        }

        public boolean isAtmCalIncluded() {
            return atmCalIncluded;
        }

        @Override
        public String toString() {
            return new StringBuilder("Caltype =  ").append(getType()).append("Time to execute ").append(time).append(" Num of execs = ").append(numExec).toString();
        }

        public boolean isStandardSystemCalibrationStrategyUsed() {
            return isStandardSystemCalibrationStrategyUsed;
        }

        public void setStandardSystemCalibrationStrategyUsed(boolean isStandardSystemCalibrationStrategyUsed) {
            this.isStandardSystemCalibrationStrategyUsed = isStandardSystemCalibrationStrategyUsed;
        }
    }

    /**
     * Totals are taken over all SBs. An empty list gives zero atm cals and zero time.
     */
    private static class AtmCalList extends ArrayList<AtmCalsForSB> {
        private static final long serialVersionUID = -1695213615216880050L;

        public long getTotalNumberOfAtmCals() {
            long totalNoOfAtmCals = 0L;
            for (AtmCalsForSB atmCal : this) {
                totalNoOfAtmCals += atmCal.getTotalNumberOfAtmCals();
            }

            return totalNoOfAtmCals;

        }

        public Time getTotalAmountOfTimeForAmtCals() {
            Time totalAmountOfTimeForAllAtmCals = Time.createTimeSec(0.0);
            for (AtmCalsForSB scienceAtmCal : this) {
                totalAmountOfTimeForAllAtmCals.aggregate(scienceAtmCal.getTotalAmountOfAtmCalTime());
            }
           return totalAmountOfTimeForAllAtmCals;
        }
    }

    /**
     * This is a non-static inner class, so it can only be created with an enclosing calculator
     * instance.
     */
    public class UnableToDetermineCorrelatorIntegrationTimeException extends Exception {
        public UnableToDetermineCorrelatorIntegrationTimeException(String msg) {
            super(msg);
        }

        private static final long serialVersionUID = 7368914370288089191L;
    }

    /**
     * Indicates that the time estimate for a science goal cannot be calculated.
     */
    public class UnableToCalculateTimeEstimateException extends Exception {
        private static final long serialVersionUID = -1772549598515572045L;

        public UnableToCalculateTimeEstimateException(String string) {
            super(string);
        }

        public UnableToCalculateTimeEstimateException(Exception e) {
            super(e);
        }
    }

    /**
     * Exception needed for when the instantaneous data rate cannot be retrieved
     */
    public class UnableToDetermineInstantaneousDataRateException extends Exception {
        private static final long serialVersionUID = 2786564309943851415L;

        public UnableToDetermineInstantaneousDataRateException(Exception e) {
            super(e);
        }
    }

}
