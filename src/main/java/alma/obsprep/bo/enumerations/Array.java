package alma.obsprep.bo.enumerations;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Length;

/**
 * The arrays: 12-m, 7-m and total power.
 */
public enum Array
{
	ARRAY_12M(Antenna.ANTENNA_12M, ArrayType.INTERFEROMETRY, CorrelatorType.BL),
	ARRAY_7M(Antenna.ANTENNA_7M, ArrayType.INTERFEROMETRY, CorrelatorType.ACA),
	/**
	 * Total power uses the 12 m antennas but the ACA correlator.
	 */
	ARRAY_TP(Antenna.ANTENNA_12M, ArrayType.SINGLEDISH, CorrelatorType.ACA);

	public final Antenna antenna;
	public final ArrayType type;
	/** The correlator that processes the array's data. */
	public final CorrelatorType correlator;

	private Array(Antenna antenna, ArrayType type, CorrelatorType correlator)
	{
		this.antenna = antenna;
		this.type = type;
		this.correlator = correlator;
	}

	/** @return the synthesized beam (wavelength / baseline) at frequency f */
	public static Angle syntheticBeamsize(Frequency f, Length baseline)
	{
		// lambda / B; at 100 GHz and a 1000 m baseline this is 3e-6 rad, about 0.62 arcsec.
		return Angle.createAngle(f.getWavelengthM() / baseline.getContentInUnits(Length.UNIT_M), Angle.UNIT_RAD);
	}
}
