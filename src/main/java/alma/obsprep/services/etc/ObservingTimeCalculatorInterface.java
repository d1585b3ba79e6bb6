/*
 * Declares the contract for time-estimate services. Each method returns a Time, a DataRate or a
 * StorageVolume, most of them for a given Array. Failures surface as checked exceptions, mostly
 * InvalidObsProgramParametersException. The science-goal totals and the peak data rate instead use
 * exception types nested in ObservingTimeCalculator.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumSet;

public interface ObservingTimeCalculatorInterface {
	/**
	 * Unlike the one-argument overload, the three flags are boxed Boolean, so null is a legal
	 * argument whose handling rests with the implementation.
	 */
	public abstract Time getTotalRequestedTime(Array array, Boolean calculateForFirstVisitOnly, Boolean twelveMetreCompactArrayTimeRequired, Boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException;
	public abstract Time getTotalTimeForScienceGoal(Boolean isACAomitted, Boolean isVisitsOmitted, Boolean is12mCompactArrayOmitted, Boolean isPolarisationMinimumToBeApplied) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
	public abstract Time getTotalTimeForScienceGoal(Boolean omitVisits) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
	/**
	 * Only method here to declare SourceNeverVisibleException, so callers must handle an
	 * unobservable target apart from invalid parameters.
	 */
	public abstract Time getCalibrationExecutionTimeStats(Boolean isCalculationForFirstVisitOnly, Array array, TargetParameters targetParameters, boolean isCalculationForOneSBExecution) throws InvalidObsProgramParametersException, SourceNeverVisibleException;
	public abstract DataRate getPeakDataRate(Array array, boolean isLongbaselineIntegrationTimesToBeModified) throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException;
	/**
	 * The only method here that also declares ToBeSupportedException.
	 */
	public abstract StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException, ToBeSupportedException;
	public abstract Time getOnSourceOverheadsTime(Boolean calculateForFirstVisitOnly, Array array) throws InvalidObsProgramParametersException;
	public abstract Time getOnTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException;
	/**
	 * Takes no arguments and declares no checked exceptions.
	 */
	public abstract Time getOverheadTimeForCalObs();
	/**
	 * overHeadsToInclude selects which ObservingTimeCalculator.Overheads kinds make up the returned
	 * time.
	 */
	public abstract Time getOverheadTimes(Boolean calculateForFirstVisitOnly, EnumSet<ObservingTimeCalculator.Overheads> overHeadsToInclude, Array array, TargetParameters tp) throws InvalidObsProgramParametersException;
	public abstract Time getRequestedTimeForAllConfigurations(Array array, boolean isNonOnSourceTimeToBeIncluded) throws InvalidObsProgramParametersException;
	/**
	 * Derives its result from an already computed extended-array time rather than from an Array,
	 * so that time must be obtained first.
	 */
	public abstract Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean adjustForPolarisationMinimum) throws InvalidObsProgramParametersException;
	/**
	 * This overload adds omitVisits to the two-argument form.
	 */
	public abstract Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean adjustForPolarisationMinimum, boolean omitVisits) throws InvalidObsProgramParametersException;
	public abstract Time getTotalOnSourceTime(Array array, boolean enforceMinimumOnSourceTime) throws InvalidObsProgramParametersException;
	public abstract Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException;
	public abstract boolean isSBToBeExecutedUsingSessions();
	public abstract Time adjustForFullPolarization(Time timeEstimate);
}
