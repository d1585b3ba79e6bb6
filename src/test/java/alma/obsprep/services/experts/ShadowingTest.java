package alma.obsprep.services.experts;

import static org.junit.Assert.assertEquals;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;

import org.junit.BeforeClass;
import org.junit.Test;

/** Shadowing of the configurations listed in the OT configuration, at the nearest tabulated declination. */
public class ShadowingTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	private static double pct(String configuration, double decDeg) {
		return Shadowing.getShadowingPercentageForDeclination(configuration, Angle.createAngle(decDeg, Angle.UNIT_DEG));
	}

	@Test
	public void nearestDeclination() {
		// -67 and -69 give different values, each taken as it stands from the table and not
		// interpolated.
		assertEquals(2.85, pct("ACA", -67), 0);
		assertEquals(3.05, pct("ACA", -69), 0);
		assertEquals(13.0, pct("ACA", 55), 0);
	}

	@Test
	public void eachConfigurationAndDeclinationHasItsOwnResult() {
		// the hash codes of "C-1" and "C-2" differ by 1, so a key adding them to the declination clashes
		assertEquals(0.1, pct("C-1", -30), 0);
		// "C-2".hashCode() - 31 equals "C-1".hashCode() - 30, so this pair tells the two keys
		// apart.
		assertEquals(0.0, pct("C-2", -31), 0);
	}

	@Test
	public void unshadowedConfigurationIsZero() {
		// A configuration without shadowing entries gives 0 rather than an exception.
		assertEquals(0.0, pct("C-8", -67), 0);
	}
}
