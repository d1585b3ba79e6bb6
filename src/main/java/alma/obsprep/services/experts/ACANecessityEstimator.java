package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Optional;

/**
 * Tells whether a science goal needs the 7-m array: when the 12-m configurations that give the
 * desired angular resolution (the extended one and its compact partner) cannot recover the
 * desired largest angular scale.
 */
public class ACANecessityEstimator {

	private final Angle desiredLargestScale;
	private final Angle desiredAngularResolution;
	private final Frequency representativeFrequency;

	public ACANecessityEstimator(Angle desiredLargestScale, Angle desiredAngularResolution, Frequency representativeFrequency) {
		this.desiredLargestScale = desiredLargestScale;
		this.desiredAngularResolution = desiredAngularResolution;
		this.representativeFrequency = representativeFrequency;
	}

	/** True if the 7-m array is needed; also when no 12-m configuration gives the resolution. */
	public boolean acaNecessity(ScienceGoal scienceGoal) {
		double lasArcsec = desiredLargestScale.getContentInUnits(Angle.UNIT_ARCSEC);
		double freqGHz = representativeFrequency.getContentInGHz();
		// A non-positive largest scale or frequency means no 7-m array, without querying any
		// configuration.
		if (lasArcsec <= 0.0 || freqGHz <= 0.0) {
			return false;
		}
		try {
			Configuration extended = Configuration.getSingleOptimalConfiguration(freqGHz, RequestedArray.TWELVE_M, scienceGoal,
					Optional.empty(), desiredAngularResolution.getContentInUnits(Angle.UNIT_ARCSEC));
			// Without a compact partner, the extended configuration alone must recover the scale.
			Configuration mostCompact = Configuration.getSecondCompactArray(extended, lasArcsec, freqGHz, scienceGoal).orElse(extended);
			// Needed only when the largest scale strictly exceeds what the most compact
			// configuration recovers.
			return lasArcsec > mostCompact.getRecoverableScale(freqGHz, scienceGoal.getTargetParameters(), RequestedArray.TWELVE_M);
		} catch (InvalidConfigurationParametersException e) {
			return true;
		}
	}
}
