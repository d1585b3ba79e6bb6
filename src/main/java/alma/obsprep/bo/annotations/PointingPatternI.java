/*
 * Declares the operations on a pointing pattern: a list of phase-centre coordinates that can be
 * read, counted, inserted at an index or removed, an offset-angle unit, and flags that choose
 * between absolute and offset patterns and mark a mosaic.
 */
package alma.obsprep.bo.annotations;

import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** A pattern of pointings: phase centres, absolute or as offsets from an origin. */
public interface PointingPatternI {
	/**
	 * The unit for offset angles when none is set: arcseconds.
	 */
	String DEFAULT_OFFSETANGLE_UNIT = Angle.UNIT_ARCSEC;

	SkyCoordinates[] getPhaseCenterCoordinates();

	SkyCoordinates getPhaseCenterCoordinates(int index);

	int getPhaseCenterCoordinatesCount();

	void addPhaseCenterCoordinates(SkyCoordinates sc);

	void addPhaseCenterCoordinates(int index, SkyCoordinates sc);

	void removePhaseCenterCoordinates(SkyCoordinates sc);

	String getOffsetAngleUnit();

	void setOffsetAngleUnit(String unit);

	SkyCoordinates getSourceCoordinates();

	SkyCoordinates getFieldCenterCoordinates();

	SkyCoordinates getOrigin();

	boolean isPointingPattern();

	boolean isAbsolutePointingPattern();

	boolean isOffsetPointingPattern();

	void setOffsetPointingPattern(boolean offset);

	boolean isMosaic();

	void setIsMosaic(boolean isMosaic);

	void originCoordinatesSystemUpdated();
}
