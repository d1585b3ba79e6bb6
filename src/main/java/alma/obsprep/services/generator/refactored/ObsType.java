package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.IQuerySource;

/** The intent of a target in an SB; calibration intents carry the intended use of their calibrators. */
public enum ObsType {
	AMPLITUDE("Amplitude"),
	ATMOSPHERIC("Atmospheric"),
	BANDPASS("Bandpass"),
	CHECKSOURCE("CheckSource"),
	DELAY("Delay"),
	FOCUS("Focus"),
	PHASE("Phase"),
	POINTING("Pointing"),
	POLARIZATION("Polarization"),
	SIDEBANDRATIO("SidebandRatio"),
	SCIENCE("Science");

	private final String calIntent;

	private ObsType(String calIntent) {
		this.calIntent = calIntent;
	}

	/** @return the intended use of a calibrator query or target for this intent */
	public String getCalIntent() {
		return calIntent;
	}

	/** @return the intent of a calibrator query */
	public static ObsType getObsType(IQuerySource querySource) {
		// Matching is exact and case-sensitive, and "Science" maps to SCIENCE as well. An unknown
		// or null intended use throws IllegalArgumentException.
		for (ObsType type : values()) {
			if (type.calIntent.equals(querySource.getIntendedUse())) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown intended use " + querySource.getIntendedUse());
	}
}
