/*
 * Checks ObservingTimeCalculator on a one-target band-6 continuum goal from TestGoals (1"
 * resolution, 5" largest scale, 230 GHz, RA 180, dec -30). The tests cover the inverse relation
 * between on-source time and sensitivity, and how the goal's total time relates to the 12-m
 * requested time, the on-source time, the calibrations and the data rates. They also check that a
 * 670 GHz set-up counts sideband-ratio calibrations and that a continuum estimate marks a
 * representative window without logging a warning about finding one. Each test builds its own goal
 * and calculator.
 */
package alma.obsprep.services.etc;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.calibration.CalType;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Test;

public class TimeEstimateTest {

	@Test
	public void sensitivityAndOnSourceTimeAreInverse() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		final ObservingTimeCalculator etc = new ObservingTimeCalculator(sg);
		final TargetParameters tp = sg.getTargetParameters(0);
		final Frequency f = sg.getRepresentativeFrequencyInSky();
		final Frequency width = Frequency.createFrequencyGHZ(7.5);
		// The time for 0.1 mJy over 7.5 GHz on the 12-m array comes first; the sensitivity call
		// then needs that width times the polarisation factor to give back the same value.
		final Time t = etc.singlePointOnSourceTime(Array.ARRAY_12M, Sensitivity.createSensitivity(0.1, Sensitivity.UNIT_MJY), tp, width, false);
		// the radiometer equation back: that time gives 0.1 mJy over the same bandwidth (both polarisations)
		final Sensitivity s = etc.singlePointOnSourceSensitivity(Array.ARRAY_12M, t, tp, f, width.multiply(sg.getSpectralSetupParameters().getPolarizationFactor()));
		assertEquals(0.1, s.getContentInUnits(Sensitivity.UNIT_MJY), 1e-6);
		// half the noise takes four times as long
		final Time t2 = etc.singlePointOnSourceTime(Array.ARRAY_12M, Sensitivity.createSensitivity(0.05, Sensitivity.UNIT_MJY), tp, width, false);
		// Sensitivity goes as 1/sqrt(t), so lowering it from 0.1 to 0.05 mJy must multiply the
		// time by (0.1/0.05)^2 = 4.
		assertEquals(4.0, t2.getSecs() / t.getSecs(), 1e-6);
	}

	@Test
	public void totalTimeCoversOnSourceTimeCalibrationsAndOverheads() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		final ObservingTimeCalculator otc = new ObservingTimeCalculator(sg);
		final Time total = otc.getTotalTimeForScienceGoal(false, false, false, true);
		final Time onSource = otc.getTotalOnSourceTime(Array.ARRAY_12M, true);
		// 12-m only: the goal's time is the 12-m time, at least the time on source and one SB execution overhead
		assertEquals(otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, true).getSecs(), total.getSecs(), 1e-6);
		// 300 s is the smallest margin above on-source time that the test accepts for overheads.
		assertTrue(total.getSecs() > onSource.getSecs() + 300.0);
		// The summary is read after the total-time call above and must hold at least bandpass,
		// phase and atmospheric entries.
		assertTrue(otc.getCalibrationTimeSummary().keySet().containsAll(java.util.EnumSet.of(CalType.Bandpass, CalType.Phase, CalType.Atmospheric)));
		// the average data rate is the peak rate over the time taking data (the time without overheads), and the
		// volume is that rate over that time
		final double peak = otc.getPeakDataRate(Array.ARRAY_12M, false).getContentInUnits(DataRate.UNIT_MB_S);
		final double average = otc.getAverageDataRate(Array.ARRAY_12M).getContentInUnits(DataRate.UNIT_MB_S);
		// Since average = peak x dataTaking / total, the data-taking time is average / peak x
		// total; e.g. an average half the peak over a 3600 s total means 1800 s, which must lie
		// between on-source and total time.
		final double dataTakingSecs = average / peak * total.getSecs();
		assertTrue(dataTakingSecs > onSource.getSecs() && dataTakingSecs < total.getSecs());
		// MB/s times seconds gives MB, compared with getDataVolume within 1e-6.
		assertEquals(average * dataTakingSecs, otc.getDataVolume(Array.ARRAY_12M).getContentInUnits(StorageVolume.UNIT_MB), 1e-6);
		// the result is the caller's: changing it leaves the cached time alone
		total.aggregate(Time.createTime(1.0, Time.UNIT_H));
		assertEquals(otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, true).getSecs(),
				otc.getTotalTimeForScienceGoal(false, false, false, true).getSecs(), 1e-6);
	}

	@Test
	public void sidebandRatioCalibrationsOfADoubleSidebandBandAreCounted() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		sg.getSpectralSetupParameters().getRepresentativeFrequency().setContentAndUnit(670.0, Frequency.UNIT_GHZ);
		// The windows are rebuilt around 670 GHz, so the windows and the representative frequency
		// set above agree.
		sg.getSpectralSetupParameters().updateSingleContinuumWindows(Frequency.createFrequencyGHZ(670.0), alma.valuetypes.Velocity.createVelocity(),
				alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType.REST_FREQUENCY, alma.obsprep.bo.enumerations.CorrPolarization.DOUBLE);
		final ObservingTimeCalculator otc = new ObservingTimeCalculator(sg);
		// The result is discarded; the call is made so that the calibration summary read next is
		// filled.
		otc.getTotalRequestedTime(Array.ARRAY_12M, true, false, true);
		assertTrue(otc.getCalibrationTimeSummary().containsKey(CalType.SidebandRatio));
	}

	@Test
	public void continuumEstimateTakesTheRepresentativeWindow() throws Exception {
		final ScienceGoal sg = goal(1, 5, 230, target("TestSrc", 180, -30));
		sg.getSpectralSetupParameters().setType(SpectralSetupParameters.TYPE_CONTINUUM);
		final List<String> warnings = new ArrayList<String>();
		// The handler collects every message logged through ObservingTimeCalculator's logger
		// during the estimate.
		final Handler h = new Handler() {
			public void publish(LogRecord r) {
				warnings.add(r.getMessage());
			}
			public void flush() {}
			public void close() {}
		};
		Log.logger(ObservingTimeCalculator.class).addHandler(h);
		try {
			new ObservingTimeCalculator(sg).getTotalTimeForScienceGoal(false, false, false, true);
		} finally {
			// Removal in finally keeps the handler off the shared logger even when the estimate
			// throws.
			Log.logger(ObservingTimeCalculator.class).removeHandler(h);
		}
		assertTrue(sg.getSpectralSetupParameters().getScienceSpectralWindow(0).getRepresentativeWindow());
		// Passing the collected messages as the assertion message shows them all if the check
		// fails.
		assertTrue(warnings.toString(), warnings.stream().noneMatch(m -> m.startsWith("Could not find representative window")));
	}
}
