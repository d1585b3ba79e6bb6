package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TargetParameters;

import java.util.HashMap;
import java.util.Map;

/** Converts a target's field type to its label ("Multiple Points", "Rectangle") and back. */
class FieldTypeLabelConverter {
	private static final Map<String, String> map = new HashMap<String, String>();

	static {
		put(TargetParameters.TYPE_F_MULTIPLEPOINTS, "Multiple Points");
		put(TargetParameters.TYPE_F_SINGLERECTANGLE, "Rectangle");
	}

	private static void put(String type, String label) {
		map.put(type, label);
		// Types and labels share one map, so a label must not equal any type string.
		map.put(label, type);
	}

	/** @return the label of a type, the type of a label, or null for neither */
	static String convert(String key) {
		return map.get(key);
	}
}
