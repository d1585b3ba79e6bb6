package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

/**
 * The times of polarization calibrations on the BL correlator: scans as long as the phase calibrator's,
 * not repeated on a cycle.
 */
public class BLPolarizationTimer extends CalibrationTimer {

	/**
	 * Reads the PHASE entry, so polarization scans take the phase calibrator's integration and
	 * scan times.
	 */
	public BLPolarizationTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext) {
		super(spectralSpec, sbContext, CalibrationType.PHASE, CorrelatorType.BL);
	}

	/**
	 * Zero overrides the phase entry's cycle, so this calibration is never repeated.
	 */
	@Override
	public Time getCycleTime() {
		return Time.createTimeSec(0.0);
	}
}
