/*
 * Supplies atmospheric calibration timing for the BL correlator by fixing that correlator type on
 * the inherited AtmosphericTimer; this class adds nothing else.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** The times of atmospheric calibrations on the BL correlator. */
public class BLAtmosphericTimer extends AtmosphericTimer {

	public BLAtmosphericTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		super(spectralSpec, sbContext, CorrelatorType.BL);
	}
}
