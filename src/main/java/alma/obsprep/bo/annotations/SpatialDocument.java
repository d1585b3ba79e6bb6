package alma.obsprep.bo.annotations;

import alma.valuetypes.Frequency;

/** A document with a spatial part shown at one frequency. */
public interface SpatialDocument {
	SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument();

	/**
	 * The frequency at which the spatial part is shown.
	 */
	Frequency getSingleFrequency();

	/** @return where the single frequency comes from, for display */
	String getSingleFrequencySource();

	/**
	 * Whether the document also has a spectral part.
	 */
	boolean isSpectral();
}
