package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The OT's selections from the correlator mode table; each returns the matching modes in table
 * order.
 */
public class OTConfigModeDecoder {

	// channels x polarization products a baseband's correlator gives a 2-bit window at most
	private static final double FULL_RESOURCES = 8192.0;

	/**
	 * The decoder holds no state, so one shared instance serves everyone.
	 */
	private static final OTConfigModeDecoder instance = new OTConfigModeDecoder();

	private OTConfigModeDecoder() {
	}

	public static OTConfigModeDecoder getInstance() {
		return instance;
	}

	public Set<CorrConfigMode> findMode(CorrPolarization polarization) {
		// LinkedHashSet keeps the table order of the known modes.
		Set<CorrConfigMode> ret = new LinkedHashSet<CorrConfigMode>();
		for (CorrConfigMode m : CorrConfigMode.getKnownModes()) {
			if (m.getPolarization() == polarization) {
				ret.add(m);
			}
		}
		return ret;
	}

	/**
	 * @return the modes of the set with that oversampling which fit in the fraction of the
	 *         correlator; a TDM mode needs the whole of it
	 */
	public Set<CorrConfigMode> findMode(CorrFraction fraction, boolean overSampled, Set<CorrConfigMode> modes) {
		// A TFB mode uses channels × polarization products × 2 for 4x4 bits × 2 when oversampled,
		// divided by 8192. E.g. 1024 channels × 4 products × 2 = 8192 gives 1.0, the whole
		// correlator.
		double available = fraction.resourceUse;
		Set<CorrConfigMode> ret = new LinkedHashSet<CorrConfigMode>();
		for (CorrConfigMode m : modes) {
			// Modes other than TFB count as needing the whole correlator.
			double use = 1.0;
			if (m.getFilter() == CorrFilter.TFB) {
				use = m.getNominalChannels() * m.getPolarization().getProductsCount()
						* (m.getBits() == ConfigModeDecoder.eBits.BITS_4x4 ? 2 : 1)
						* (m.isOversampled() ? 2 : 1) / FULL_RESOURCES;
			}
			// The use is capped at 1, so a mode that needs more than the whole correlator still
			// matches when the fraction offers all of it.
			if (m.isOversampled() == overSampled && Math.min(use, 1.0) <= available) {
				ret.add(m);
			}
		}
		return ret;
	}

	/** @return the nominal bandwidths of the table, ascending, as "<MHz> MHz" */
	public List<String> getKnownNominalBandwidthLabels() {
		// TreeSet sorts ascending and drops duplicates. Double's toString gives labels like
		// "1875.0 MHz".
		Set<Double> mhz = new TreeSet<Double>();
		for (CorrConfigMode m : CorrConfigMode.getKnownModes()) {
			mhz.add(m.getNominalBandwidth().getContentInMHz());
		}
		List<String> ret = new ArrayList<String>();
		for (Double bw : mhz) {
			ret.add(bw + " MHz");
		}
		return ret;
	}

	/** @return the nominal channel counts of the table, ascending */
	public List<String> getKnownNominalChannelLabels() {
		// The counts are sorted as numbers, not as strings, so 128 comes before 1024.
		Set<Integer> channels = new TreeSet<Integer>();
		for (CorrConfigMode m : CorrConfigMode.getKnownModes()) {
			channels.add(m.getNominalChannels());
		}
		List<String> ret = new ArrayList<String>();
		for (Integer n : channels) {
			ret.add(n.toString());
		}
		return ret;
	}

	/** @return the modes of the set whose nominal bandwidth lies between the two limits */
	public Set<CorrConfigMode> findModeInBandwidthRange(Frequency limit1, Frequency limit2, Set<CorrConfigMode> modes) {
		// The limits may be given in either order, and both ends are inclusive.
		double lo = Math.min(limit1.getContentInGHz(), limit2.getContentInGHz());
		double hi = Math.max(limit1.getContentInGHz(), limit2.getContentInGHz());
		Set<CorrConfigMode> ret = new LinkedHashSet<CorrConfigMode>();
		for (CorrConfigMode m : modes) {
			double bw = m.getNominalBandwidth().getContentInGHz();
			if (bw >= lo && bw <= hi) {
				ret.add(m);
			}
		}
		return ret;
	}
}
