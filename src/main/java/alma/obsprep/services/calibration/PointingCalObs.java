package alma.obsprep.services.calibration;

import static java.lang.Math.max;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

public class PointingCalObs extends CalObs {

	/**
	 * Frequency at which pointing calibration is computed.
	 */
	public static final double POINTINGCAL_FREQUENCY_GHZ = 100.0;

	/**
	 * Read once, when the instance is built.
	 */
	private final Angle offsetPointingSpec = getCalObsProperties().getPointingSpec();

	public PointingCalObs() {
		setCalType(CalType.Pointing);
	}

	public PointingCalObs(ScienceGoal scienceGoal) {
		this();
		this.scienceGoal = scienceGoal;
		configure();
	}

	/**
	 * Atmosphere calibration is not required by pointing
	 */
	public boolean atmCalRequired(SchedBlock schedBlock) {
		return false;
	}

	public double getDefaultSNR() {
		return 1;
	}

	/**
	 * pointing calibration uses 4X the single continuum bandwidth
	 */
	public Frequency getDefaultChannelWidth() {
		return ScienceSpectralWindow.getSingleContinuumBandwidth().multiply(4.0);
	}

	public Flux getDefaultFlux() {
		return getCalObsProperties().getPointingFlux();
	}

	@Override
	public Frequency getCalFrequency() {
		// Pointing calibration is always computed at 100 GHz
		return Frequency.createFrequencyGHZ(POINTINGCAL_FREQUENCY_GHZ);
	}

	/**
	 * Raw calibration time needed to reach the pointing spec, from the system
	 * temperature, calibrator flux, beam size and number of antennas.
	 * 
	 * @throws SourceNeverVisibleException
	 * @throws InvalidFrequencyException
	 */
	@Override
	public Time rawCalTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		double resolutionHz = ScienceSpectralWindow.getSingleContinuumBandwidth().getContentInUnits(Frequency.UNIT_HZ);
		Frequency f = getCalFrequency();
		double beamsize = getAntenna().getBeamSize(f).getContentInUnits(Angle.UNIT_ARCSEC);
		double pointingSpec = offsetPointingSpec.getContentInUnits(Angle.UNIT_ARCSEC);
		double tsysK = getTsys().getContentInUnits(Temperature.UNIT_K);
		double fluxJy = getCalibratorFlux().getContentInUnits(Flux.UNIT_JY);
		// 1 Jy = 1e-26 W m^-2 Hz^-1.
		double fluxSI = fluxJy * 1e-26;

		// Boltzmann constant in SI units
		double resultSec = 1.38e-23 * tsysK;
		resultSec /= (getCorrelatorEfficiency() * getEffectiveApertureArea() * fluxSI);
		resultSec *= (beamsize / pointingSpec);
		resultSec = resultSec * resultSec;
		resultSec *= (2.0 / resolutionHz / getnAntennas());
		return Time.createTime(resultSec, Time.UNIT_S);
	}

	/**
	 * Calibration time is six times the raw calibration time, which is taken
	 * to be at least 2 seconds.
	 * 
	 * @param rawCalTime
	 * @throws SourceNeverVisibleException
	 * @throws InvalidFrequencyException
	 */
	@Override
	public Time calTime(Time rawCalTime) throws InvalidFrequencyException, SourceNeverVisibleException {
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) {
			return SBSuggestedCalibrationDefaultIntegrationTime;
		}

		// allow the calTime to grow with rawCalTime
		double resultSec = rawCalTime.getContentInUnits(Time.UNIT_S);
		// The 2 s floor is applied before the factor of 6, so the result is at least 12 s. A raw
		// time of 5 s gives 30 s.
		double tcal = max(resultSec, 2.0);
		tcal *= 6.0;

		return Time.createTimeSec(tcal);
	}

	@Override
	public Time rawCycleTime() {
		if (SBSuggestedCalibrationCycleTime != null) {
			return SBSuggestedCalibrationCycleTime;
		}
		// The property value is used as is, with no bounds.
		return getCalObsProperties().getPointingCycleTime();
	}
}
