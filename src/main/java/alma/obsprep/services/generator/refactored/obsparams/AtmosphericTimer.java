/*
 * Base timer for atmospheric calibrations that leaves the correlator to subclasses, plus a static
 * lookup of the atmospheric cycle time for each receiver band.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CalibrationType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.CorrelatorType;
import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.ReceiverBound;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

/** The times of atmospheric (system temperature) calibrations. */
public abstract class AtmosphericTimer extends CalibrationTimer {

	protected AtmosphericTimer(SpectralSpec spectralSpec, SBGenerationContext sbContext, CorrelatorType correlator) {
		// The calibration type is fixed to ATMOSPHERIC; only the correlator varies between
		// subclasses.
		super(spectralSpec, sbContext, CalibrationType.ATMOSPHERIC, correlator);
	}

	/** @return how often the atmosphere is calibrated in the receiver band */
	public static Time getCycleTime(ReceiverBand receiverBand) {
		// Static, so it reads the BL correlator's atmospheric entry whatever correlator a subclass
		// uses. It picks the bound whose receiver band equals the band's number.
		final ReceiverBound bound = getBound(getCalibration(CalibrationType.ATMOSPHERIC, CorrelatorType.BL).getReceiverBound(),
				ReceiverBound::getReceiverband, receiverBand.getNumber());
		// When no bound matches, null is passed to toTime.
		return toTime(bound == null ? null : bound.getCycleTime());
	}
}
