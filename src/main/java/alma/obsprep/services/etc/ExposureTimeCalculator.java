package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

import java.util.Optional;

/**
 * The radiometer equation for a point source,
 * sigma = 2 k Tsys / (eta_c A_eff sqrt(N (N-1) bandwidth t shadowing)) (N dishes for total power),
 * and back. Tsys comes from the receiver temperature of the band and the atmosphere
 * ({@link WaterVaporColumns}) at the transit of the source; A_eff from the Ruze formula.
 */
public class ExposureTimeCalculator {

	private static final double BOLTZMANN = 1.380649e-23; // J/K
	private static final double JANSKY = 1e-26; // W m^-2 Hz^-1

	/** Single-sideband receiver noise temperatures (K) of bands 1 to 10. */
	private static final double[] T_RX_K = { 26, 47, 40, 50, 55, 50, 72, 135, 105, 230 };
	private static final double T_ATMOSPHERE_K = 260.0;
	private static final double T_AMBIENT_K = 270.0;
	private static final double FORWARD_EFFICIENCY = 0.95;
	/** Illumination efficiency and surface accuracy (m) of the dishes, for the Ruze formula. */
	private static final double ILLUMINATION_EFFICIENCY = 0.72;
	private static final double SURFACE_RMS_M = 25e-6;

	public static double apertureEfficiency(double freqGHz) {
		// Ruze phase error 4 pi eps / lambda: at 300 GHz (lambda about 1 mm) it is 0.314,
		// exp(-0.0987) = 0.906, efficiency 0.652.
		double phaseRms = 4 * Math.PI * SURFACE_RMS_M / Frequency.createFrequencyGHZ(freqGHz).getWavelengthM();
		return ILLUMINATION_EFFICIENCY * Math.exp(-phaseRms * phaseRms);
	}

	/**
	 * The system temperature at the frequency for a source at its transit. A double-sideband
	 * receiver also takes the noise of the image sideband (at 2 LO1 - f, or at f when LO1 is NaN).
	 */
	public static Temperature getTsys(SkyCoordinates source, Latitude siteLatitude, Frequency frequency, int wvindex,
			double lo1FreqGHz, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		ReceiverBand band;
		try {
			// Only a band derived from the frequency can fail here; that failure is reported as
			// InvalidFrequencyException.
			band = receiverBand.orElseGet(() -> ReceiverBand.getReceiverBand(frequency));
		} catch (IllegalArgumentException e) {
			throw new InvalidFrequencyException(frequency.getContentInGHz());
		}
		double zenith = WaterVaporColumns.zenithAngleAtTransit(source.getJ2000SkyCoordinates().getLatitude(), siteLatitude);
		// Strictly greater: a source transiting exactly at the maximum zenith angle is still
		// observed.
		if (zenith > WaterVaporColumns.maxZenithAngle()) {
			throw new SourceNeverVisibleException(String.format("The source transits %.1f deg from the zenith", zenith));
		}
		// Plane-parallel airmass: a zenith angle of 60 deg gives 2.
		double airmass = 1.0 / Math.cos(Math.toRadians(zenith));
		double freqGHz = frequency.getContentInGHz();
		double tauSignal = WaterVaporColumns.zenithOpacity(freqGHz, wvindex) * airmass;
		// Only a double-sideband receiver adds the image sideband; SSB and other types count the
		// signal sideband alone.
		double imageRatio = ReceiverType.DSB == ReceiverType.getReceiverType(band.getType()) ? 1.0 : 0.0;
		// Image frequency 2 LO1 - f: LO1 100 GHz and signal 104 GHz give 96 GHz.
		double tauImage = Double.isNaN(lo1FreqGHz) ? tauSignal : WaterVaporColumns.zenithOpacity(2 * lo1FreqGHz - freqGHz, wvindex) * airmass;
		// For DSB the mean opacity of both sidebands; otherwise just the signal opacity.
		double tauSky = (tauSignal + imageRatio * tauImage) / (1 + imageRatio);
		// With zero opacity, single sideband, band 3: (40 + 0.05 * 270) / 0.95 = 56.3 K; DSB
		// doubles the whole term.
		double tsys = (1 + imageRatio) * Math.exp(tauSignal) / FORWARD_EFFICIENCY * (T_RX_K[band.getNumber() - 1]
				+ FORWARD_EFFICIENCY * T_ATMOSPHERE_K * (1 - Math.exp(-tauSky)) + (1 - FORWARD_EFFICIENCY) * T_AMBIENT_K);
		return Temperature.createTemperature(tsys, Temperature.UNIT_K);
	}

	public static Sensitivity pointSourceSensitivity(Time time, Frequency frequency, Frequency bandwidth, double correlatorEfficiency,
			SkyCoordinates source, int numberAntennas, Array array, Latitude siteLatitude, int wvindex, double lo1FreqGHz,
			double shadowingRatio, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		double noise = noiseInOneSecondJy(frequency, bandwidth, correlatorEfficiency, source, numberAntennas, array, siteLatitude,
				wvindex, lo1FreqGHz, shadowingRatio, receiverBand);
		// Noise falls as 1/sqrt(t): four times the time halves it.
		return Sensitivity.createSensitivity(noise / Math.sqrt(time.getSecs()), Sensitivity.UNIT_JY);
	}

	public static Time pointSourceExposureTime(Sensitivity sensitivity, Frequency frequency, Frequency bandwidth, double correlatorEfficiency,
			SkyCoordinates source, int numberAntennas, Array array, Latitude siteLatitude, int wvindex, double lo1FreqGHz,
			double shadowingRatio, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		double ratio = noiseInOneSecondJy(frequency, bandwidth, correlatorEfficiency, source, numberAntennas, array, siteLatitude,
				wvindex, lo1FreqGHz, shadowingRatio, receiverBand) / sensitivity.getContentInUnits(Sensitivity.UNIT_JY);
		// The inverse of the above: 2 mJy in one second and a goal of 1 mJy give 4 s.
		return Time.createTimeSec(ratio * ratio);
	}

	private static double noiseInOneSecondJy(Frequency frequency, Frequency bandwidth, double correlatorEfficiency,
			SkyCoordinates source, int numberAntennas, Array array, Latitude siteLatitude, int wvindex, double lo1FreqGHz,
			double shadowingRatio, Optional<ReceiverBand> receiverBand) throws InvalidFrequencyException, SourceNeverVisibleException {
		double tsys = getTsys(source, siteLatitude, frequency, wvindex, lo1FreqGHz, receiverBand).getContentInUnits(Temperature.UNIT_K);
		double effectiveArea = array.antenna.getApertureArea() * apertureEfficiency(frequency.getContentInGHz());
		// A single dish counts N; interferometry counts N(N-1), e.g. 43 antennas give 1806; one
		// antenna in an interferometer gives zero and an infinite noise.
		double correlations = array.type == ArrayType.SINGLEDISH ? numberAntennas : numberAntennas * (numberAntennas - 1.0);
		// Dividing by JANSKY turns W m^-2 Hz^-1 into Jy.
		return 2 * BOLTZMANN * tsys / (correlatorEfficiency * effectiveArea
				* Math.sqrt(correlations * bandwidth.getContentInUnits(Frequency.UNIT_HZ) * shadowingRatio)) / JANSKY;
	}
}
