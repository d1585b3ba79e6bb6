/*
 * Pairs each native SidebandSelect with a short label, finds the wrapper from a native value, and
 * turns a sideband preference into a selection.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.LOSolutions.SidebandSelect;

public enum SidebandSelectWrapper {
	Both(SidebandSelect.Both, "Both"), 
	Lower(SidebandSelect.Lower, "LSB"), 
	Upper(SidebandSelect.Upper, "USB"),
	Either(SidebandSelect.Either, "Either");

	SidebandSelect nativeEnumeration;
	String label;
	private SidebandSelectWrapper(SidebandSelect in, String label) {
		this.nativeEnumeration = in;
		this.label = label;
	}

	public SidebandSelect getNativeSidebandSelect() {
		return nativeEnumeration;
	}
	public static SidebandSelectWrapper getOTSidebandSelect(SidebandSelect in) { 
		for (SidebandSelectWrapper v : values()) {
			if (v.getNativeSidebandSelect()==in)
				return v;
		}
		return null;		
	}

	/**
	 * Lower and Upper map straight across; NoPreference becomes Both for a DSB baseband, so both
	 * halves are exported, or Either otherwise.
	 */
	public static SidebandSelectWrapper getSidebandSelectWrapper(SidebandPreferenceWrapper prefs, boolean isDSB) {
		switch (prefs) {
		case Lower:
			return Lower;
		case Upper:
			return Upper;
		case NoPreference:
			return isDSB ? Both : Either;
		}
		// Reached only for a preference constant not handled above; all three current constants
		// return earlier.
		throw new IllegalArgumentException("Unknown SidebandPreferenceWrapper : "+prefs);
	}

}
