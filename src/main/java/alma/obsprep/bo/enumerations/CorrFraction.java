package alma.obsprep.bo.enumerations;

/** The share of a baseband's correlator resources a spectral window uses (32 units in all). */
public enum CorrFraction
{
	FULL(1.0), HALF(1.0 / 2), QUARTER(1.0 / 4), EIGHTH(1.0 / 8), SIXTEENTH(1.0 / 16);

	/** The number of units a whole baseband has. */
	public static final int TOTAL_UNITS = 32;

	public final double resourceUse;

	private CorrFraction(double resourceUse)
	{
		this.resourceUse = resourceUse;
	}

	/** @return the share in units of a 32nd of the baseband */
	public int getUnits()
	{
		// QUARTER gives 8 units and SIXTEENTH 2; every share is an exact number of units.
		return (int) Math.round(resourceUse * TOTAL_UNITS);
	}
}
