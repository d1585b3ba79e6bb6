package alma.obsprep.services.calibration;

/**
 * The kinds of calibration observation; the names are the intended uses of calibration targets.
 */
public enum CalType {
	/**
	 * Names must match intended-use strings exactly; renaming a constant changes what getCalType
	 * finds.
	 */
	Bandpass, Phase, Amplitude, Pointing, Atmospheric, Polarization, SidebandRatio, Delay, CheckSource;

	/** The type named by an intended use such as "Bandpass"; null for one without a type (e.g. "Focus"). */
	public static CalType getCalType(String intendedUse) {
		for (CalType type : values()) {
			// Case-sensitive match; a null or unknown use falls through to null.
			if (type.name().equals(intendedUse)) {
				return type;
			}
		}
		return null;
	}
}
