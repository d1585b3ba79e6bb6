/*
 * Runs ScienceGoalSchedBlockGenerator and WizardPerformer on goals built with TestGoals and checks
 * the ObsUnitSet tree and SchedBlocks they leave. Most tests hook an empty root set to the goal,
 * call generate() and then look at the root's first child set, its first member set and the SB
 * below. The tests cover the SB's science parameters and scheduling constraints, raising
 * executions to meet a minimum time, and visit dependencies. They also cover one set per source
 * cluster, stale-SB detection through the shared StaleSBDetector, and a set that survives a second
 * generation because its SB cannot be deleted.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.OUSLocator;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.actions.WizardInteractor;
import alma.obsprep.ot.actions.WizardPerformer;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import java.util.Arrays;

import org.junit.Test;

public class ScienceGoalSchedBlockGeneratorTest {

	@Test
	public void generatesOneTwelveMetreSBWithCalibratorAndScienceGroups() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		sg.setName("Test goal");
		// The smoothing factor 2 set here on the first science window is checked at the end as the
		// spectral averaging factor of the generated science set-up.
		sg.getSpectralSetupParameters().getScienceSpectralWindow(0).getAdvancedWindowSetup().setSmoothingFactor(2);
		final ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		sg.setObsUnitSet(root);
		new ScienceGoalSchedBlockGenerator(sg, root, false).generate();

		assertEquals("SG OUS (Test goal)", root.getName());
		assertEquals(1, root.getObsUnitSetCount());
		assertEquals(1, root.findSchedBlocks().size());
		// The 12 m extended-configuration SB is found through the goal rather than by walking the
		// tree.
		final SchedBlock sb = SchedBlockWorker.findSBUnderScienceGoal(sg, SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
		assertEquals("TestSrc_1_06_TM1", sb.getName());
		assertEquals(Arrays.asList("Calibrators 1", "Science 1"),
				Arrays.stream(sb.getObservingGroup()).map(ObservingGroup::getName).collect(java.util.stream.Collectors.toList()));
		final Target[] calibrators = sb.getObservingGroup(0).getAllOrderedTargets(java.util.Optional.empty());
		// In the calibrator group the pointing target comes before bandpass; in the science group
		// the phase calibrator is at index 1 and the science target at index 2.
		assertTrue(calibrators[0].hasPointingCalParameters() && calibrators[1].hasBandpassCalParameters());
		final Target[] science = sb.getObservingGroup(1).getAllOrderedTargets(java.util.Optional.empty());
		assertTrue(science[1].hasPhaseCalParameters() && science[2].hasScienceParameters());

		// whole subscans on source (the integer mosaic rule takes 0.1 s off), the desired sensitivity, an estimate
		final ScienceParameters parameters = science[2].getScienceParametersList()[0];
		// Adding the 0.1 s back must give a whole number of subscans: for example 59.9 s of
		// integration with 6 s subscans gives 60 / 6 = 10, which Math.rint leaves unchanged within
		// 1e-6.
		final double subscans = (parameters.getIntegrationTime().getSecs() + 0.1) / parameters.getSubScanDuration().getSecs();
		assertEquals(Math.rint(subscans), subscans, 1e-6);
		assertEquals(0.1, parameters.getSensitivityGoal().getContentInUnits(UserSensitivity.UNIT_MJY), 1e-9);
		assertTrue(sb.getSchedBlockControl().getExecutionCount() >= 1);
		assertTrue(sb.getObsUnitControl().getEstimatedExecutionTime().getSecs() > parameters.getIntegrationTime().getSecs());
		// 1" wanted: the constraints allow 0.8" to 1.2"
		assertEquals(0.8, sb.getSchedulingConstraints().getMinAcceptableAngResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		assertEquals(1.2, sb.getSchedulingConstraints().getMaxAcceptableAngResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		assertEquals(1, sb.getSchedulingConstraints().getNominalConfiguration().length);
		// the goal's spectral averaging is the science set-up's
		assertEquals(2, Arrays.stream(sb.getSpectralSpec()).filter(ss -> ss.getName().startsWith("Science")).findFirst().get()
				.getCorrelatorConfiguration().getBaseBandConfig()[0].getSpectralWindow()[0].getSpectralAveragingFactor());
	}

	@Test
	public void minimumExecutionTimeRaisesTheOUSTime() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		final ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		sg.setObsUnitSet(root);
		new ScienceGoalSchedBlockGenerator(sg, root, false).generate();
		// The member set holding the SB is the root's first child's first child.
		final ObsUnitSet memberOUS = root.getObsUnitSet(0).getObsUnitSet(0);
		// OUS time before any adjustment; it is passed to the adjustment and is the base of the
		// expected execution count.
		final Time before = SchedBlockPostProcessor.determineOUSExecutionTime(memberOUS, sg);
		new SchedBlockPostProcessor.Builder().rootOUS(root).userDefinedScienceGoal(sg).build()
				.adjustTOSInSBsToMatchRequestedMinimumExecutionTime(before, Time.createTime(2.0, Time.UNIT_H), memberOUS, sg);
		// the integer mosaic rule fixed the science time, so executions are added: the 2 h grow to 2 h x 1.04,
		// and the missing time over the time of one execution, rounded up, is the number of further executions
		final double beforeHours = before.getContentInUnits(Time.UNIT_H);
		// Worked example: if one execution takes 0.5 h, the missing 2.08 − 0.5 = 1.58 h over 0.5 h
		// is 3.16, rounded up to 4, so 1 + 4 = 5 executions, giving 2.5 h.
		assertEquals(1 + (int) Math.ceil((2.08 - beforeHours) / beforeHours), (int) memberOUS.getSchedBlock(0).getSchedBlockControl().getExecutionCount());
		assertTrue(SchedBlockPostProcessor.determineOUSExecutionTime(memberOUS, sg).getContentInUnits(Time.UNIT_H) >= 2.08);
	}

	@Test
	public void twoVisitsGetTwoGroupsAndADependency() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		final PerformanceParameters pp = sg.getPerformanceParameters();
		pp.setIsTimeConstrained(true);
		pp.setTimingConstraintsType(PerformanceParameters.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS);
		// Visit 1 points back to visit 0 and visit 2 to visit 1, each with a 2-day required delay,
		// forming a chain of two.
		for (int visit = 1; visit <= 2; visit++) {
			final alma.obsprep.bo.obsproject.VisitConstraint v = alma.obsprep.bo.obsproject.VisitConstraint.createVisitConstraint();
			v.setVisitId(visit);
			v.setPreviousVisitId(visit - 1);
			v.getRequiredDelay().setContentAndUnit(2.0, Time.UNIT_D);
			pp.addVisitConstraint(v);
		}
		final ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		// This goal is never hooked to the root, yet generate still fills the root passed to the
		// constructor with one top-level set per visit.
		new ScienceGoalSchedBlockGenerator(sg, root, false).generate();
		assertEquals(2, root.getObsUnitSetCount());
		final SchedBlock first = root.getObsUnitSet(0).getObsUnitSet(0).getSchedBlock(0);
		final SchedBlock second = root.getObsUnitSet(1).getObsUnitSet(0).getSchedBlock(0);
		// The second visit's SB depends on the first SB's entity ID and nothing else.
		assertArrayEquals(new String[] { first.getEntityID() }, second.getUnitDependencies().getDependencyList());
	}

	@Test
	public void eachSourceClusterFindsItsOwnOUS() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		// deepCopy gives the new target coordinates of its own, so moving its latitude leaves
		// TestSrc at -30 degrees.
		final TargetParameters far = sg.getTargetParameters(0).deepCopy();
		far.setSourceName("FarSrc");
		// +30 against -30 degrees on the same longitude puts the sources 60 degrees apart, and two
		// SBs are expected.
		far.getSourceCoordinates().getLatitude().setContentAndUnit(30.0, Latitude.UNIT_DEG);
		sg.addTargetParameters(far);
		final ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		sg.setObsUnitSet(root);
		new ScienceGoalSchedBlockGenerator(sg, root, false).generate();
		final java.util.List<SchedBlock> sbs = root.findSchedBlocks();
		assertEquals(2, sbs.size());
		// Each SB's parent must be the first set OUSLocator finds for the goal kept in that SB's
		// generation context.
		for (SchedBlock sb : sbs)
			assertEquals(sb.getParent(), new OUSLocator(new OUSLocator.Builder().rootOUS(root)
					.scienceGoal(sb.getSbGenerationContext().getGoal())).locateOUS().get(0));
	}

	@Test
	public void anSBIsStaleOnceItsGoalChanges() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		final ObsUnitSet root = ObsUnitSet.createObsUnitSet();
		sg.setObsUnitSet(root);
		new ScienceGoalSchedBlockGenerator(sg, root, false).generate();
		final SchedBlock sb = root.findSchedBlocks().get(0);
		// The detector comes from getInstance; the in-sync mark set below is what the later checks
		// in this test rely on.
		final StaleSBDetector detector = StaleSBDetector.getInstance();
		// A freshly generated SB is not yet marked in sync with its goal, so it counts as needing
		// regeneration.
		assertTrue(detector.isSBNeedingRegenerating(sb, sg));
		detector.setSBInSyncWithGeneratingSG(sb, sg);
		assertFalse(detector.isSBNeedingRegenerating(sb, sg));
		new ObservingTimeCalculator(sg); // as when the project is read back: its first target already is the key target
		assertFalse(detector.isSBNeedingRegenerating(sb, sg));
		sg.setObsUnitSet(ObsUnitSet.createObsUnitSet()); // the reference to the goal's set does not count
		assertFalse(detector.isSBNeedingRegenerating(sb, sg));
		// Moving the desired sensitivity to 0.2 mJy is a real change of the goal, so the SB is
		// stale again.
		sg.getPerformanceParameters().setDesiredSensitivity(UserSensitivity.createUserSensitivity(0.2, UserSensitivity.UNIT_MJY));
		assertTrue(detector.isSBNeedingRegenerating(sb, sg));
	}

	@Test
	public void aSetWithAnSBThatCannotBeDeletedIsKeptBesideTheNewOne() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		// Answers yes to every prompt and turns any reported error into an AssertionError, so a
		// failure inside perform fails the test.
		final WizardInteractor yes = new WizardInteractor() {
			public boolean confirmOverwrite() { return true; }
			public boolean requestConfirmation(String reason) { return true; }
			public boolean shouldScienceGoalKnowItGotGenerated() { return true; }
			public AbstractScienceGoal[] getScienceGoals() { return new ScienceGoal[] { sg }; }
			public void error(String message, Exception exc) { throw new AssertionError(message, exc); }
			public void busy(boolean busy) { }
		};
		new WizardPerformer(yes).perform();
		// Kept to compare object identity after the second run.
		final ObsUnitSet old = sg.gettrueObsUnitSet();
		old.findSchedBlocks().get(0).setStatus(SchedBlock.STATUS_READY); // observed already: it cannot be deleted
		new WizardPerformer(yes).perform();
		final ObsUnitSet plan = ((ObsProgram) sg.getParent()).getObsPlan();
		// The plan keeps both sets: the old one first, by identity, and second the one the goal
		// now refers to.
		assertEquals(2, plan.getObsUnitSetCount());
		assertTrue(plan.getObsUnitSet(0) == old && plan.getObsUnitSet(1) == sg.gettrueObsUnitSet());
	}
}
