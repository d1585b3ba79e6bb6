/*
 * Checks the correlator configuration mode table from two sides. One side is the low-level
 * decoder, which maps a mode number to channels, bandwidth, filter mode and efficiency, and finds
 * a mode number from a combination of bandwidth, channels, bits, polarization and filter. The
 * other is the OT-level decoder, which narrows CorrConfigMode values by polarization, fraction and
 * bandwidth range. Unit maps are configured once, before any test builds a Frequency.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;

/** The correlator mode table and the OT's selections from it. */
public class ConfigModeDecoderTest {

    @BeforeClass
    public static void configure() {
        UnitMapConfigurator.configureUnitMaps();
    }

    @Test
    public void decodesAndFindsModes() throws ConfigModeException {
        ConfigModeDecoder d = new ConfigModeDecoderImpl();
        // The bandwidth 2.0 is in GHz, as the rejection message below shows a 3.0 input as 3000.0
        // MHz; this combination is expected to give mode 1.
        assertEquals(1, d.findMode(2.0f, 8192, ConfigModeDecoder.eBits.BITS_2x2, false,
                ConfigModeDecoder.ePolarization.POLZ_SINGLE_X, ConfigModeDecoder.eFilterMode.FILTER_TFB));
        // With the flag set, mode 1 reports 8160 of its 8192 channels; without a flag, mode 142
        // reports 128 channels and a TDM filter.
        assertEquals(8160, d.getChannels(1, true));
        assertEquals(1.875f, d.getEffectiveBandwidthGHz(1), 0f);
        assertEquals(128, d.getChannels(142));
        assertSame(ConfigModeDecoder.eFilterMode.FILTER_TDM, d.getFilterMode(142));
        assertEquals(0.88, d.getBLEfficiency(37), 0.0);
    }

    @Test
    public void rejectsUnknownModesAndCombinations() {
        ConfigModeDecoder d = new ConfigModeDecoderImpl();
        // Mode number 0 is not in the table, so a lookup by it throws with the mode in the
        // message; CorrConfigMode instead returns a sentinel for 0.
        try {
            d.getBits(0);
            fail();
        } catch (ConfigModeException e) {
            assertEquals("Unknown mode : 0", e.getMessage());
        }
        // 3 GHz is not supported with these settings, so findMode throws instead of picking a near
        // mode.
        try {
            d.findMode(3.0f, 8192, ConfigModeDecoder.eBits.BITS_2x2, false,
                    ConfigModeDecoder.ePolarization.POLZ_SINGLE_X, ConfigModeDecoder.eFilterMode.FILTER_TFB);
            fail();
        } catch (ConfigModeException e) {
            assertTrue(e.getMessage().startsWith("Unsupported combination : BW=3000.0MHz"));
        }
        assertSame(CorrConfigMode.INVALID_CORRCONFIGMODE, CorrConfigMode.getCorrConfigMode(0));
    }

    @Test
    public void selectsModesForTheOT() {
        CorrConfigMode m142 = CorrConfigMode.getCorrConfigMode(142);
        assertSame(CorrFilter.TDM, m142.getFilter());
        assertSame(CorrPolarization.DOUBLE, m142.getPolarization());
        // toString and fromString round-trip to the same shared instance.
        assertSame(m142, CorrConfigMode.fromString(m142.toString()));
        OTConfigModeDecoder d = OTConfigModeDecoder.getInstance();
        // The inner findMode keeps double-polarization modes, the middle one keeps full-fraction
        // modes among those, and the outer call applies a range given as 2.0 and 0.45 GHz; every
        // mode returned must be double-polarized and at least 0.5 GHz wide.
        for (CorrConfigMode m : d.findModeInBandwidthRange(Frequency.createFrequencyGHZ(2.0), Frequency.createFrequencyGHZ(0.45),
                d.findMode(CorrFraction.FULL, false, d.findMode(CorrPolarization.DOUBLE)))) {
            assertSame(CorrPolarization.DOUBLE, m.getPolarization());
            assertTrue(m.getNominalBandwidth().getContentInGHz() >= 0.5);
        }
        // The first known bandwidth label is 31.25 MHz.
        assertEquals("31.25 MHz", d.getKnownNominalBandwidthLabels().get(0));
    }
}
