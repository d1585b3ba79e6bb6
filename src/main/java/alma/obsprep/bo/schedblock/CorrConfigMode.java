/*
 * When the class loads, it asks ConfigModeDecoderImpl for every known mode number and builds one
 * immutable object for each, kept in insertion order. Each property is read from the decoder once,
 * so the getters never throw. Lookups hand out these shared objects, or the INVALID_CORRCONFIGMODE
 * sentinel when a number is unknown. toString ends in "(mode N)", which fromString parses back to
 * the shared object.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A correlator configuration mode of the decoder table (ConfigModeDecoderImpl); one shared object
 * per mode number, so modes compare by identity.
 */
public class CorrConfigMode {

	/**
	 * The sentinel has zero numbers and null filter, polarization and bits; isValid is false only
	 * for it.
	 */
	public static final CorrConfigMode INVALID_CORRCONFIGMODE = new CorrConfigMode();

	private static final ConfigModeDecoder decoder = new ConfigModeDecoderImpl();
	/**
	 * A LinkedHashMap keeps the decoder's order for getKnownModes.
	 */
	private static final Map<Integer, CorrConfigMode> modes = new LinkedHashMap<Integer, CorrConfigMode>();
	/**
	 * Matches a trailing text such as "(mode 42)" and captures the digits.
	 */
	private static final Pattern MODE_TEXT = Pattern.compile("\\(mode (\\d+)\\)$");

	static {
		for (int m : decoder.getKnownModes()) {
			try {
				modes.put(m, new CorrConfigMode(m));
			} catch (ConfigModeException e) {
				// Any decoder failure for a listed mode aborts class initialisation, so the first
				// use of the class fails with ExceptionInInitializerError.
				throw new IllegalStateException(e.getMessage());
			}
		}
	}

	private final int mode;
	private final double nominalBandwidthGHz;
	private final int nominalChannels;
	private final double resolutionGHz;
	private final CorrFilter filter;
	private final CorrPolarization polarization;
	private final ConfigModeDecoder.eBits bits;
	private final boolean overSampled;
	private final double blEfficiency;
	private final double acaEfficiency;

	private CorrConfigMode() {
		mode = 0;
		nominalBandwidthGHz = 0.0;
		nominalChannels = 0;
		resolutionGHz = 0.0;
		filter = null;
		polarization = null;
		bits = null;
		overSampled = false;
		blEfficiency = 0.0;
		acaEfficiency = 0.0;
	}

	private CorrConfigMode(int mode) throws ConfigModeException {
		this.mode = mode;
		nominalBandwidthGHz = decoder.getNominalBandwidthGHz(mode);
		// The decoder's long channel count is narrowed to int.
		nominalChannels = (int) decoder.getChannels(mode);
		resolutionGHz = decoder.getEffectiveResolutionGHz(mode);
		// FILTER_TDM -> TDM, POLZ_DOUBLE -> DOUBLE
		filter = CorrFilter.valueOf(decoder.getFilterMode(mode).name().substring("FILTER_".length()));
		// For example, POLZ_SINGLE_X becomes SINGLE_X; valueOf throws IllegalArgumentException if
		// CorrPolarization lacks that name.
		polarization = CorrPolarization.valueOf(decoder.getPolarizationProducts(mode).name().substring("POLZ_".length()));
		bits = decoder.getBits(mode);
		overSampled = decoder.isOversampled(mode);
		blEfficiency = decoder.getBLEfficiency(mode);
		acaEfficiency = decoder.getACAEfficiency(mode);
	}

	/** @return the mode of that number, or INVALID_CORRCONFIGMODE when the table has none */
	public static CorrConfigMode getCorrConfigMode(int mode) {
		CorrConfigMode m = modes.get(mode);
		return (m == null) ? INVALID_CORRCONFIGMODE : m;
	}

	/** @return the mode a toString() text names, or null */
	public static CorrConfigMode fromString(String text) {
		// Trims the text first; an unknown number gives null, not the INVALID sentinel, and so
		// does the text "INVALID".
		Matcher m = (text == null) ? null : MODE_TEXT.matcher(text.trim());
		return (m != null && m.find()) ? modes.get(Integer.valueOf(m.group(1))) : null;
	}

	static Collection<CorrConfigMode> getKnownModes() {
		// A read-only view in the decoder's order.
		return Collections.unmodifiableCollection(modes.values());
	}

	public boolean isValid() {
		// Compares by identity, which works because each number maps to one shared object.
		return this != INVALID_CORRCONFIGMODE;
	}

	public Frequency getNominalBandwidth() {
		return Frequency.createFrequencyGHZ(nominalBandwidthGHz);
	}

	public int getNominalChannels() {
		return nominalChannels;
	}

	/** @return nominal bandwidth over nominal channels */
	public Frequency getResolution() {
		return Frequency.createFrequencyGHZ(resolutionGHz);
	}

	public CorrFilter getFilter() {
		return filter;
	}

	public CorrPolarization getPolarization() {
		return polarization;
	}

	ConfigModeDecoder.eBits getBits() {
		return bits;
	}

	boolean isOversampled() {
		return overSampled;
	}

	public double getBLEfficiency() {
		return blEfficiency;
	}

	public double getACAEfficiency() {
		return acaEfficiency;
	}

	@Override
	public String toString() {
		if (!isValid()) {
			return "INVALID";
		}
		// The bandwidth goes through %s, so a value of 2.0 GHz prints as "2000.0 MHz".
		return String.format("%s MHz, %d ch, %s, %s (mode %d)", nominalBandwidthGHz * 1000.0, nominalChannels,
				polarization, filter, mode);
	}
}
