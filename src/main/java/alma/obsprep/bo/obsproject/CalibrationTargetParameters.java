package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.obsprep.bo.obsproject.data.CalibrationTargetParametersData;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Frequency;

/** A calibrator chosen by the user for one intent, with its known fluxes. */
public class CalibrationTargetParameters extends CalibrationTargetParametersData implements TargetWithIntent {

	public CalibrationTargetParameters(CalibrationTargetParametersT castorObject) {
		super(castorObject);
	}

	/** @return the observation type of the intended use (the names match, e.g. Phase and PHASE) */
	@Override
	public ObsType getObsType() {
		// The upper-cased use must name an ObsType exactly. Otherwise valueOf throws
		// IllegalArgumentException; a null use throws NullPointerException.
		return ObsType.valueOf(getIntendedUse().toUpperCase());
	}

	/** @return the flux entry measured nearest to the frequency, null when there is none */
	public CalibrationTargetProperties getClosestProperties(Frequency frequency) {
		CalibrationTargetProperties ret = null;
		double best = Double.MAX_VALUE;
		for (CalibrationTargetProperties p : getCalibrationTargetProperties()) {
			double d = Math.abs(p.getFrequency().getContentInGHz() - frequency.getContentInGHz());
			// Strict less-than keeps the first entry on a tie. An empty property list returns
			// null.
			if (d < best) {
				best = d;
				ret = p;
			}
		}
		return ret;
	}
}
