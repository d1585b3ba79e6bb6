/*
 * Stand-in for the ACA correlator's alma.acacorrelator.ACACorrConfigValidator.ACA_CorrConfigValidator
 * (outside code of the subsystem ACACorrConfigValidator belongs to): the rules a configuration of
 * the ACA correlator obeys and the data rate of a baseband. The rules: 1 to 16 antennas (the
 * correlator's inputs), 1 to 4 basebands, each named once and with windows; the dump divides the
 * channel average duration, which divides the integration; a used window has channels, whole
 * spectral averages, channel average regions inside its channels, the polarization products of its
 * baseband and lies within the baseband's 2-4 GHz.
 */
package alma.acacorrelator.ACACorrConfigValidator;

import alma.ACS.stringSeqHolder;
import alma.BasebandNameMod.BasebandName;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.ChannelAverageRegion;
import alma.Correlator.CorrelatorConfiguration;
import alma.Correlator.SpectralWindow;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase.BaseBandDataRate;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ACA_CorrConfigValidator {

    static final int MAX_ANTENNAS = 16;
    static final int MAX_BASEBANDS = 4;
    static final double BASEBAND_LOW_MHZ = 2000.0;
    static final double BASEBAND_HIGH_MHZ = 4000.0;
    /** Bytes of a cross-correlation (complex) and of an autocorrelation (real) value. */
    static final int BYTES_CROSS = 8;
    static final int BYTES_AUTO = 4;
    private static final double TICKS_PER_S = 1e7;

    public static class Pair<L, R> {
        public final L left;
        public final R right;

        Pair(L left, R right) {
            this.left = left;
            this.right = right;
        }
    }

    /** @return whether conf suits the ACA correlator with nAnts antennas; the reasons go to errStrings */
    public static boolean isValid(CorrelatorConfiguration conf, int nAnts, stringSeqHolder errStrings) {
        List<String> errors = new ArrayList<String>();
        if (nAnts < 1 || nAnts > MAX_ANTENNAS) {
            errors.add("The ACA correlator takes 1 to " + MAX_ANTENNAS + " antennas, not " + nAnts);
        }
        if (conf.baseBands.length < 1 || conf.baseBands.length > MAX_BASEBANDS) {
            errors.add("The ACA correlator takes 1 to " + MAX_BASEBANDS + " basebands, not " + conf.baseBands.length);
        }
        if (!isMultiple(conf.channelAverageDuration, conf.dumpDuration)) {
            errors.add("The channel average duration is no multiple of the " + conf.dumpDuration / 1e4 + " ms dump");
        }
        if (!isMultiple(conf.integrationDuration, conf.channelAverageDuration)) {
            errors.add("The integration duration is no multiple of the channel average duration");
        }
        Set<BasebandName> names = EnumSet.noneOf(BasebandName.class);
        for (BaseBandConfig bb : conf.baseBands) {
            if (!names.add(bb.basebandName)) {
                errors.add(bb.basebandName + " is configured twice");
            }
            if (bb.spectralWindows.length == 0) {
                errors.add(bb.basebandName + " has no spectral window");
            }
            for (SpectralWindow sw : bb.spectralWindows) {
                if (sw.useThisSpectralWindow) {
                    checkWindow(bb, sw, errors);
                }
            }
        }
        errStrings.value = errors.toArray(new String[errors.size()]);
        return errors.isEmpty();
    }

    private static void checkWindow(BaseBandConfig bb, SpectralWindow sw, List<String> errors) {
        String w = bb.basebandName + " window " + sw.name + ": ";
        if (sw.effectiveNumberOfChannels < 1) {
            errors.add(w + "no channels");
        } else if (sw.spectralAveragingFactor < 1 || sw.effectiveNumberOfChannels % sw.spectralAveragingFactor != 0) {
            errors.add(w + "the spectral averaging factor " + sw.spectralAveragingFactor + " does not divide "
                    + sw.effectiveNumberOfChannels + " channels");
        }
        for (ChannelAverageRegion r : sw.channelAverageRegions) {
            if (r.startChannel < 0 || r.numberChannels < 1 || r.startChannel + r.numberChannels > sw.effectiveNumberOfChannels) {
                errors.add(w + "a channel average region lies outside the channels");
            }
        }
        if (sw.polnProducts == null || (bb.polnProducts != null && !bb.polnProducts.equals(sw.polnProducts))) {
            errors.add(w + "the polarization products " + sw.polnProducts + " are not the baseband's " + bb.polnProducts);
        }
        double halfWidth = sw.effectiveBandwidthMHz / 2;
        if (sw.effectiveBandwidthMHz <= 0 || sw.centerFrequencyMHz - halfWidth < BASEBAND_LOW_MHZ - 1e-6
                || sw.centerFrequencyMHz + halfWidth > BASEBAND_HIGH_MHZ + 1e-6) {
            errors.add(w + sw.effectiveBandwidthMHz + " MHz at " + sw.centerFrequencyMHz + " MHz is not within the baseband");
        }
    }

    private static boolean isMultiple(long duration, long base) {
        return duration > 0 && base > 0 && duration % base == 0;
    }

    /**
     * Per integration, each used window gives (channels / spectral averaging) values per
     * polarization product for every baseline (none for autocorrelations only) and every antenna;
     * per channel average duration one value per region.
     * @return the baseband's cross and auto rates in bytes per second, and their sum
     */
    public static Pair<BaseBandDataRate, Double> calcDataRateForBaseBand(CorrelatorConfiguration conf, BaseBandConfig bb, int nAnts) {
        double valuesPerSecond = 0.0;
        for (SpectralWindow sw : bb.spectralWindows) {
            if (sw.useThisSpectralWindow) {
                int products = (sw.polnProducts == null) ? 0 : sw.polnProducts.split(",").length;
                valuesPerSecond += products * (perSecond((double) sw.effectiveNumberOfChannels / Math.max(1, sw.spectralAveragingFactor),
                        conf.integrationDuration) + perSecond(sw.channelAverageRegions.length, conf.channelAverageDuration));
            }
        }
        long baselines = "AUTO_ONLY".equals(bb.dataProducts) ? 0 : (long) nAnts * (nAnts - 1) / 2;
        BaseBandDataRate rate = new BaseBandDataRate(valuesPerSecond * baselines * BYTES_CROSS, valuesPerSecond * nAnts * BYTES_AUTO);
        return new Pair<BaseBandDataRate, Double>(rate, rate.crossDataRate + rate.autoDataRate);
    }

    private static double perSecond(double values, long ticks) {
        return (ticks > 0) ? values * TICKS_PER_S / ticks : 0.0;
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
