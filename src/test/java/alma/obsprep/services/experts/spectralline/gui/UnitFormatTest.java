/*
 * Pins the strings the UnitFormat factories produce for file sizes, lengths, sexagesimal arcs,
 * proper motion and frequency, and checks that parsing is refused. The default locale is switched
 * to US before the tests and put back afterwards, so the expected strings, written with a point as
 * decimal separator, hold on any machine.
 */
package alma.obsprep.services.experts.spectralline.gui;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UnitFormatTest {

    private static Locale saved;

    @BeforeClass
    public static void pointAsDecimalSeparator() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void picksTheLargestUnitNotAboveTheValue() {
        assertEquals("722 bytes", UnitFormat.fileSizes().format(722L));
        // 1536 / 1024 = 1.5, so kilobytes is the largest unit not above the value.
        assertEquals("1.5 KB", UnitFormat.fileSizes().format(1536L));
        assertEquals("40 GB", UnitFormat.fileSizes().format(40L * 1024 * 1024 * 1024));
        assertEquals("315 \u00B5m", UnitFormat.length().format(0.000315));
        assertEquals("128.9 m", UnitFormat.length().format(128.867));
        assertEquals("3\u2032", UnitFormat.sexagesimalArc().format(0.05));
        assertEquals("1 arcmin/yr", UnitFormat.properMotion().format(60000.0));
        assertEquals("1.500000 GHz", UnitFormat.frequency().format(1.5e9));
    }

    @Test
    public void belowTheSmallestUnitStaysInIt() {
        // A negative size lies below every unit's threshold, so it stays in bytes, unscaled.
        assertEquals("-2048 bytes", UnitFormat.fileSizes().format(-2048));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void cannotParse() throws Exception {
        UnitFormat.fileSizes().parseObject("1 KB");
    }
}
