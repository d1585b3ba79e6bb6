package alma.obsprep.bo.enumerations;

/** The correlator's filter kinds: time division mode and tunable filter bank (frequency division mode). */
public enum CorrFilter
{
	TDM("TDM"),
	/**
	 * The label of TFB is "FDM", not the constant's name.
	 */
	TFB("FDM");

	/** The name of the correlator mode the filter gives. */
	public final String label;

	private CorrFilter(String label)
	{
		this.label = label;
	}
}
