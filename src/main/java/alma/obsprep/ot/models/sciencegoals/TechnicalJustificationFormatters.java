package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.valuetypes.Speed;
import alma.valuetypes.UserSensitivity;

/** Text forms of the figures on the technical-justification page. */
public final class TechnicalJustificationFormatters {

	private TechnicalJustificationFormatters() {
	}

	/** e.g. "%.2f %s" of 5.0 mJy gives "5.00 mJy" */
	public static String formattedValueWithUnit(AbstractDoubleWithUnit<?> value, String format) {
		// The format receives the content and then the unit, so it needs two specifiers in that
		// order.
		return String.format(format, value.getContent(), value.getUnit());
	}

	/** The value in the largest unit in which it is at least one, e.g. 0.005 Jy gives "5.00 mJy". */
	public static String formattedFriendlyFluxUnits(AbstractDoubleWithUnit<?> flux) {
		String unit = flux.getFriendlyUnit();
		return String.format("%.2f %s", flux.getContentInUnits(unit), unit);
	}

	public static String formattedFriendlySpeedUnits(double kms) {
		return formattedFriendlySpeedUnits(kms, "%.2f %s");
	}

	/** A speed given in km/s, shown in m/s when under 1 km/s. */
	public static String formattedFriendlySpeedUnits(double kms, String format) {
		// For example, 0.25 km/s gives 250.00 in m/s. Zero and values of 1 km/s or more stay in
		// km/s.
		if (Math.abs(kms) < 1.0 && kms != 0.0) {
			return String.format(format, kms * 1000.0, Speed.UNIT_M_S);
		}
		return String.format(format, kms, Speed.UNIT_KM_S);
	}

	/** e.g. "0.50 - 1.20 arcsec", both ends in the unit of the first */
	public static String formattedRangeValueWithUnit(AbstractDoubleWithUnit<?> from, AbstractDoubleWithUnit<?> to) {
		// The second end is converted to the first end's unit, e.g. 500 mas gives 0.50 when the
		// first end is in arcsec.
		return String.format("%.2f - %.2f %s", from.getContent(), to.getContentInUnits(from.getUnit()), from.getUnit());
	}

	/** Two decimals, or three significant digits for values under 0.01. */
	public static String formatDisplaySignificantDigitWhenSmall(double value) {
		if (value != 0.0 && Math.abs(value) < 0.01) {
			// For example, 0.001234 gives "0.00123", but values below 0.0001 come out in exponent
			// form, e.g. "1.00e-05". Zero uses two decimals.
			return String.format("%.3g", value);
		}
		return String.format("%.2f", value);
	}

	/**
	 * @return the brightness temperature of a flux sensitivity in its beam, e.g. " (0.012 K)", or ""
	 *         when it cannot be given
	 */
	public static String getKSensitivityEquivalents(UserSensitivity sensitivity, ScienceGoal sg) {
		// A sensitivity already in a temperature unit has no equivalent to show.
		if (sensitivity.inTemperatureUnit()) {
			return "";
		}
		try {
			double k = sensitivity.getContentInUnits(UserSensitivity.USERUNIT_K);
			// A conversion that gives NaN or infinity, or that throws, yields an empty string
			// rather than a figure.
			return Double.isNaN(k) || Double.isInfinite(k) ? "" : String.format(" (%.3g K)", k);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
