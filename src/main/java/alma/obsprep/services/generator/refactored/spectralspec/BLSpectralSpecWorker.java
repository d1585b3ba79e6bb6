package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Velocity;

import java.util.HashMap;
import java.util.Map;

/** The spectral specs of a setup for the BL correlator (see {@link SpectralSpecWorker}). */
public class BLSpectralSpecWorker extends alma.obsprep.services.generator.BLSpectralSpecWorker implements SpectralSpecWorker {

	public BLSpectralSpecWorker(SpectralSetupParameters ssp, Velocity v, SBGenerationContext sbContext) {
		super(SpectralSpecWorker.getTuningSetup(ssp, sbContext), v);
	}

	@Override
	public Map<String, SpectralSpec> getSpectralSpecGroup() {
		final String band = ssp.getReceiverBand().getName();
		final Map<String, SpectralSpec> group = new HashMap<>();
		final SpectralSpec science = createScienceSpectralSpec("Science setup (" + band + ")");
		group.put("SCIENCE", science);
		final SpectralSpec tdm = createTDMSpectralSpec(science, "TDM setup (" + band + ")");
		group.put("TDMPhase", tdm);
		for (String use : new String[] { "TDMATM", "POINTING", "FOCUS", "DELAY" }) {
			final SpectralSpec copy = tdm.deepCopy();
			group.put(use, copy);
		}
		return group;
	}
}
