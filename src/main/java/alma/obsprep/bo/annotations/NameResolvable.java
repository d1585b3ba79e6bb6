package alma.obsprep.bo.annotations;

import alma.valuetypes.SkyCoordinates;

/** A source whose coordinates can be found from its name. */
public interface NameResolvable {
	String getSourceName();

	SkyCoordinates getSourceCoordinates();

	/**
	 * Takes the coordinates found for getSourceName().
	 */
	void setSourceCoordinates(SkyCoordinates sc);
}
