package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;

/** The array an SB is generated for: its array, its control-block array and its stored name. */
public enum RequestedArray {
	TWELVE_M(Array.ARRAY_12M, ArrayRequested.TWELVE_M, ControlBlockTArrayRequestedType.TWELVE_M),
	SEVEN_M(Array.ARRAY_7M, ArrayRequested.SEVEN_M, ControlBlockTArrayRequestedType.SEVEN_M),
	TP(Array.ARRAY_TP, ArrayRequested.TP_ARRAY, ControlBlockTArrayRequestedType.TP_ARRAY),
	/** The 7-m array of the ACA, stored as "ACA" */
	ACA(Array.ARRAY_7M, ArrayRequested.SEVEN_M, ControlBlockTArrayRequestedType.ACA);

	private final Array array;
	private final ArrayRequested controlBlockArray;
	private final ControlBlockTArrayRequestedType type;

	private RequestedArray(Array array, ArrayRequested controlBlockArray, ControlBlockTArrayRequestedType type) {
		this.array = array;
		this.controlBlockArray = controlBlockArray;
		this.type = type;
	}

	public Array getArray() {
		return array;
	}

	public ArrayRequested getControlBlockArray() {
		return controlBlockArray;
	}

	/** @return the arrayRequested string of an SB's ObsUnitControl for this array */
	public String getType() {
		return type.toString();
	}

	/**
	 * This overload is separate from the enum's valueOf(String). It matches by identity, and an
	 * unknown or null type throws IllegalArgumentException.
	 */
	public static RequestedArray valueOf(ControlBlockTArrayRequestedType type) {
		for (RequestedArray r : values()) {
			if (r.type == type) {
				return r;
			}
		}
		throw new IllegalArgumentException("Unknown array " + type);
	}
}
