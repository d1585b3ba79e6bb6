package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Velocity;

/** A document with a spectral spec part. */
public interface SpectralSpecDocument {
	SpectralSpec getSpectralSpec();

	SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument();

	/**
	 * The velocity of the source, used for its spectral spec.
	 */
	Velocity getSourceVelocity();
}
