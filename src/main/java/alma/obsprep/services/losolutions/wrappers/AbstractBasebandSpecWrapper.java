/*
 * Defines the common contract for wrappers that turn native Control baseband specs into editable
 * objects and back, plus static helpers that render any native spec as text. The Object overload
 * picks a typed overload by runtime type, and the DSB overload reuses the plain BasebandSpec
 * formatter for its LSB and USB halves. Frequencies are printed in GHz with three decimals.
 */
package alma.obsprep.services.losolutions.wrappers;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.Control.SSBbasebandSpec;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

public abstract class AbstractBasebandSpecWrapper {
	public abstract void importNativeBasebandSpec(Object in);
	public abstract Object exportNativeBasebandSpec();
	
	public abstract void setOneSkyFrequency(Frequency skyF);

	/**
	 * Falls through to null when obj is none of the three native types, including when obj is
	 * null, because instanceof is false for null.
	 */
	public static String nativeBasebandSpecString(Object obj) {

		if (obj instanceof BasebandSpec)
			return nativeBasebandSpecString((BasebandSpec) obj);

		if (obj instanceof SSBbasebandSpec)
			return nativeBasebandSpecString((SSBbasebandSpec) obj);

		if (obj instanceof DSBbasebandSpec)
			return nativeBasebandSpecString((DSBbasebandSpec) obj);

		// Should throw something?
		return null;
	}

	public static String nativeBasebandSpecString(BasebandSpec spec) {
		StringBuffer sb = new StringBuffer();
		// Dividing by 1.0E9 turns Hz into GHz, so a skyFreqHz of 230.5E9 prints as 230.500.
		sb.append("skyF = "+TextUtils.format(spec.skyFreqHz/1.0E9, 3, 3)+"[GHz], ");
		sb.append("weight = "+TextUtils.format(spec.weight, 3, 1)+", ");
		sb.append("ifF = "+TextUtils.format(spec.ifFreqHz/1.0E9, 3, 3)+"[GHz]");
		return sb.toString();
	}
	public static String nativeBasebandSpecString(SSBbasebandSpec spec) {
		StringBuffer sb = new StringBuffer();
		sb.append("skyF = "+TextUtils.format(spec.skyFreqHz/1.0E9, 3, 3)+"[GHz], ");
		sb.append("weight = "+TextUtils.format(spec.weight, 3, 1)+", ");
		sb.append("ifF = "+TextUtils.format(spec.ifFreqHz/1.0E9, 3, 3)+"[GHz], ");
		sb.append("pref = "+spec.sidebandPref);
		return sb.toString();
	}
	public static String nativeBasebandSpecString(DSBbasebandSpec spec) {
		StringBuffer sb = new StringBuffer();
		// The DSB text spans three lines: the class simple name, then an indented LSB line and an
		// indented USB line.
		sb.append(spec.getClass().getSimpleName()+"\n");
		sb.append("  LSB:"+nativeBasebandSpecString(spec.LSB)+"\n");
		sb.append("  USB:"+nativeBasebandSpecString(spec.USB));
		return sb.toString();
	} 

}
