/*
 * Checks ValidatorUtils' multiple-of-time tests: with plain numbers 96 is 2 x 48 while 100 is not;
 * the control base accepts 1.008 s (21 x 48 ms) but not 1.0 s (about 20.83 x 48 ms); and 0.5 s is
 * 5 x 100 ms across mixed units.
 */
package alma.obsprep.ot.valdef.schedblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Time;

import org.junit.BeforeClass;
import org.junit.Test;

public class ValidatorUtilsTest {

    @BeforeClass
    public static void units() {
        UnitMapConfigurator.configureUnitMaps();
    }

    @Test
    public void subscanMustBeAMultipleOf48ms() {
        assertTrue(ValidatorUtils.isIntegralMultipleTime(96, 48));
        assertFalse(ValidatorUtils.isIntegralMultipleTime(100, 48));
        assertTrue(ValidatorUtils.isIntegralMultipleControlRequiredBase(Time.createTimeSec(1.008)));
        assertFalse(ValidatorUtils.isIntegralMultipleControlRequiredBase(Time.createTimeSec(1.0)));
        assertTrue(ValidatorUtils.isIntegralMultipleTime(Time.createTimeSec(0.5), Time.createTime(100, Time.UNIT_MS)));
    }
}
