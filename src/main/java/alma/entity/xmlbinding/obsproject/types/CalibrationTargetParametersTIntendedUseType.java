package alma.entity.xmlbinding.obsproject.types;

/**
 * Class for the CalibrationTargetParametersTIntendedUseType.
 */
public class CalibrationTargetParametersTIntendedUseType implements java.io.Serializable {

	/**
	 * Definition of a amplitude intended use for the calibrator.
	 */
	public final static int AMPLITUDE_TYPE = 0;
	/**
	 * The int codes run from 0 to 9 in declaration order, and each string must match the key used
	 * in init exactly.
	 */
	public final static CalibrationTargetParametersTIntendedUseType AMPLITUDE = new CalibrationTargetParametersTIntendedUseType(AMPLITUDE_TYPE, "Amplitude");

	/**
	 * Definition of an atmospheric intended use for the calibrator.
	 */
	public final static int ATMOSPHERIC_TYPE = 1;
	public final static CalibrationTargetParametersTIntendedUseType ATMOSPHERIC = new CalibrationTargetParametersTIntendedUseType(ATMOSPHERIC_TYPE, "Atmospheric");

	/**
	 * Definition of a bandpass intended use for the calibrator.
	 */
	public final static int BANDPASS_TYPE = 2;
	public final static CalibrationTargetParametersTIntendedUseType BANDPASS = new CalibrationTargetParametersTIntendedUseType(BANDPASS_TYPE, "Bandpass");

	/**
	 * Definition of a phase intended use for the calibrator.
	 */
	public final static int PHASE_TYPE = 3;
	public final static CalibrationTargetParametersTIntendedUseType PHASE = new CalibrationTargetParametersTIntendedUseType(PHASE_TYPE, "Phase");

	/**
	 * Definition of a pointing intended use for the calibrator.
	 */
	public final static int POINTING_TYPE = 4;
	public final static CalibrationTargetParametersTIntendedUseType POINTING = new CalibrationTargetParametersTIntendedUseType(POINTING_TYPE, "Pointing");

	/**
	 * Definition of a focus intended use for the calibrator.
	 */
	public final static int FOCUS_TYPE = 5;
	public final static CalibrationTargetParametersTIntendedUseType FOCUS = new CalibrationTargetParametersTIntendedUseType(FOCUS_TYPE, "Focus");

	/**
	 * Definition of a polarization intended use for the calibrator.
	 */
	public final static int POLARIZATION_TYPE = 6;
	public final static CalibrationTargetParametersTIntendedUseType POLARIZATION = new CalibrationTargetParametersTIntendedUseType(POLARIZATION_TYPE, "Polarization");

	/**
	 * Definition of a delay intended use for the calibrator.
	 */
	public final static int DELAY_TYPE = 7;
	public final static CalibrationTargetParametersTIntendedUseType DELAY = new CalibrationTargetParametersTIntendedUseType(DELAY_TYPE, "Delay");

	/**
	 * Definition of a side band ratio intended use for the
	 * calibrator.
	 */
	public final static int SIDEBANDRATIO_TYPE = 8;
	public final static CalibrationTargetParametersTIntendedUseType SIDEBANDRATIO = new CalibrationTargetParametersTIntendedUseType(SIDEBANDRATIO_TYPE, "SidebandRatio");

	/**
	 * Definition of a check source intended use for the
	 * calibrator.
	 */
	public final static int CHECKSOURCE_TYPE = 9;
	public final static CalibrationTargetParametersTIntendedUseType CHECKSOURCE = new CalibrationTargetParametersTIntendedUseType(CHECKSOURCE_TYPE, "CheckSource");

	/**
	 * This must be declared after every constant: static fields initialise in textual order, so
	 * moving it above them would fill the table with nulls.
	 */
	private
	 static java.util.Hashtable _memberTable = init();

	/**
	 * Starts at -1 before the constructor assigns the real code, which is always 0 or more.
	 */
	private int type = -1;

	private java.lang.String stringValue = null;


	/**
	 * Returns the enumeration of CalibrationTargetParametersTIntendedUseType objects.
	 */
	public static java.util.Enumeration enumerate() { 
		// Hashtable gives no ordering guarantee, so callers must not rely on the order of this
		// enumeration.
		return _memberTable.elements();
	}

	/**
	 * Method getType.
	 */
	public int getType() { 
		return this.type;
	}

	/**
	 * Method init.
	 */
	private static java.util.Hashtable init() {
		java.util.Hashtable members = new java.util.Hashtable();
		members.put("Amplitude", AMPLITUDE);
		members.put("Atmospheric", ATMOSPHERIC);
		members.put("Bandpass", BANDPASS);
		members.put("Phase", PHASE);
		members.put("Pointing", POINTING);
		members.put("Focus", FOCUS);
		members.put("Polarization", POLARIZATION);
		members.put("Delay", DELAY);
		members.put("SidebandRatio", SIDEBANDRATIO);
		members.put("CheckSource", CHECKSOURCE);
		return members;
	}

	/**
	 * Method readResolve.
	 */
	private Object readResolve() { 
		// Deserialising maps back to the shared constant, so identity comparison with == keeps
		// working; a stream holding an unknown string throws here.
		return valueOf(stringValue);
	}

	/**
	 * Private constructor used to create a new instance of the enumeration.
	 */
	private CalibrationTargetParametersTIntendedUseType(int type, java.lang.String value) {
		super();
		this.type = type;
		this.stringValue = value;
	}

	/**
	 * Method toString.
	 */
	public java.lang.String toString() { 
		return stringValue;
	}

	/**
	 * Returns a new CalibrationTargetParametersTIntendedUseType based on the given String value.
	 */
	public static alma.entity.xmlbinding.obsproject.types.CalibrationTargetParametersTIntendedUseType valueOf(java.lang.String string) {
		Object obj = null;
		// Lookup is exact and case-sensitive: "amplitude" fails while "Amplitude" succeeds. A null
		// string also fails.
		if (string != null) obj = _memberTable.get(string);
		if (obj == null) { 
			String err = "'" + string + "' is not a valid CalibrationTargetParametersTIntendedUseType";
			// Unknown names are rejected instead of returning null, so callers never receive an
			// unset member.
			throw new IllegalArgumentException(err);
		}
		return (CalibrationTargetParametersTIntendedUseType) obj;
	}

}
