package alma.obsprep.services.generator;

import alma.obsprep.bo.obsproject.InvalidGroupIndexException;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;

/**
 * Places the basebands of a spectral setup: each window group (baseband) is centred on the middle of the
 * rest frequencies its windows span, which must fit in one baseband; unused basebands get the dummy frequency.
 */
public class BaseBandDeployer {

	/**
	 * One shared instance fills every unused baseband.
	 */
	public static final Frequency dummyFrequency = Frequency.createFrequencyGHZ(0.0);

	private static final int BASEBANDS = 4;
	private static final double BASEBAND_WIDTH_GHZ = 2.0;

	private final SpectralSetupParameters ssp;

	public BaseBandDeployer(SpectralSetupParameters ssp) {
		this.ssp = ssp;
	}

	/** @return the rest centre frequency of each baseband, in group order, the dummy frequency for unused ones */
	public Frequency[] getAdjustedBaseBandCenterFrequenciesRest() throws BaseBandNotDeployableException {
		// A fifth group overflows this array at centres[slot++] with
		// ArrayIndexOutOfBoundsException.
		Frequency[] centres = new Frequency[BASEBANDS];
		int slot = 0;
		try {
			// Slots follow the iteration order of the group index set, not the group numbers.
			for (int group : ssp.getGroupIndexSet()) {
				double low = Double.MAX_VALUE;
				double high = -Double.MAX_VALUE;
				// An empty group leaves low and high at their extremes; the span check passes and
				// the centre comes out as 0 GHz.
				for (ScienceSpectralWindow w : ssp.getScienceSpectralWindowGroup(group)) {
					double centre = w.getCenterFrequency().getContentInGHz();
					double halfWidth = w.getBandWidth().getContentInUnits(Frequency.UNIT_GHZ) / 2.0;
					low = Math.min(low, centre - halfWidth);
					high = Math.max(high, centre + halfWidth);
				}
				// The 1e-9 GHz tolerance lets an exact 2 GHz span pass despite rounding. Example:
				// windows 100 ± 0.5 and 101.2 ± 0.25 GHz span 99.5 to 101.45, which is 1.95 GHz,
				// centred at 100.475.
				if (high - low > BASEBAND_WIDTH_GHZ + 1e-9) {
					// The message numbers basebands from 1.
					throw new BaseBandNotDeployableException("The windows of baseband " + (group + 1) + " span " + (high - low) + " GHz");
				}
				centres[slot++] = Frequency.createFrequencyGHZ((low + high) / 2.0);
			}
		} catch (InvalidGroupIndexException e) {
			throw new BaseBandNotDeployableException(e.getMessage());
		}
		for (; slot < BASEBANDS; slot++) {
			centres[slot] = dummyFrequency;
		}
		return centres;
	}
}
