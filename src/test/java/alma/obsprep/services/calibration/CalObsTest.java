package alma.obsprep.services.calibration;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;

import alma.obsprep.bo.obsproject.ScienceGoal;

import org.junit.Test;

/** Calibration and cycle times of the calibration models for a band-6 goal. */
public class CalObsTest {

	/**
	 * Every CalObs in these tests is built from this one goal, with 230 as its frequency argument.
	 */
	private final ScienceGoal goal = goal(1, 10, 230, target("A", 10, -30));

	private double calSecs(CalType type) throws Exception {
		return CalObs.createCalObs(type, goal).calTime().getSecs();
	}

	private double cycleSecs(CalType type) {
		return CalObs.createCalObs(type, goal).cycleTime().getSecs();
	}

	@Test
	public void calibrationTimes() throws Exception {
		// pointing: six times the raw time, at least 2 s each
		CalObs pointing = CalObs.createCalObs(CalType.Pointing, goal);
		// For example, a raw time of 1.5 s is raised to 2 s, which gives 12 s.
		assertEquals(6 * Math.max(2, pointing.rawCalTime().getSecs()), pointing.calTime().getSecs(), 1e-9);
		// phase: at least 2 s; cycle from wind and phase fluctuations, kept within 15 to 300 s
		assertEquals(Math.max(2, CalObs.createCalObs(CalType.Phase, goal).rawCalTime().getSecs()), calSecs(CalType.Phase), 1e-9);
		double phaseCycle = cycleSecs(CalType.Phase);
		// For example, a raw cycle of 10 s becomes 15 s, and a raw cycle of 500 s becomes 300 s.
		assertEquals(Math.min(Math.max(CalObs.createCalObs(CalType.Phase, goal).rawCycleTime().getSecs(), 15), 300), phaseCycle, 1e-9);
		// the fixed ones come from the calibration properties
		assertEquals(20, calSecs(CalType.Atmospheric), 0);
		assertEquals(600, cycleSecs(CalType.Atmospheric), 0);
		assertEquals(120, calSecs(CalType.CheckSource), 0);
		assertEquals(2400, cycleSecs(CalType.CheckSource), 0);
		// Infinity equals itself, so delta 0 still works for this comparison.
		assertEquals(Double.POSITIVE_INFINITY, cycleSecs(CalType.Polarization), 0);
	}

	@Test
	public void suggestedTimesWin() throws Exception {
		CalObs bandpass = CalObs.createCalObs(CalType.Bandpass, goal);
		// A time suggested by the SchedBlock takes the place of the computed bandpass time.
		bandpass.setSBSuggestedDefaultIntegrationTime(alma.valuetypes.Time.createTimeSec(90));
		assertEquals(90, bandpass.calTime().getSecs(), 0);
	}
}
