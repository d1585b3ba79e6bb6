package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

/**
 * Polarization calibration observation. It is not scheduled repeatedly and
 * delegates to phase calibration for continuum observations and to bandpass
 * calibration otherwise.
 */
public class PolarizationCalObs extends CalObs {
	private PhaseCalObs phaseCalObs;
	private BandpassCalObs bandpassCalObs;
	private final Time TIME_INFINITY = Time.createTimeSec(Double.POSITIVE_INFINITY);

	public PolarizationCalObs() {
		setCalType(CalType.Polarization);
	}

	public PolarizationCalObs(ScienceGoal scienceGoal) {
		this();
		this.scienceGoal = scienceGoal;
		// The casts rely on createCalObs returning the matching subclass. Only this constructor
		// sets the delegates that the default and time methods use.
		phaseCalObs = (PhaseCalObs) createCalObs(CalType.Phase, scienceGoal);
		// This overrides the phase SNR, so in the continuum case getDefaultSNR returns the
		// polarization SNR.
		phaseCalObs.setSNR(getCalObsProperties().getPolarizationCalSNR());
		bandpassCalObs = (BandpassCalObs) createCalObs(CalType.Bandpass, scienceGoal);
		// Runs after both delegates exist, because the defaults it reads delegate to them.
		configure();
	}

	/**
	 * A null science goal or a null spectral setup counts as continuum.
	 */
	private boolean isContinuumObs() {
		// Without a science goal or spectral setup, treat as continuum
		if (scienceGoal == null)
			return true;

		SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		if (ssp == null)
			return true;

		return ssp.isSingleContinuum();
	}

	public boolean atmCalRequired(SchedBlock schedBlock) {
		return false;
	}

	/**
	 * Channel width of the phase calibration for continuum observations, of
	 * the bandpass calibration otherwise.
	 */
	@Override
	public Frequency getDefaultChannelWidth() {
		if (isContinuumObs())
			return phaseCalObs.getDefaultChannelWidth();
		else
			return bandpassCalObs.getDefaultChannelWidth();
	}

	/**
	 * The SNR is taken from the phase calibration for continuum observations,
	 * from the bandpass calibration otherwise.
	 */
	@Override
	public double getDefaultSNR() {
		if (isContinuumObs())
			return phaseCalObs.getSNR();
		else
			return bandpassCalObs.getDefaultSNR();
	}

	/**
	 * Flux of the phase calibration for continuum observations, of the
	 * bandpass calibration otherwise.
	 */
	@Override
	public Flux getDefaultFlux() {
		if (isContinuumObs())
			return phaseCalObs.getDefaultFlux();
		else
			return bandpassCalObs.getDefaultFlux();
	}

	/**
	 * The suggested integration time of the scheduling block is used if it
	 * exists.
	 */
	@Override
	public Time calTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
			return SBSuggestedCalibrationDefaultIntegrationTime;
		} else if (isContinuumObs())
			return phaseCalObs.calTime();
		else
			return bandpassCalObs.calTime();

	}

	@Override
	public Time calTime(Time rawCalTime) throws InvalidFrequencyException, SourceNeverVisibleException {
		if (isContinuumObs()) {
			// This changes the phase delegate's calibrator flux before it computes the time.
			phaseCalObs.setCalibratorFlux(getDefaultFlux());
			return phaseCalObs.calTime(rawCalTime);
		} else
			return bandpassCalObs.calTime(rawCalTime);
	}

	@Override
	public boolean executesRepeatedly() {
		return false;
	}

	@Override
	public Time cycleTime() {
		if (SBSuggestedCalibrationCycleTime != null) {
			return SBSuggestedCalibrationCycleTime;
		} else
			return TIME_INFINITY;
	}

}
