package alma.obsprep.bo.obsproject;

import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A source to be observed for one intent (science or a kind of calibration). */
public interface TargetWithIntent {
	/**
	 * The intent this source is observed for.
	 */
	ObsType getObsType();

	SkyCoordinates getSourceCoordinates();

	Velocity getSourceVelocity();
}
