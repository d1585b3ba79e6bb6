package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.List;
import java.util.Map;

/**
 * Makes the spectral specs an SB's targets may use, keyed by use: SCIENCE (the science setup) and the TDM
 * setups on the same basebands TDMPhase, TDMATM, POINTING, FOCUS and DELAY.
 */
public interface SpectralSpecWorker {

	Map<String, SpectralSpec> getSpectralSpecGroup();

	/**
	 * @return the setup itself, or for a spectral scan the setup of the tuning the SB observes (the SB's tuning
	 *         in a multiple-SB scan, else the first)
	 */
	static SpectralSetupParameters getTuningSetup(SpectralSetupParameters ssp, SBGenerationContext sbContext) {
		if (!ssp.isSpectralScan()) {
			// A setup that is not a scan is returned as it is, and the context is not read.
			return ssp;
		}
		try {
			final List<List<alma.valuetypes.Frequency>> tunings = ssp.getSpectralScan().getTunings().getTunings();
			final Integer index = sbContext.getSpectralScanTuningIndex();
			// A null index selects the first tuning. An index past the last tuning throws
			// IndexOutOfBoundsException from List.get.
			return SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tunings.get(index == null ? 0 : index));
		} catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
			// Tuning failures become unchecked and end SB generation.
			throw new WizardSBGenerationException(e);
		}
	}
}
