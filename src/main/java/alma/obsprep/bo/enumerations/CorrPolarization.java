package alma.obsprep.bo.enumerations;

/** The polarization products a correlator setup delivers. */
public enum CorrPolarization
{
	SINGLE_X("XX"),
	SINGLE_Y("YY"),
	DOUBLE("XX,YY"),
	FULL("XX,XY,YX,YY");

	/** The products as stored in a spectral window, comma separated. */
	public final String polnProducts;

	private CorrPolarization(String polnProducts)
	{
		this.polnProducts = polnProducts;
	}

	public int getProductsCount()
	{
		// The number of comma-separated products: DOUBLE gives 2, FULL 4.
		return polnProducts.split(",").length;
	}

	/** @return the polarization named text (constant name or products), null if none */
	public static CorrPolarization getCorrPolarization(String text)
	{
		for (CorrPolarization p : values())
		{
			// Matches the constant name or the product string exactly, case included; a null or
			// unknown text gives null.
			if (p.name().equals(text) || p.polnProducts.equals(text))
			{
				return p;
			}
		}
		return null;
	}
}
