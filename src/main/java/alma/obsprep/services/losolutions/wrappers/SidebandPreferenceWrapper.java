/*
 * Pairs each native SidebandPreference with the matching BaseBandSpecification string constant,
 * and finds the wrapper constant from either form by a linear scan over values().
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.SidebandPreference;
import alma.obsprep.bo.schedblock.BaseBandSpecification;

public enum SidebandPreferenceWrapper {
	Lower(SidebandPreference.Lower, BaseBandSpecification.SIDEBANDPREFERENCE_LSB), 
	Upper(SidebandPreference.Upper, BaseBandSpecification.SIDEBANDPREFERENCE_USB), 
	NoPreference(SidebandPreference.NoPreference, BaseBandSpecification.SIDEBANDPREFERENCE_NONE);
	
	SidebandPreference nativeEnumeration;
	String apdmEnumeration;
	private SidebandPreferenceWrapper(SidebandPreference in, String apdmEnumeration) {
		this.nativeEnumeration = in;
		this.apdmEnumeration = apdmEnumeration;
	}

	public SidebandPreference getNativeSidebandPreference() {
		return nativeEnumeration;
	}
	public String getApdmEnumeration() {
		return apdmEnumeration;
	}


	/**
	 * Matches by string equality on the stored constant, so a null or unknown string returns null.
	 */
	public static SidebandPreferenceWrapper getOTSidebandPreference(String in) { 
		for (SidebandPreferenceWrapper v : values()) {
			if (v.getApdmEnumeration().equals(in))
				return v;
		}
		return null;		
	}

	/**
	 * Matches by identity on the native constant; a null or unknown value returns null.
	 */
	public static SidebandPreferenceWrapper getOTSidebandPreference(SidebandPreference in) { 
		for (SidebandPreferenceWrapper v : values()) {
			if (v.getNativeSidebandPreference()==in)
				return v;
		}
		return null;		
	}
}
