package alma.obsprep.services.sfi;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Frequency;

/**
 * The model of the single-field science goal editor, and the rules on a goal's setup it applies: a goal
 * whose windows add up to less than 1 GHz is observed in bandwidth switching mode (narrow bandwidth).
 */
public abstract class SingleFieldScienceGoalModel extends Model {

	/** Below this aggregate bandwidth of the science windows the phase calibrator is observed wider. */
	private static final double NARROW_BANDWIDTH_GHZ = 1.0;

	/** The observing modes that are not standard, with the explanation given to the user. */
	public static enum NonStandardMode {
		/**
		 * The 1 GHz in this text must agree with NARROW_BANDWIDTH_GHZ.
		 */
		BANDWIDTH_SWITCHING("Bandwidth switching: the aggregate bandwidth is below 1 GHz, so the phase calibrator is observed in a wider set-up");

		private final String explanation;

		private NonStandardMode(String explanation) {
			this.explanation = explanation;
		}

		public String getExplanation() {
			return explanation;
		}
	}

	protected SingleFieldScienceGoalModel(ScienceGoal scienceGoal) {
		super(scienceGoal);
	}

	/** @return whether the spectral line windows of the goal add up to less than 1 GHz */
	public static boolean isNarrowBWScienceGoal(ScienceGoal scienceGoal) {
		final SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		// Only full setups with at least one window qualify; no windows is not narrow, although
		// the total would be 0 GHz.
		if (!SpectralSetupParameters.TYPE_FULL.equals(ssp.getType()) || ssp.getScienceSpectralWindowCount() == 0) {
			return false;
		}
		double totalGHz = 0.0;
		for (ScienceSpectralWindow window : ssp.getScienceSpectralWindow()) {
			totalGHz += window.getBandWidth().getContentInUnits(Frequency.UNIT_GHZ);
		}
		// The comparison is strict: windows adding to exactly 1 GHz are not narrow, while 2 × 0.4
		// GHz = 0.8 GHz is.
		return totalGHz < NARROW_BANDWIDTH_GHZ;
	}
}
