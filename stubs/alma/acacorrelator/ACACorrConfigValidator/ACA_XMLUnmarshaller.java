/*
 * Stand-in for the ACA correlator's alma.acacorrelator.ACACorrConfigValidator.ACA_XMLUnmarshaller
 * (outside code of the subsystem ACACorrConfigValidator belongs to): turns a spectral spec of the
 * scheduling block schema into the ACA correlator's configuration. Each baseband config names its
 * baseband through the partId of the baseband specification it refers to.
 */
package alma.acacorrelator.ACACorrConfigValidator;

import alma.BasebandNameMod.BasebandName;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.ChannelAverageRegion;
import alma.Correlator.CorrelatorConfiguration;
import alma.Correlator.SpectralWindow;
import alma.correlatorSrc.CorrConfigValidator.SBConversionException;
import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;
import alma.entity.xmlbinding.schedblock.BaseBandSpecificationT;
import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.entity.xmlbinding.schedblock.FrequencySetupT;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.entity.xmlbinding.schedblock.types.AbstractCorrelatorConfigurationTCamType;
import alma.entity.xmlbinding.valuetypes.DoubleWithUnitT;

import java.util.Map;

public class ACA_XMLUnmarshaller {

    /** ACS time intervals are in 100 ns; the dump is 16 ms, 1 ms in the fast channel average mode. */
    private static final double TICKS_PER_S = 1e7;
    private static final long DUMP_NORMAL = 160000L;
    private static final long DUMP_FAST = 10000L;
    private static final Map<String, Double> SECONDS = Map.of("d", 86400.0, "h", 3600.0, "min", 60.0, "s", 1.0,
            "ms", 1e-3, "us", 1e-6, "ns", 1e-9);
    private static final Map<String, Double> MHZ = Map.of("GHz", 1e3, "MHz", 1.0, "kHz", 1e-3, "Hz", 1e-6);

    public static CorrelatorConfiguration convert(SpectralSpecT spectralSpec) throws SBConversionException {
        ACACorrelatorConfigurationT aca = (spectralSpec.getSpectralSpecTChoice() == null) ? null
                : spectralSpec.getSpectralSpecTChoice().getAcaCorrelatorConfiguration();
        if (aca == null) {
            throw new SBConversionException("The spectral spec has no ACA correlator configuration", null);
        }
        CorrelatorConfiguration conf = new CorrelatorConfiguration();
        conf.dumpDuration = (aca.getCam() == AbstractCorrelatorConfigurationTCamType.FAST) ? DUMP_FAST : DUMP_NORMAL;
        conf.channelAverageDuration = Math.round(inUnits(aca.getChannelAverageDuration(), SECONDS, "s") * TICKS_PER_S);
        conf.integrationDuration = Math.round(inUnits(aca.getIntegrationDuration(), SECONDS, "s") * TICKS_PER_S);
        conf.baseBands = new BaseBandConfig[aca.getAcaBaseBandConfigCount()];
        for (int i = 0; i < conf.baseBands.length; i++) {
            conf.baseBands[i] = convert(aca.getAcaBaseBandConfig(i), spectralSpec.getFrequencySetup());
        }
        return conf;
    }

    private static BaseBandConfig convert(ACABaseBandConfigT t, FrequencySetupT fs) throws SBConversionException {
        BaseBandConfig bb = new BaseBandConfig();
        bb.basebandName = BasebandName.valueOf(specification(t, fs).getBaseBandName().toString());
        bb.dataProducts = (t.getDataProducts() == null) ? "CROSS_AND_AUTO" : t.getDataProducts().toString();
        bb.polnProducts = (t.getPolnProducts() == null) ? null : t.getPolnProducts().toString();
        bb.spectralWindows = new SpectralWindow[t.getAcaSpectralWindowCount()];
        for (int i = 0; i < bb.spectralWindows.length; i++) {
            ACASpectralWindowT w = t.getAcaSpectralWindow(i);
            SpectralWindow sw = new SpectralWindow();
            sw.name = w.getName();
            sw.centerFrequencyMHz = inUnits(w.getCenterFrequency(), MHZ, "MHz");
            sw.effectiveBandwidthMHz = inUnits(w.getEffectiveBandwidth(), MHZ, "MHz");
            sw.effectiveNumberOfChannels = w.getEffectiveNumberOfChannels();
            sw.spectralAveragingFactor = w.hasSpectralAveragingFactor() ? w.getSpectralAveragingFactor() : 1;
            sw.polnProducts = (w.getPolnProducts() == null) ? bb.polnProducts : w.getPolnProducts().toString();
            sw.useThisSpectralWindow = !w.hasUseThisSpectralWindow() || w.getUseThisSpectralWindow();
            sw.channelAverageRegions = new ChannelAverageRegion[w.getChannelAverageRegionCount()];
            for (int j = 0; j < sw.channelAverageRegions.length; j++) {
                ChannelAverageRegionT r = w.getChannelAverageRegion(j);
                sw.channelAverageRegions[j] = new ChannelAverageRegion();
                sw.channelAverageRegions[j].startChannel = r.getStartChannel();
                sw.channelAverageRegions[j].numberChannels = r.getNumberChannels();
            }
            bb.spectralWindows[i] = sw;
        }
        return bb;
    }

    private static BaseBandSpecificationT specification(ACABaseBandConfigT t, FrequencySetupT fs) throws SBConversionException {
        String partId = (t.getBaseBandSpecificationRef() == null) ? null : t.getBaseBandSpecificationRef().getPartId();
        if (fs != null && partId != null) {
            for (BaseBandSpecificationT s : fs.getBaseBandSpecification()) {
                if (partId.equals(s.getEntityPartId()) && s.getBaseBandName() != null) {
                    return s;
                }
            }
        }
        throw new SBConversionException("No named baseband specification with partId " + partId, null);
    }

    private static double inUnits(DoubleWithUnitT v, Map<String, Double> scales, String defaultUnit) throws SBConversionException {
        if (v == null) {
            return 0.0;
        }
        Double scale = scales.get(v.getUnit() == null ? defaultUnit : v.getUnit());
        if (scale == null) {
            throw new SBConversionException("Unknown unit " + v.getUnit(), null);
        }
        return v.getContent() * scale;
    }
}
