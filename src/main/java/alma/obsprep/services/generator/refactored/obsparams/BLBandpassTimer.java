/*
 * Binds CalibrationTimer to the BANDPASS entry for the BL correlator, so scan and cycle times come
 * from that entry for the spectral spec's receiver band.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** The times of bandpass calibrations on the BL correlator. */
public class BLBandpassTimer extends CalibrationTimer {

	public BLBandpassTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		// The lookup throws IllegalStateException when the configuration has no such entry.
		super(spectralSpec, sbContext, CalibrationType.BANDPASS, CorrelatorType.BL);
	}
}
