package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bandwidth a spectral setup covers on the sky for one target, with frequencies covered by
 * more than one window counted once.
 */
public class NonOverlappingBandwidthCalculator {

	/** Sky frequency intervals in GHz: {low, high}. */
	private final List<double[]> intervals = new ArrayList<double[]>();

	private NonOverlappingBandwidthCalculator() {
	}

	public static NonOverlappingBandwidthCalculator getCalculator(SpectralSetupParameters ssp, TargetParameters tp) {
		NonOverlappingBandwidthCalculator c = new NonOverlappingBandwidthCalculator();
		// The target's source velocity takes precedence; the setup's own velocity is used only
		// when no target is given.
		Velocity v = (tp == null) ? ssp.getSourceVelocity() : tp.getSourceVelocity();
		for (AbstractScienceSpectralWindow w : ssp.getAbstractScienceSpectralWindow()) {
			if (w instanceof SpectralScan) {
				SpectralScan scan = (SpectralScan) w;
				// Scan limits are used as they are, with no Doppler shift.
				c.intervals.add(new double[] { scan.getStartFrequency().getContentInGHz(), scan.getEndFrequency().getContentInGHz() });
			} else {
				ScienceSpectralWindow spw = (ScienceSpectralWindow) w;
				// For a setup derived from a spectral scan the centre is used unshifted. Otherwise
				// it is Doppler shifted by the source velocity.
				double centre = ssp.getSSPDerivedFromSpectralScanSetup() ? spw.getCenterFrequency().getContentInGHz()
						: v.dopplerShift(spw.getCenterFrequency()).getContentInGHz();
				// Each window covers its effective bandwidth, 15/16 of the nominal, split evenly
				// around the centre.
				double half = spw.getEffectiveBandwidth().getContentInGHz() / 2.0;
				c.intervals.add(new double[] { centre - half, centre + half });
			}
		}
		return c;
	}

	/** @return the length of the union of the windows' sky frequency intervals */
	public Frequency calculate() {
		// Sorting by low edge lets one pass merge overlaps. Example: {1,3}, {2,5} and {7,8} GHz
		// give 4 + 1 = 5 GHz.
		intervals.sort((a, b) -> Double.compare(a[0], b[0]));
		// high starts below any frequency, so the first interval always opens a run. An empty
		// setup gives 0.
		double total = 0.0, low = 0.0, high = -Double.MAX_VALUE;
		for (double[] i : intervals) {
			// An interval starting exactly at the current high merges with the run.
			if (i[0] > high) {
				if (high > low)
					total += high - low;
				low = i[0];
				high = i[1];
			} else {
				high = Math.max(high, i[1]);
			}
		}
		if (high > low)
			total += high - low;
		return Frequency.createFrequencyGHZ(total);
	}
}
