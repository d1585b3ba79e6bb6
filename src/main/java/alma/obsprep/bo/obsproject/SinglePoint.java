package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SinglePointT;
import alma.obsprep.bo.obsproject.data.SinglePointData;
import alma.valuetypes.SkyCoordinates;

/** One pointing of a target's pointing pattern. */
public class SinglePoint extends SinglePointData {

	public SinglePoint(SinglePointT castorObject) {
		super(castorObject);
	}

	/**
	 * Builds the point through the generated factory, then sets the given centre.
	 */
	public static SinglePoint createSinglePoint(SkyCoordinates centre) {
		SinglePoint ret = createSinglePoint();
		ret.setCentre(centre);
		return ret;
	}

	@Override
	public boolean isPointingPattern() {
		// A single point counts as a pointing pattern like any other.
		return true;
	}

	/** @return true when the centre is an offset from the source position */
	public boolean isOffsetPointingPattern() {
		return getCentre().isOffsetCoordinates();
	}
}
