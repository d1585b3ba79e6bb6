package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * Time, data-rate and data-volume estimates for observing. Most per-array methods take the Array
 * being estimated and declare InvalidObsProgramParametersException.
 */
public interface ObservingTimeCalculatorInterface {
	public abstract Time getTotalRequestedTime(Array array, Boolean includeOverheads, Boolean includeCalibration, Boolean includeSpecial) throws InvalidObsProgramParametersException;
	public abstract Time getTotalTimeForScienceGoal(Boolean b1, Boolean b2, Boolean b3, Boolean b4) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
	public abstract Time getTotalTimeForScienceGoal(Boolean includeOverheads) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
	/**
	 * This is the only method here that declares SourceNeverVisibleException, so callers of
	 * calibration stats must handle it as well.
	 */
	public abstract Time getCalibrationExecutionTimeStats(Boolean includeOverheads, Array array, TargetParameters srcParameters, boolean mosaic) throws InvalidObsProgramParametersException, SourceNeverVisibleException;
	public abstract DataRate getPeakDataRate(Array array, boolean mSource) throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException;
	/**
	 * This is the only method that declares ToBeSupportedException.
	 */
	public abstract StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException, ToBeSupportedException;
	public abstract Time getOnSourceOverheadsTime(Boolean includeOverheads, Array array) throws InvalidObsProgramParametersException;
	public abstract Time getOnTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException;
	public abstract Time getOverheadTimeForCalObs();
	/**
	 * timesToCalculate selects which ObservingTimeCalculator.Overheads kinds make up the returned
	 * time.
	 */
	public abstract Time getOverheadTimes(Boolean includeOverheads, EnumSet<ObservingTimeCalculator.Overheads> timesToCalculate, Array array, TargetParameters srcParameters) throws InvalidObsProgramParametersException;
	public abstract Time getRequestedTimeForAllConfigurations(Array array, boolean isFullPolarization) throws InvalidObsProgramParametersException;
	public abstract Time getTimeForSecond12mCompactArray(Time firstConfigTime, boolean isSingleContinuum) throws InvalidObsProgramParametersException;
	/**
	 * This overload adds wantTheoreticalTime to the two-argument form; its time argument is named
	 * as a median.
	 */
	public abstract Time getTimeForSecond12mCompactArray(Time firstConfigMedianTime, boolean isSingleContinuum, boolean wantTheoreticalTime) throws InvalidObsProgramParametersException;
	public abstract Time getTotalOnSourceTime(Array array, boolean singleContinuum) throws InvalidObsProgramParametersException;
	public abstract Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException;
	public abstract boolean isSBToBeExecutedUsingSessions();
	public abstract Time adjustForFullPolarization(Time timeEstimate);
}
