package alma.obsprep.services.etc.editor;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;

import java.util.Optional;

/**
 * The water vapour columns of the site (octiles of the precipitable water vapour, PWV) and the
 * zenith opacity of the atmosphere they give: opacity = dry part + PWV * wet part per mm, both
 * interpolated in frequency from the table below (a coarse model of the site atmosphere, with
 * the oxygen line at 119 GHz and the water lines at 183, 325, 380, 448, 557 and 752 GHz).
 */
public class WaterVaporColumns {

	/** PWV (mm) of the seven octiles, driest first; the water vapour index selects one. */
	public static final double[] PWV_MM = { 0.472, 0.658, 0.913, 1.262, 1.796, 2.748, 5.186 };

	/** A tuning needs at least this transmission at transit. */
	private static final double MIN_TRANSMISSION = 0.75;

	private static final double[] FREQ_GHZ = { 35, 84, 100, 116, 119, 125, 163, 183, 211, 230, 275, 325, 345,
			380, 405, 448, 490, 557, 602, 650, 720, 752, 787, 870, 950 };
	private static final double[] TAU_DRY = { 0.03, 0.02, 0.02, 0.06, 0.5, 0.035, 0.025, 0.03, 0.015, 0.015, 0.02,
			0.03, 0.03, 0.05, 0.05, 0.08, 0.1, 0.3, 0.2, 0.2, 0.25, 0.4, 0.4, 0.3, 0.4 };
	private static final double[] TAU_WET_PER_MM = { 0.002, 0.01, 0.012, 0.015, 0.016, 0.018, 0.06, 3.5, 0.055,
			0.065, 0.095, 0.6, 0.16, 1.5, 0.3, 2.5, 0.7, 20.0, 0.95, 0.75, 1.0, 3.0, 1.6, 1.2, 1.6 };

	/** The zenith opacity at the frequency for the water vapour index. */
	public static double zenithOpacity(double freqGHz, int wvindex) {
		// Starts at 1 so i - 1 is always valid; i ends at the first table frequency not below
		// freqGHz, or at the last entry.
		int i = 1;
		while (i < FREQ_GHZ.length - 1 && FREQ_GHZ[i] < freqGHz) {
			i++;
		}
		// Clamped, so frequencies below 35 GHz or above 950 GHz take the end values. E.g. 108 GHz:
		// t = 0.5 between 100 and 116, dry 0.04, wet 0.0135.
		double t = Math.max(0, Math.min(1, (freqGHz - FREQ_GHZ[i - 1]) / (FREQ_GHZ[i] - FREQ_GHZ[i - 1])));
		double dry = TAU_DRY[i - 1] + t * (TAU_DRY[i] - TAU_DRY[i - 1]);
		double wet = TAU_WET_PER_MM[i - 1] + t * (TAU_WET_PER_MM[i] - TAU_WET_PER_MM[i - 1]);
		// An out-of-range index is clamped to the driest or wettest octile.
		return dry + PWV_MM[Math.max(0, Math.min(PWV_MM.length - 1, wvindex))] * wet;
	}

	/** The zenith angle (deg) at transit of a source at the declination. */
	public static double zenithAngleAtTransit(Latitude dec, Latitude siteLatitude) {
		// At transit the hour angle is zero, so the zenith angle is just the declination offset
		// from the site latitude.
		return Math.abs(dec.getContentInDeg() - siteLatitude.getContentInDeg());
	}

	/** The highest zenith angle (deg) the telescope observes at. */
	public static double maxZenithAngle() {
		return 90.0 - AlmaCapabilities.getInstance().getElLimit().getContentInUnits(Angle.UNIT_DEG);
	}

	/**
	 * The wettest water vapour index that still leaves the frequency a transmission of 0.75 at the
	 * transit of a source at the declination (sources that never rise are taken at the elevation
	 * limit); 0 if none does. The band is not needed for this model.
	 */
	public static int wvindexSelector(Frequency frequency, Latitude dec, Optional<ReceiverBand> band) {
		// Capped at the maximum zenith angle, so a source that never rises is taken at the
		// elevation limit.
		double zenith = Math.min(zenithAngleAtTransit(dec, SiteCharacteristics.getInstance().getObsLatitude()), maxZenithAngle());
		double airmass = 1.0 / Math.cos(Math.toRadians(zenith));
		// Stops at index 1: index 0 is returned without testing, even if it falls below 0.75
		// transmission.
		for (int index = PWV_MM.length - 1; index > 0; index--) {
			if (Math.exp(-zenithOpacity(frequency.getContentInGHz(), index) * airmass) >= MIN_TRANSMISSION) {
				return index;
			}
		}
		return 0;
	}
}
