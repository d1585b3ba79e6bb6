/*
 * Declares the single factory operation that builds ObservingParameters for a target from its
 * observation type, group number, spectral setup, spectral spec and generation context.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** Makes the observing parameters of a target for its intent. */
public interface ObservingParametersFactory {

	ObservingParameters getObservingParameters(ObsType obsType, int group, SpectralSetupParameters ssp, SpectralSpec spectralSpec,
			SBGenerationContext sbContext);
}
