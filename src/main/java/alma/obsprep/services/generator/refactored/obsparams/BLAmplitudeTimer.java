/*
 * Amplitude calibration timings for the BL correlator; all behaviour comes from CalibrationTimer.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/** The times of amplitude calibrations on the BL correlator. */
public class BLAmplitudeTimer extends CalibrationTimer {

	public BLAmplitudeTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		// Only the calibration type and the correlator are fixed here; the spectral spec and
		// context are passed on as given.
		super(spectralSpec, sbContext, CalibrationType.AMPLITUDE, CorrelatorType.BL);
	}
}
