package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * 
 * Represents an Observing application check source calibration observation
 * 
 * 
 */
public class CheckSourceCalObs extends CalObs
{
	/**
	 * Returned by getDefaultFlux without a copy, so every caller gets this same instance.
	 */
	private final Flux ZERO_FLUX = Flux.createFlux();

	public CheckSourceCalObs() {
		setCalType(CalType.CheckSource);
	}

	public CheckSourceCalObs(ScienceGoal scienceGoal) {
		// this() sets the calibration type before configure() runs.
		this();
		this.scienceGoal = scienceGoal;
		// configure() runs only after scienceGoal is set, so it sees the goal.
		configure();
	}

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
	 * Checksource observations do not have a hardcoded default flux
	 */
	public Flux getDefaultFlux() {
		return ZERO_FLUX;
	}

	/**
	 * The default checksource SNR is 0
	 */
	public double getDefaultSNR() {
		return 0;
	}

	@Override
	public Time calTime() {
		// Check source times are the check source defaults from the properties, unless the
		// scheduling block suggests a value.
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
			return SBSuggestedCalibrationDefaultIntegrationTime;
		}
		return getCalObsProperties().getCheckSourceCalTime();
	}

	@Override
	public Time rawCycleTime() {
		if (SBSuggestedCalibrationCycleTime != null) {
			return SBSuggestedCalibrationCycleTime;
		}
		return getCalObsProperties().getCheckSourceCycleTime();
	}
}
