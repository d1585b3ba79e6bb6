package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * 
 * Represents an Observing application delay calibration observation
 * 
 * 
 */
public class DelayCalObs extends CalObs {
	/**
	 * Returned by getDefaultFlux without a copy, so every caller gets this same instance.
	 */
	private final Flux ZERO_FLUX = Flux.createFlux();

	public DelayCalObs() {
		setCalType(CalType.Delay);
	}

	public DelayCalObs(ScienceGoal scienceGoal) {
		// this() sets the calibration type before the goal is stored.
		this();
		this.scienceGoal = scienceGoal;
		// configure() runs only after scienceGoal is set, so it sees the goal.
		configure();
	}

	/**
	 * Delay calibration never requires an atmosphere calibration
	 */
	public boolean atmCalRequired(SchedBlock schedBlock) {
		return false;
	}

	/**
	 * The default channel width is the bandwidth of the stringent science
	 * window. If there is no science window, a fixed default is used.
	 */
	public Frequency getDefaultChannelWidth() {
		// A null goal and a goal with zero science windows both fall back to the fixed width.
		if (scienceGoal != null && scienceGoal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() != 0)
			return scienceGoal.getSpectralSetupParameters().getStringentSpectralWindow().getBandWidth().deepCopy();
		else
			return Frequency.createFrequencyMHZ(0.48828125);

	}

	/**
	 * The expected flux of a delay calibration is zero.
	 */
	public Flux getDefaultFlux() {
		return ZERO_FLUX;
	}

	/**
	 * The default delay SNR is 0
	 */
	public double getDefaultSNR() {
		return 0;
	}

	/**
	 * Returns the calibration time
	 */
	@Override
	public Time calTime() {
		// A time suggested by the scheduling block overrides the property default.
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
			return SBSuggestedCalibrationDefaultIntegrationTime;
		}
		return getCalObsProperties().getDelayCalTime();
	}

	@Override
	public Time rawCycleTime() {
		// The suggested cycle time is returned as is, with no bounds applied.
		if (SBSuggestedCalibrationCycleTime != null) {
			return SBSuggestedCalibrationCycleTime;
		}
		return getCalObsProperties().getDelayCycleTime();
	}

}
