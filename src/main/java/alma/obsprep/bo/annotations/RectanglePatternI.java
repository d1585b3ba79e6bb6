/*
 * Declares what a rectangular field offers: its centre and origin, side lengths along longitude
 * and latitude, a settable rotation angle and a pointing spacing, read together with an observing
 * frequency, an array and mosaic parameters.
 */
package alma.obsprep.bo.annotations;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.ot.editors.spatialvisual.subform.MosaicParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/** A rectangular mosaic: centre, side lengths, rotation and pointing spacing. */
public interface RectanglePatternI {
	SkyCoordinates getFieldCenterCoordinates();

	SkyCoordinates getOrigin();

	ValueUnitPair getLongitudeLength();

	ValueUnitPair getLatitudeLength();

	Angle getRotationAngle();

	void setRotationAngle(Angle angle);

	Angle getSpacing();

	Frequency getObservingFrequency();

	MosaicParameters getMosaicParameters();

	Array getArray();

	boolean isMosaic();
}
