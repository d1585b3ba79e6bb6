/*
 * Atmospheric calibration timings for the ACA correlator; AtmosphericTimer fixes the calibration
 * type.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** The times of atmospheric calibrations on the ACA correlator. */
public class ACAAtmosphericTimer extends AtmosphericTimer {

	public ACAAtmosphericTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		// Only the correlator is chosen here; the spectral spec and context go to the base as
		// given.
		super(spectralSpec, sbContext, CorrelatorType.ACA);
	}
}
