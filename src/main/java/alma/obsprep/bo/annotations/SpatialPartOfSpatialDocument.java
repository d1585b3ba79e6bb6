package alma.obsprep.bo.annotations;

import alma.valuetypes.SkyCoordinates;

/** The spatial part (a source) of a SpatialDocument. */
public interface SpatialPartOfSpatialDocument {
	SkyCoordinates getSourceCoordinates();

	/**
	 * The name of the source, together with its coordinates.
	 */
	String getSourceName();
}
