package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.data.SpectralScanData;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A spectral scan: the sky frequencies from start to end covered by contiguous spectral windows
 * of one bandwidth, four windows (one per baseband) a tuning. With a two-sideband receiver a
 * tuning puts two windows in each sideband, 2 x (middle of the IF range) apart.
 */
public class SpectralScan extends SpectralScanData {

	/**
	 * One window per baseband, so a tuning always has four windows.
	 */
	private static final int SPWS_PER_TUNING = 4;

	public enum SpectralScanErrors {
		NULLDOCUMENT, INVALIDRANGE, NOBANDWIDTH, NORECEIVERBAND
	}

	/** The tunings of a scan: per tuning the sky centre frequencies of its windows. */
	public static class SpectralScanTunings {

		public static class SpectralScanTuningException extends Exception {
			private static final long serialVersionUID = 1L;

			public SpectralScanTuningException(String message) {
				super(message);
			}
		}

		private final List<List<Frequency>> tunings;
		private final boolean twoSideband;
		private final Frequency windowWidth;

		SpectralScanTunings(List<List<Frequency>> tunings, boolean twoSideband, Frequency windowWidth) {
			this.tunings = tunings;
			this.twoSideband = twoSideband;
			this.windowWidth = windowWidth;
		}

		public Integer getNumberOfTunings() {
			return tunings.size();
		}

		/** @return the most windows of a tuning */
		public Integer getNumberOfSPWs() throws SpectralScanTuningException {
			// An empty scan has no window count, so this throws rather than returning 0.
			if (tunings.isEmpty())
				throw new SpectralScanTuningException("The scan has no tunings");
			int n = 0;
			for (List<Frequency> t : tunings)
				n = Math.max(n, t.size());
			return n;
		}

		public List<Frequency> getTuning(int index) {
			return tunings.get(index);
		}

		public List<List<Frequency>> getTunings() {
			return tunings;
		}

		public boolean isTwoSidebandScanSolution() {
			return twoSideband;
		}

		/** @return from the lower edge of the lowest window to the upper edge of the highest */
		public FrequencyRange getAchievedScanRange() throws SpectralScanTuningException {
			if (tunings.isEmpty())
				throw new SpectralScanTuningException("The scan has no tunings");
			// These are window centres; half a window width is added at each end to give the
			// edges. E.g. centres 100 and 106 GHz with 2 GHz windows give 99 to 107 GHz.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (List<Frequency> t : tunings)
				for (Frequency f : t) {
					min = Math.min(min, f.getContentInGHz());
					max = Math.max(max, f.getContentInGHz());
				}
			double half = windowWidth.getContentInGHz() / 2.0;
			return new FrequencyRange(Frequency.createFrequencyGHZ(min - half), Frequency.createFrequencyGHZ(max + half));
		}
	}

	public SpectralScan(SpectralScanT castorObject) {
		super(castorObject);
	}

	/** A new scan uses 2 GHz windows of 128 channels (15.625 MHz). */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The getters create the start and end frequencies. Bandwidth and resolution are then set
		// in place: 2 GHz / 15.625 MHz = 128 channels.
		getStartFrequency();
		getEndFrequency();
		getBandWidth().setContentAndUnit(2.0, Frequency.UNIT_GHZ);
		getSpectralResolution().setContentAndUnit(15.625, Frequency.UNIT_MHZ);
	}

	/** @return the middle of the scan */
	public Frequency getCenterFrequency() {
		// E.g. 100 to 110 GHz gives 105 GHz.
		return Frequency.createFrequencyGHZ((getStartFrequency().getContentInGHz() + getEndFrequency().getContentInGHz()) / 2.0);
	}

	public Integer getSpectralAverageFactor() {
		return getAdvancedWindowSetup().getSmoothingFactor();
	}

	public void setSpectralAveraging(Integer factor) {
		getAdvancedWindowSetup().setSmoothingFactor(factor);
	}

	public void setSpectralAveraging(String factor) {
		// A string that is not an integer throws NumberFormatException.
		setSpectralAveraging(Integer.valueOf(factor));
	}

	/** @return the range the tunings cover, null when no tunings can be found */
	public FrequencyRange getRealisableScanRange() {
		// Both kinds of failure become null, so callers need only a null check.
		try {
			return getTunings().getAchievedScanRange();
		} catch (UnableToFindSolutionException | SpectralScanTunings.SpectralScanTuningException e) {
			return null;
		}
	}

	/**
	 * @throws UnableToFindSolutionException when the range is empty, the windows have no width,
	 *             or the range is not inside one receiver band
	 */
	public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		double start = getStartFrequency().getContentInGHz();
		double end = getEndFrequency().getContentInGHz();
		// A zero or negative start and an empty or reversed range are rejected before anything is
		// divided by the width.
		if (start <= 0.0 || end <= start)
			throw new UnableToFindSolutionException(SpectralScanErrors.INVALIDRANGE, "The scan must run from a lower to a higher frequency: " + start + " to " + end + " GHz");
		double w = getEffectiveBandwidth().getContentInGHz();
		if (w <= 0.0)
			throw new UnableToFindSolutionException(SpectralScanErrors.NOBANDWIDTH, "The scan windows have no bandwidth");
		ReceiverBand band;
		try {
			// Both ends must lie in one band; that band's IF and RF limits decide the layout
			// below.
			band = ReceiverBand.getReceiverBand(Arrays.asList(getStartFrequency(), getEndFrequency()));
		} catch (ReceiverBand.ReceiverNotFoundException e) {
			throw new UnableToFindSolutionException(SpectralScanErrors.NORECEIVERBAND, "No receiver band covers " + start + " to " + end + " GHz");
		}

		// The number of windows that covers the range, never less than one. The 1e-9 stops an
		// exact multiple from rounding up to an extra window. E.g. 100 to 108 GHz with 2 GHz
		// windows gives 4 windows, and 100 to 109 GHz gives 5.
		int n = Math.max(1, (int) Math.ceil((end - start) / w - 1e-9));
		boolean twoSideband = SpectralSpec.RECEIVERTYPE_TSB.equals(band.getType());
		// windows between a lower-sideband pair and its upper-sideband pair
		int apart = (int) Math.round((band.getIFMin() + band.getIFMax()) / w);
		// done[j] marks window j as placed by an earlier tuning, so a new tuning starts only at
		// the first unplaced window.
		boolean[] done = new boolean[n];
		List<List<Frequency>> tunings = new ArrayList<List<Frequency>>();
		for (int k = 0; k < n; k++) {
			if (done[k])
				continue;
			// A two-sideband tuning takes windows k and k+1 and their partners apart windows
			// higher; a one-sideband tuning takes four adjacent windows. E.g. with 2 GHz windows
			// and an IF range of 4 to 8 GHz, apart = round(12 / 2) = 6, so tuning 0 takes windows
			// 0, 1, 6 and 7.
			int[] members = twoSideband ? new int[] { k, k + 1, k + apart, k + apart + 1 } : new int[] { k, k + 1, k + 2, k + 3 };
			List<Frequency> tuning = new ArrayList<Frequency>();
			for (int j : members) {
				// a tuning always has its four windows (tunings may overlap); one past the scan and
				// the band's top goes to the other side of the tuning
				double f = start + w * (j + 0.5);
				// Only windows inside the scan are marked done. A window past the scan end but
				// still below the band's RF top stays where it is. Above the top it moves down: by
				// four windows for one sideband (n = 5, k = 4: windows 5, 6, 7 become 1, 2, 3).
				// For two sidebands, window k+1 moves to k-1, and the upper pair moves down by 2 x
				// apart windows, plus one more when k+1 also lay above the top.
				if (j >= n && f > band.getRFMax())
					f -= w * (!twoSideband ? SPWS_PER_TUNING : j == k + 1 ? 2
							: 2 * apart + (k + 1 >= n && start + w * (k + 1.5) > band.getRFMax() ? 1 : 0));
				else if (j < n)
					done[j] = true;
				tuning.add(Frequency.createFrequencyGHZ(f));
			}
			// Unmodifiable, so callers of getTuning cannot change a computed tuning.
			tunings.add(Collections.unmodifiableList(tuning));
		}
		// The width goes with the tunings so that getAchievedScanRange can add half a window at
		// each end.
		return new SpectralScanTunings(tunings, twoSideband, Frequency.createFrequencyGHZ(w));
	}

	/**
	 * @return a spectral-line setup of the scan's goal with one window (of the scan's mode) at each
	 *         sky frequency of the tuning, in baseband order
	 * @throws SpectralScanTunings.SpectralScanTuningException when the setup has no scan or the tuning no window
	 */
	public static SpectralSetupParameters createSPWBasedSSPFromSpectralScanTuning(SpectralSetupParameters ssp, List<Frequency> tuning)
			throws SpectralScanTunings.SpectralScanTuningException {
		SpectralScan scan = ssp.getSpectralScan();
		// Checked before anything is created, so nothing is adopted when this throws.
		if (scan == null || tuning.isEmpty())
			throw new SpectralScanTunings.SpectralScanTuningException("No spectral windows for a tuning of " + ssp.getNameOrDefault());
		SpectralSetupParameters derived = SpectralSetupParameters.createSpectralSetupParameters();
		derived.setType(SpectralSetupParameters.TYPE_FULL);
		derived.setPolarisation(ssp.getPolarisation());
		derived.setWalshSwitching(ssp.isWalshSwitching());
		// Marks the windows' centres as sky frequencies, so getCenterFrequencySky and the setup's
		// frequency methods do not Doppler shift them again.
		derived.setSSPDerivedFromSpectralScanSetup(true);
		double sum = 0.0;
		for (int i = 0; i < tuning.size(); i++) {
			ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
			w.getCenterFrequency().setContentAndUnit(tuning.get(i));
			w.getBandWidth().setContentAndUnit(scan.getBandWidth());
			w.getSpectralResolution().setContentAndUnit(scan.getSpectralResolution());
			w.setCorrConfigMode(scan.gettrueCorrConfigMode());
			w.getAdvancedWindowSetup().setSmoothingFactor(scan.getAdvancedWindowSetup().getSmoothingFactor());
			w.getAdvancedWindowSetup().setUseImage(scan.getAdvancedWindowSetup().getUseImage());
			// Frequency i goes to baseband i, so the order of the tuning is the baseband order. A
			// tuning of more than four frequencies gives group indices that getGroupIndexSet
			// rejects.
			w.setGroupIndex(i);
			derived.addAbstractScienceSpectralWindow(w);
			sum += tuning.get(i).getContentInGHz();
		}
		// The mean of the sky centres. E.g. 100, 102, 112 and 114 GHz give 107 GHz.
		derived.getRepresentativeFrequency().setContentAndUnit(sum / tuning.size(), Frequency.UNIT_GHZ);
		// the derived setup stands for the scan's setup in its goal, without being one of its parts
		adopt((BusinessObject) ssp.getParent(), derived);
		return derived;
	}
}
