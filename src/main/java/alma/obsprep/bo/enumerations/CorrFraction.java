package alma.obsprep.bo.enumerations;

/** The share of the correlator's resources a group of spectral windows uses. */
public enum CorrFraction
{
	FULL(1.0);

	public final double resourceUse;

	private CorrFraction(double resourceUse)
	{
		this.resourceUse = resourceUse;
	}

	/** The share in units of the whole correlator. */
	public double getUnits()
	{
		return resourceUse;
	}
}
