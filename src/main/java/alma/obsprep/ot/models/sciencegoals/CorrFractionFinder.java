package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.enumerations.CorrFraction;

/** Picks the correlator share of new spectral windows so that they fit into one baseband. */
public final class CorrFractionFinder {

	private CorrFractionFinder() {
	}

	/** @return the largest share of which numWindows windows fit into a baseband */
	public static CorrFraction getCorrFraction(int numWindows) {
		return getCorrFraction(numWindows, 0.0);
	}

	/**
	 * @return the largest share of which numWindows windows fit into what the baseband has left
	 *         (the smallest share when none fits)
	 */
	public static CorrFraction getCorrFraction(int numWindows, double fractionUsed) {
		CorrFraction best = null;
		CorrFraction smallest = null;
		for (CorrFraction f : CorrFraction.values()) {
			// The 1e-9 slack lets a share that exactly fills the rest pass despite rounding, e.g.
			// 4 windows of 0.25 with nothing used.
			if (numWindows * f.resourceUse <= 1.0 - fractionUsed + 1e-9 && (best == null || f.resourceUse > best.resourceUse)) {
				best = f;
			}
			if (smallest == null || f.resourceUse < smallest.resourceUse) {
				smallest = f;
			}
		}
		// When no share fits, e.g. with too many windows, the smallest share is returned rather
		// than null.
		return best != null ? best : smallest;
	}
}
