package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;

/** How the PI gives the angular resolution of a science goal; each maps to a resolutionOption value. */
public enum AngularResolutionMode {
	/**
	 * Each mapping has to be distinct, because getEnumOf returns the first mode in this order that
	 * matches.
	 */
	Single(PerformanceParameters.RESOLUTIONOPTION_SINGLE),
	Range(PerformanceParameters.RESOLUTIONOPTION_RANGE),
	Any(PerformanceParameters.RESOLUTIONOPTION_ANY),
	SACA(PerformanceParameters.RESOLUTIONOPTION_SACA);

	private final String boMapping;

	AngularResolutionMode(String boMapping) {
		this.boMapping = boMapping;
	}

	/** The resolutionOption value stored in the PerformanceParameters. */
	public String getBOMapping() {
		return boMapping;
	}

	/** @throws IllegalArgumentException for a value no mode maps to */
	public static AngularResolutionMode getEnumOf(String boMapping) {
		for (AngularResolutionMode m : values()) {
			// A null argument never returns a mode, and an unknown value throws rather than giving
			// null.
			if (m.boMapping.equals(boMapping)) {
				return m;
			}
		}
		throw new IllegalArgumentException("Unknown resolution option: " + boMapping);
	}
}
