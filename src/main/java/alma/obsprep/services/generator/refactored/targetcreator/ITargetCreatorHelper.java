package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;

/** Makes the spectral spec and the observing parameters of one SB target. */
public interface ITargetCreatorHelper {

	/**
	 * Both parts belong to the target given at construction.
	 */
	SpectralSpec getSpectralSpec();

	ObservingParameters getObservingParameters();
}
