/*
 * Estimates the integration time a calibrator needs to reach a target signal-to-noise, from system
 * temperature, flux, effective aperture, correlator efficiency, channel width and antenna count
 * read from a CalTimeData.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

/** Computes calibration time. */
public class CalTimeCalculator {
	//the classic constant
	private final static double BOLTZMANN = 1.38e-23;

	/** "Raw" calibration time in seconds for a continuum mode. */
	public static Time rawCalTime(CalTimeData ctd)
		throws InvalidFrequencyException, SourceNeverVisibleException {

		double resolutionHz = ctd.getChannelWidth().
									getContentInUnits(Frequency.UNIT_HZ);
		double tsysK = ctd.getTsys().getContentInUnits(Temperature.UNIT_K);
		double fluxJy = ctd.getCalibratorFlux().getContentInUnits(Flux.UNIT_JY);
		// One jansky is 1e-26 W m^-2 Hz^-1.
		double fluxSI = fluxJy * 1e-26;//Jy ==> W m^-2 Hz^-1
		int nAntennas = ctd.getnAntennas();

		// Builds the noise-to-signal ratio k·Tsys/(η·A·S) per unit SNR.
		double resultSec = BOLTZMANN * tsysK;
		resultSec /= (ctd.getCorrelatorEfficiency() *
						ctd.getEffectiveApertureArea() * fluxSI);
		resultSec *= ctd.getSNR();
		// Squared because signal-to-noise grows with the square root of integration time.
		resultSec *= resultSec;
		// Divides by bandwidth and by one less than the antenna count; with one antenna the double
		// division gives infinity.
		resultSec *= (2. / resolutionHz) / (nAntennas - 1);

		return Time.createTimeSec(resultSec);
	}
}
