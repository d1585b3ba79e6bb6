/*
 * Checks how a spectral spec places its first local oscillator over its baseband centres, which
 * sideband each default window lands in, and that deep copy and XML round trip keep each baseband
 * configuration linked to its own baseband specification. A helper builds a band 6 spec with one
 * baseband per given centre. calculateCorrelatorSetup then sets LO1 and returns whether a tuning
 * was found. updateSideband must follow it before window sidebands are read.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** LO tuning of a spectral spec, and the spectral spec's sidebands, copy and XML. */
public class SpectralSpecTuningTest {

    @BeforeClass
    public static void configure() {
        UnitMapConfigurator.configureUnitMaps();
    }

    /**
     * Baseband i gets the i-th centre in GHz; the band is set by name before any baseband is
     * added.
     */
    private static SpectralSpec spec(double... centresGHz) {
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
        ss.setReceiverBandName("ALMA_RB_06");
        for (int i = 0; i < centresGHz.length; i++) {
            AbstractBaseBandConfig bbc = (AbstractBaseBandConfig) ss.addNewBaseBand(i, true);
            bbc.setCenterFrequency(Frequency.createFrequencyGHZ(centresGHz[i]));
        }
        return ss;
    }

    @Test
    public void tunesFourBasebandsInBand6() {
        SpectralSpec ss = spec(230.538, 232.5, 245.0, 247.0);
        assertTrue(ss.calculateCorrelatorSetup(Velocity.createVelocity()));
        double lo1 = ss.getLO1Frequency().getContentInGHz();
        assertEquals(238.759, lo1, 1e-6); // IFs 8.221, 6.259, 6.241, 8.241: all 1 GHz inside 4.5-10 GHz
        ss.getCorrelatorConfiguration().updateSideband();
        for (int i = 0; i < 4; i++) {
            AbstractBaseBandConfig bbc = ss.getBaseBandConfig(i);
            double centre = bbc.getCenterFrequency().getContentInGHz();
            // The 3.0 GHz taken off the adjusted LO2 gives the baseband's intermediate frequency,
            // which must equal its distance from LO1: for 230.538 GHz that is 238.759 - 230.538 =
            // 8.221 GHz.
            double intermediate = ss.getAdjustedLO2Frequency(i).getContentInGHz() - 3.0;
            assertEquals(Math.abs(centre - lo1), intermediate, 1e-6);
            // the default window sits on the baseband centre, in the sideband of the baseband
            AbstractSpectralWindow w = bbc.getSpectralWindow()[0];
            assertSame(centre < lo1 ? SideBandUse.SIDEBANDUSE_LSB : SideBandUse.SIDEBANDUSE_USB, w.getSideBandUse());
            assertEquals(centre, w.getSkyFrequency().getContentInGHz(), 1e-6);
        }
    }

    @Test
    public void sidebandsOfANewSpecAreChosenBeforeItsBandIsSet() {
        // No receiver band is set here, unlike in the helper, yet the tuning still succeeds and
        // the window's sideband follows the side of LO1 that the centre falls on.
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
        ((AbstractBaseBandConfig) ss.addNewBaseBand(0, true)).setCenterFrequency(Frequency.createFrequencyGHZ(230.0));
        assertTrue(ss.calculateCorrelatorSetup(Velocity.createVelocity()));
        ss.getCorrelatorConfiguration().updateSideband(); // the order of ObservatoryGoalSpectralSpecWorker
        AbstractSpectralWindow w = ss.getBaseBandConfig(0).getSpectralWindow()[0];
        assertSame(230.0 < ss.getLO1Frequency().getContentInGHz() ? SideBandUse.SIDEBANDUSE_LSB : SideBandUse.SIDEBANDUSE_USB, w.getSideBandUse());
    }

    @Test
    public void refusesBasebandsTooFarApart() {
        SpectralSpec ss = spec(230.0, 270.0);
        // 230 and 270 GHz are 40 GHz apart, more than one LO1 can bring inside the 4.5 to 10 GHz
        // IF range on both sides, so the setup fails and LO1 stays at 0.
        assertFalse(ss.calculateCorrelatorSetup(Velocity.createVelocity()));
        assertEquals(0.0, ss.getLO1Frequency().getContent(), 0.0);
    }

    @Test
    public void copyAndXmlKeepTheBasebandLinks() throws Exception {
        SpectralSpec ss = spec(100.0, 102.0);
        assertTrue(ss.calculateCorrelatorSetup(Velocity.createVelocity()));
        // The copy gets its own entity part id, and its baseband configurations point to the
        // copy's baseband specifications, not to the original's.
        SpectralSpec copy = ss.deepCopy();
        assertSame(copy.getBaseBandSpecification(1), copy.getBaseBandConfig(1).getBaseBandSpecification());
        assertFalse(copy.getEntityPartId().equals(ss.getEntityPartId()));

        // Marshalling, reading back and marshalling again must give identical XML, and the spec
        // that is read must rebuild the baseband links and the same adjusted LO2.
        StringWriter xml = new StringWriter();
        ss.getCastorObject().marshal(xml);
        SpectralSpec read = new SpectralSpec(SpectralSpecT.unmarshalSpectralSpecT(new StringReader(xml.toString())));
        assertSame(read.getBaseBandSpecification(1), read.getBaseBandConfig(1).getBaseBandSpecification());
        assertEquals(ss.getAdjustedLO2Frequency(1).getContentInGHz(), read.getAdjustedLO2Frequency(1).getContentInGHz(), 0.0);
        StringWriter again = new StringWriter();
        read.getCastorObject().marshal(again);
        assertEquals(xml.toString(), again.toString());
    }

    @Test
    public void aUsbWindowOfAPairHasItsImageAsLowerSidebandSkyFrequency() {
        SpectralSpec ss = spec(230.538);
        assertTrue(ss.calculateCorrelatorSetup(Velocity.createVelocity()));
        AbstractSpectralWindow w = ss.getBaseBandConfig(0).getSpectralWindow()[0];
        w.setSideBand(AbstractSpectralWindow.SIDEBAND_USB);
        w.setAssociatedSpectralWindowNumberInPair(1);
        double lo1 = ss.getLO1Frequency().getContentInGHz();
        // Once the window is marked USB in a pair, its LSB sky frequency is its mirror image
        // across LO1: with LO1 at L, a window at 230.538 GHz has its image at 2L - 230.538.
        assertEquals(2 * lo1 - 230.538, w.getSkyFrequencyLSB().getContentInGHz(), 1e-6);
    }
}
