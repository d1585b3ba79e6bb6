package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The receiver bands: sky (RF) and intermediate (IF) frequency ranges in GHz and the receiver
 * type. A frequency in two bands belongs to the lower-numbered one.
 */
public enum ReceiverBand {
	/**
	 * Declaration order matters: lookups take the first match. So 86 GHz is band 2, not band 3,
	 * and 163 GHz is band 4, not band 5.
	 */
	ALMA_RB_01(1, SpectralSpec.RECEIVERTYPE_SSB, 35, 50, 4, 12),
	ALMA_RB_02(2, SpectralSpec.RECEIVERTYPE_SSB, 67, 90, 4, 12),
	ALMA_RB_03(3, SpectralSpec.RECEIVERTYPE_TSB, 84, 116, 4, 8),
	ALMA_RB_04(4, SpectralSpec.RECEIVERTYPE_TSB, 125, 163, 4, 8),
	ALMA_RB_05(5, SpectralSpec.RECEIVERTYPE_TSB, 163, 211, 4, 8),
	ALMA_RB_06(6, SpectralSpec.RECEIVERTYPE_TSB, 211, 275, 4.5, 10),
	ALMA_RB_07(7, SpectralSpec.RECEIVERTYPE_TSB, 275, 373, 4, 8),
	ALMA_RB_08(8, SpectralSpec.RECEIVERTYPE_TSB, 385, 500, 4, 8),
	ALMA_RB_09(9, SpectralSpec.RECEIVERTYPE_DSB, 602, 720, 4, 12),
	ALMA_RB_10(10, SpectralSpec.RECEIVERTYPE_DSB, 787, 950, 4, 12);

	/** No receiver band holds all the frequencies asked for. */
	public static class ReceiverNotFoundException extends Exception {
		private static final long serialVersionUID = 1L;

		public ReceiverNotFoundException(String msg) {
			super(msg);
		}
	}

	private final int number;
	private final String type;
	private final double rfMin, rfMax, ifMin, ifMax;

	ReceiverBand(int number, String type, double rfMin, double rfMax, double ifMin, double ifMax) {
		this.number = number;
		this.type = type;
		this.rfMin = rfMin;
		this.rfMax = rfMax;
		this.ifMin = ifMin;
		this.ifMax = ifMax;
	}

	public String getName() {
		return name();
	}

	public Integer getNumber() {
		return number;
	}

	/** @return one of SpectralSpec.RECEIVERTYPE_DSB, _SSB, _TSB */
	public String getType() {
		return type;
	}

	public double getRFMin() {
		return rfMin;
	}

	public double getRFMax() {
		return rfMax;
	}

	public double getIFMin() {
		return ifMin;
	}

	public double getIFMax() {
		return ifMax;
	}

	private boolean contains(double ghz) {
		// Both ends are inclusive, which is why neighbouring bands can share an edge frequency.
		return ghz >= rfMin && ghz <= rfMax;
	}

	public static String[] getKnownReceiverBandNames() {
		String[] names = new String[values().length];
		for (ReceiverBand b : values()) {
			// Indexing by ordinal keeps the names in declaration order.
			names[b.ordinal()] = b.name();
		}
		return names;
	}

	/** @throws IllegalArgumentException for a name that is no band */
	public static ReceiverBand getReceiverBand(String name) {
		if (name == null) {
			throw new IllegalArgumentException("No receiver band given");
		}
		// valueOf throws IllegalArgumentException for an unknown name, so this matches the other
		// lookups.
		return valueOf(name);
	}

	/** @throws IllegalArgumentException for a number that is no band */
	public static ReceiverBand getReceiverBand(int number) {
		for (ReceiverBand b : values()) {
			if (b.number == number) {
				return b;
			}
		}
		throw new IllegalArgumentException("No receiver band " + number);
	}

	/** @throws IllegalArgumentException when no band covers the (sky) frequency */
	public static ReceiverBand getReceiverBand(double ghz) {
		for (ReceiverBand b : values()) {
			if (b.contains(ghz)) {
				return b;
			}
		}
		throw new IllegalArgumentException("No receiver band covers " + ghz + " GHz");
	}

	public static ReceiverBand getReceiverBand(Frequency f) {
		return getReceiverBand(f.getContentInGHz());
	}

	/** @return the lowest band that covers all the frequencies */
	public static ReceiverBand getReceiverBand(List<Frequency> frequencies) throws ReceiverNotFoundException {
		for (ReceiverBand b : values()) {
			// An empty list matches no band and ends in ReceiverNotFoundException.
			boolean all = !frequencies.isEmpty();
			for (Frequency f : frequencies) {
				all &= b.contains(f.getContentInGHz());
			}
			if (all) {
				return b;
			}
		}
		throw new ReceiverNotFoundException("No receiver band covers all of " + frequencies);
	}

	/** @return the band of each frequency */
	public static Set<ReceiverBand> getReceiverBands(List<Frequency> frequencies) {
		// Each band appears once, in the order first met. A frequency no band covers throws
		// IllegalArgumentException.
		Set<ReceiverBand> ret = new LinkedHashSet<ReceiverBand>();
		for (Frequency f : frequencies) {
			ret.add(getReceiverBand(f));
		}
		return ret;
	}

	public static List<ReceiverBand> getReceiverBands(Integer... numbers) {
		List<ReceiverBand> ret = new ArrayList<ReceiverBand>();
		for (Integer n : numbers) {
			ret.add(getReceiverBand(n.intValue()));
		}
		return ret;
	}

	public static Set<ReceiverBand> getFullPolarizationReceiverBands() {
		return new HashSet<ReceiverBand>(getReceiverBands(3, 4, 5, 6, 7));
	}

	public static boolean isReceiverBandInSet(ReceiverBand band, Integer... numbers) {
		// A null band is in no set.
		return band != null && Arrays.asList(numbers).contains(band.number);
	}

	/** @return whether the setup's band has a double-sideband receiver (sidebands told apart by 90 degree Walsh switching) */
	public static boolean isWalshReceiverSelected(SpectralSetupParameters ssp) {
		try {
			// If the setup's band can't be resolved, it counts as no DSB band, and false is
			// returned.
			ReceiverBand band = ssp.getReceiverBand();
			return band != null && SpectralSpec.RECEIVERTYPE_DSB.equals(band.type);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
