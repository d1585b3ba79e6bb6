/*
 * Maps a correlator mode number to its properties; each per-mode getter throws ConfigModeException
 * for a number the table lacks. findMode goes the other way, from a combination of properties to a
 * number. getKnownModes lists the numbers that CorrConfigMode turns into objects when its class
 * loads.
 */
package alma.obsprep.bo.schedblock;

/**
 * Decodes a correlator configuration mode number into its bandwidth, channels, bits, filter and
 * polarization products, and finds the mode of a combination.
 */
public interface ConfigModeDecoder {

	/**
	 * CorrConfigMode keeps this value as it is.
	 */
	enum eBits { BITS_2x2, BITS_3x3, BITS_4x4 }

	/**
	 * CorrConfigMode maps these values to CorrFilter by dropping the FILTER_ prefix.
	 */
	enum eFilterMode { FILTER_TFB, FILTER_TDM }

	/**
	 * CorrConfigMode maps these values to CorrPolarization by dropping the POLZ_ prefix.
	 */
	enum ePolarization { POLZ_SINGLE_X, POLZ_SINGLE_Y, POLZ_DOUBLE, POLZ_FULL }

	/**
	 * Throws ConfigModeException when no mode matches the combination.
	 */
	int findMode(float nominalBandwidthGHz, long channels, eBits bits, boolean overSampled,
			ePolarization polarizationProducts, eFilterMode filterMode) throws ConfigModeException;

	eBits getBits(int mode) throws ConfigModeException;

	long getChannels(int mode) throws ConfigModeException;

	long getChannels(int mode, boolean acaChProf) throws ConfigModeException;

	float getEffectiveBandwidthGHz(int mode) throws ConfigModeException;

	float getEffectiveBandwidthGHz(int mode, boolean acaChProf) throws ConfigModeException;

	float getNominalBandwidthGHz(int mode) throws ConfigModeException;

	float getNominalBandwidthGHz(int mode, boolean acaChProf) throws ConfigModeException;

	float getEffectiveResolutionGHz(int mode) throws ConfigModeException;

	eFilterMode getFilterMode(int mode) throws ConfigModeException;

	ePolarization getPolarizationProducts(int mode) throws ConfigModeException;

	boolean isOversampled(int mode) throws ConfigModeException;

	double getBLEfficiency(int mode) throws ConfigModeException;

	double getACAEfficiency(int mode) throws ConfigModeException;

	/**
	 * CorrConfigMode builds one object for each number listed here.
	 */
	int[] getKnownModes();
}
