/*
 * Checks receiver band lookup by a single frequency, given as a Frequency or a plain GHz number,
 * by a list of frequencies, and by band number, and that frequencies no band can hold throw.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;

public class ReceiverBandTest {

    @BeforeClass
    public static void configure() {
        UnitMapConfigurator.configureUnitMaps();
    }

    @Test
    public void findsBandsByFrequency() throws ReceiverBand.ReceiverNotFoundException {
        assertSame(ReceiverBand.ALMA_RB_06, ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(230.5)));
        assertSame(ReceiverBand.ALMA_RB_02, ReceiverBand.getReceiverBand(86.0)); // the lower of two bands
        // 86 GHz alone resolves to band 2, but band 3 is expected once 100 GHz must fit too, so a
        // list lookup seeks one band covering every frequency.
        assertSame(ReceiverBand.ALMA_RB_03, ReceiverBand.getReceiverBand(
                Arrays.asList(Frequency.createFrequencyGHZ(86.0), Frequency.createFrequencyGHZ(100.0))));
        assertEquals(SpectralSpec.RECEIVERTYPE_DSB, ReceiverBand.getReceiverBand(9).getType());
        // A single frequency outside every band throws IllegalArgumentException, while a list that
        // no single band spans throws the checked ReceiverNotFoundException.
        try {
            ReceiverBand.getReceiverBand(1000.0);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            ReceiverBand.getReceiverBand(Arrays.asList(Frequency.createFrequencyGHZ(100.0), Frequency.createFrequencyGHZ(230.0)));
            fail();
        } catch (ReceiverBand.ReceiverNotFoundException e) {
        }
    }
}
