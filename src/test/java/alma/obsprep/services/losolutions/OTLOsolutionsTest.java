package alma.obsprep.services.losolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** J29: the OT's LO solver front end. */
public class OTLOsolutionsTest {

    @BeforeClass
    public static void configure() {
        UnitMapConfigurator.configureUnitMaps();
    }

    @Test
    public void tunesBand3PairAcrossBand2() throws Exception {
        OTLOsolutions lo = OTLOsolutions.createOTLOsolutions();
        // 86 GHz alone is band 2, 100 GHz band 3: the pair is tuned in band 3
        lo.setBasebandCenterFrequencies(new Frequency[] { Frequency.createFrequencyGHZ(86.0), Frequency.createFrequencyGHZ(100.0) },
                Velocity.createVelocity());
        lo.computeSolutions();
        assertEquals(93.0, lo.getPreferredLO1FrequencySky().getContentInGHz(), 1e-9);
    }

    @Test
    public void refusesWhatCannotBeTuned() {
        OTLOsolutions lo = OTLOsolutions.createOTLOsolutions();
        try {
            lo.setBasebandCenterFrequencies(new Frequency[0], Velocity.createVelocity());
            fail();
        } catch (LOSolutionException e) {
            assertEquals("At least one frequency is needed.", e.getMessage());
        }
        try {
            lo.setBasebandCenterFrequencies(new Frequency[] { Frequency.createFrequencyGHZ(1000.0) }, Velocity.createVelocity());
            fail();
        } catch (LOSolutionException e) {
            assertEquals(true, e.getMessage().startsWith("Invalid Frequency"));
        }
    }
}
