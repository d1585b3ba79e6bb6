package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.ConfigModeDecoder;
import alma.obsprep.bo.schedblock.ConfigModeDecoderImpl;
import alma.obsprep.bo.schedblock.ConfigModeException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The modes and timings a correlator allows: the continuum (TDM) and wide spectral-line (FDM)
 * modes of a polarisation, and the quantisation of the durations: the dump duration is a
 * multiple of the correlator's dump quantum, the channel average duration a multiple of the
 * dump duration, the integration a multiple of the channel average, a subscan a multiple of
 * the integration.
 */
public class CorrelatorExpert {

	/**
	 * EnumMap is not thread-safe; getInstance is synchronized to guard it. One instance per
	 * correlator type, made lazily.
	 */
	private static final Map<CorrelatorType, CorrelatorExpert> INSTANCES = new EnumMap<>(CorrelatorType.class);
	private static final ConfigModeDecoder DECODER = new ConfigModeDecoderImpl();

	private static final double DUMP_QUANTUM_MS = 16.0;

	private final double defaultDumpMs;

	private CorrelatorExpert(CorrelatorType type) {
		// BL correlators default to a 96 ms dump; every other type to 16 ms.
		defaultDumpMs = type == CorrelatorType.BL ? 96.0 : 16.0;
	}

	public static synchronized CorrelatorExpert getInstance(CorrelatorType type) {
		return INSTANCES.computeIfAbsent(type, CorrelatorExpert::new);
	}

	public static CorrelatorExpert getBLInstance() {
		return getInstance(CorrelatorType.BL);
	}

	/** The 2 GHz TDM mode of the polarisation (256 channels shared by the products). */
	public CorrConfigMode getContinuumMode(CorrPolarization polarization) {
		// Integer division of the channels among the polarisation products: two products give 128
		// each.
		return findMode(256 / polarization.getProductsCount(), polarization, ConfigModeDecoder.eFilterMode.FILTER_TDM);
	}

	/** The 2 GHz FDM mode of the polarisation (8192 channels shared by the products). */
	public CorrConfigMode getSpectralLineWalshSwitchMode(CorrPolarization polarization) {
		return findMode(8192 / polarization.getProductsCount(), polarization, ConfigModeDecoder.eFilterMode.FILTER_TFB);
	}

	private static CorrConfigMode findMode(int channels, CorrPolarization polarization, ConfigModeDecoder.eFilterMode filter) {
		try {
			// The decoder's polarisation constant must be named "POLZ_" plus the CorrPolarization
			// name; valueOf throws IllegalArgumentException when none matches.
			return CorrConfigMode.getCorrConfigMode(DECODER.findMode(2.0f, channels, ConfigModeDecoder.eBits.BITS_2x2, false,
					ConfigModeDecoder.ePolarization.valueOf("POLZ_" + polarization.name()), filter));
		} catch (ConfigModeException e) {
			// An impossible mode is reported as INVALID_CORRCONFIGMODE rather than thrown; callers
			// must check for it.
			return CorrConfigMode.INVALID_CORRCONFIGMODE;
		}
	}

	public double calcDumpDurationInmsecs() {
		return defaultDumpMs;
	}

	/** The nearest multiple (at least one) of the dump quantum. */
	public double calcDumpDurationInmsecs(double desiredMs) {
		return multiple(desiredMs, DUMP_QUANTUM_MS);
	}

	public double calcChannelAverageDurationInsecs(double desiredSecs, double dumpDurationSecs) {
		return multiple(desiredSecs, dumpDurationSecs);
	}

	public double calcIntegrationDurationInsecs(double desiredSecs, double channelAverageSecs) {
		return multiple(desiredSecs, channelAverageSecs);
	}

	/** At least the desired time in whole integrations; with a multiple, a whole number of such groups. */
	public double calcSubscanDuration(double desiredSecs, double integrationSecs, Integer multiple) {
		// A null multiple means groups of a single integration.
		int group = multiple == null ? 1 : multiple;
		// The 1e-9 keeps an exact multiple from rounding up by floating-point error. E.g. 10 s
		// with 2 s integrations in groups of 3: ceil(1.67) = 2 groups, 12 s; zero still gives one
		// group.
		double groups = Math.max(1, Math.ceil(desiredSecs / (integrationSecs * group) - 1e-9));
		return groups * group * integrationSecs;
	}

	/** One region over the window; a TDM window leaves out 5% of its channels at each edge. */
	public List<ChannelAverageRegion> calcChannelAverageRegions(AbstractSpectralWindow window, String type) {
		int channels = window.getEffectiveNumberOfChannels();
		ChannelAverageRegion region = ChannelAverageRegion.createChannelAverageRegion();
		// TDM if the requested type says so or the window's own mode filter is TDM.
		boolean tdm = CorrFilter.TDM.name().equals(type) || window.getCorrConfigMode().getFilter() == CorrFilter.TDM;
		// Truncated, e.g. 128 channels give start 6 and 115 channels, leaving 7 at the upper edge.
		region.setStartChannel(tdm ? (int) (0.05 * channels) : 0);
		region.setNumberChannels(tdm ? (int) (0.90 * channels) : channels);
		return Collections.singletonList(region);
	}

	private static double multiple(double desired, double quantum) {
		// Nearest multiple, at least one: 50 ms gives 48 ms, 24 ms rounds up to 32 ms, 5 ms gives
		// 16 ms.
		return Math.max(1, Math.round(desired / quantum)) * quantum;
	}

	/**
	 * Durations of total-power on-the-fly maps: a map row of length L is scanned in at least
	 * MIN_ROW_S seconds, at most at MAX_SCAN_SPEED, and integrated every third of the 12-m beam at
	 * the highest frequency. Targets other than science ones are not mapped: they integrate for
	 * the calibrators' 1.008 s.
	 */
	public static class TPCorrelatorConfiguratorHelper {

		private static final double MAX_SCAN_SPEED_ARCSEC_S = 180.0;
		private static final double MIN_ROW_S = 10.0;
		private static final double CALIBRATOR_INTEGRATION_S = 1.008;
		private static final double TP_DUMP_S = 0.016;

		public static double calcIntegrationDurationInSecs(ValueUnitPair<Angle> l, Integer receiverBand,
				Frequency highestFrequency, ObsType obsType) {
			if (obsType != ObsType.SCIENCE) {
				return CALIBRATOR_INTEGRATION_S;
			}
			double lengthArcsec = l.getContentInUnits(Angle.UNIT_ARCSEC);
			// The row takes 10 s unless that exceeds 180 arcsec/s: a 600 arcsec row gives 60
			// arcsec/s, a 3600 arcsec row is capped at 180.
			double speed = Math.min(MAX_SCAN_SPEED_ARCSEC_S, lengthArcsec / MIN_ROW_S);
			double sample = Antenna.ANTENNA_12M.getBeamSize(highestFrequency).getContentInUnits(Angle.UNIT_ARCSEC) / 3;
			// Time to cross a third of the beam, floored to whole 16 ms dumps, at least one: a 30
			// arcsec beam at 60 arcsec/s gives 0.1667 s, so 10 dumps, 0.16 s.
			return Math.max(1, Math.floor(sample / speed / TP_DUMP_S)) * TP_DUMP_S;
		}

		/** One channel average per integration, in ms. */
		public static double calculateChannelAverageDurationInMsecs(ValueUnitPair<Angle> l, Integer receiverBand,
				Frequency highestFrequency, ObsType obsType) {
			// E.g. a 0.16 s integration gives 160 ms.
			return calcIntegrationDurationInSecs(l, receiverBand, highestFrequency, obsType) * 1000;
		}
	}
}
