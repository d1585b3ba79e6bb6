/*
 * Checks Configuration's choices for the 12-m, 7-m and total-power arrays on TestGoals goals. A
 * 0.35" goal at 230 GHz picks C-4, whose resolution and recoverable scale are checked by linear
 * interpolation between tabulated declinations and scaling by frequency. A 0.5" goal at 100 GHz
 * gets C-5 with a compact C-2 and no 7-m at a 10" scale, but both 7-m and total power at 100",
 * with fixed time multipliers. A zero frequency is rejected, and the best match over a goal's
 * clusters depends on the desired order.
 */
package alma.obsprep.services.experts;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;

import org.junit.Test;

/** The 12-m configuration for a resolution, the configurations to schedule, time multipliers, largest scale. */
public class ConfigurationTest {

	@Test
	public void bestConfigurationForResolution() throws Exception {
		// 0.35" at 230 GHz is 0.805" at 100 GHz: C-4 (0.927" at dec -30) is closest
		ScienceGoal sg = goal(0.35, 3, 230, target("A", 10, -30));
		Configuration best = Configuration.getBestConfiguration(230, RequestedArray.TWELVE_M, sg);
		assertEquals("C-4", best.getName());
		// C-4 at 100 GHz: 0.9387" and 11.45" at dec -40, 0.918" and 11.2" at dec -23; interpolated at -30, scaled to 230 GHz
		assertEquals((0.918 + (0.9387 - 0.918) * 7 / 17) * 100 / 230, best.getAchievableResolution(230, sg, RequestedArray.TWELVE_M), 1e-4);
		// The recoverable scale follows the same interpolation and frequency scaling, with a
		// tighter 1e-9 tolerance.
		assertEquals((11.2 + (11.45 - 11.2) * 7 / 17) * 100 / 230, best.getRecoverableScale(230, sg.getTargetParameters(), RequestedArray.TWELVE_M), 1e-9);
	}

	@Test
	public void compactConfiguration7mAndTotalPowerForTheLargestScale() throws Exception {
		ScienceGoal twoConfigurations = goal(0.5, 10, 100, target("A", 10, -30));
		ConfigurationSet set = Configuration.getConfigurationsToBeScheduled(twoConfigurations).get(0);
		assertEquals("C-5", set.getTM1Configuration().get().getName());
		assertEquals("C-2", set.getTM2Configuration().get().getName());
		assertFalse(set.isACA7mRequired());
		// The compact 12-m multiplier for this goal must be exactly 0.22.
		assertEquals(0.22, Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, twoConfigurations), 0);

		ScienceGoal extended = goal(0.5, 100, 100, target("A", 10, -30));
		set = Configuration.getConfigurationsToBeScheduled(extended).get(0);
		// Raising the largest scale from 10" to 100" brings in both the 7-m array and total power.
		assertTrue(set.isACA7mRequired() && set.isTPRequired());
		assertEquals(5.0, Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, extended), 0);
		assertEquals(8.5, Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, extended), 1e-12);
		// band 9 has no total-power receivers
		assertFalse(SchedBlockExpert.determineIfTPArrayIsToBeUsed(true, goal(0.5, 100, 690, target("A", 10, -30))));
	}

	@Test(expected = InvalidConfigurationParametersException.class)
	public void noConfigurationWithoutFrequency() throws Exception {
		// A frequency of 0 is expected to raise InvalidConfigurationParametersException instead of
		// returning a configuration.
		Configuration.getBestConfiguration(0, RequestedArray.TWELVE_M, goal(1, 10, 100, target("A", 10, -30)));
	}

	@Test
	public void bestMatchWeighsEveryCluster() throws Exception {
		// the two targets are clusters of their own, at declinations giving different resolutions
		ScienceGoal sg = goal(0.5, 3, 100, target("A", 10, -30), target("B", 100, 30));
		ScienceGoalConfigurations<ConfigurationSet> sets = Configuration.getConfigurationsToBeScheduled(sg, RequestedArray.TWELVE_M);
		// COARSEST and FINEST are asked of the same sets, so the coarser choice must have the
		// larger resolution in arcsec.
		double coarsest = ConfigurationHelper.getBestMatchedConfiguration(100, RequestedArray.TWELVE_M, sg, sets,
				Configuration.DesiredAngularResolution.COARSEST, false).getConfigurationAR().getContentInUnits(Angle.UNIT_ARCSEC);
		double finest = ConfigurationHelper.getBestMatchedConfiguration(100, RequestedArray.TWELVE_M, sg, sets,
				Configuration.DesiredAngularResolution.FINEST, false).getConfigurationAR().getContentInUnits(Angle.UNIT_ARCSEC);
		assertTrue(coarsest > finest);
	}
}
