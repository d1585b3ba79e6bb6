/*
 * Checks that OTLOsolutions.setBasebandCenterFrequencies throws LOSolutionException with a known
 * message for input it cannot tune: an empty frequency array, and a single baseband at 1000 GHz.
 * Each try block must end in its catch; reaching fail() means nothing was thrown.
 */
package alma.obsprep.services.losolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** The OT's LO solver front end. */
public class OTLOsolutionsTest {

    @BeforeClass
    public static void configure() {
        UnitMapConfigurator.configureUnitMaps();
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
            // Only the opening words of this message are fixed.
            assertEquals(true, e.getMessage().startsWith("Invalid Frequency"));
        }
    }
}
