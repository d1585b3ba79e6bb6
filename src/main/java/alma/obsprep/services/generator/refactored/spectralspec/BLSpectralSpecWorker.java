package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Velocity;

/** The spectral specs of a setup for the BL correlator (see {@link SpectralSpecWorker}). */
public class BLSpectralSpecWorker extends alma.obsprep.services.generator.BLSpectralSpecWorker implements SpectralSpecWorker {

	public BLSpectralSpecWorker(SpectralSetupParameters ssp, Velocity v, SBGenerationContext sbContext) {
		// For a spectral scan the superclass gets the setup of one tuning, so the context's tuning
		// index must be set before construction.
		super(SpectralSpecWorker.getTuningSetup(ssp, sbContext), v);
	}
}
