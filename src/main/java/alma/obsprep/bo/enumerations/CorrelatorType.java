package alma.obsprep.bo.enumerations;

/** The correlators: the baseline correlator of the 12-m array and the ACA correlator. */
public enum CorrelatorType
{
	BL,
	/**
	 * ARRAY_7M and ARRAY_TP use ACA; only ARRAY_12M uses BL.
	 */
	ACA
}
