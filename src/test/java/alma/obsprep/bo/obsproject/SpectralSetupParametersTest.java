package alma.obsprep.bo.obsproject;

import static alma.obsprep.services.experts.TestGoals.goal;
import static alma.obsprep.services.experts.TestGoals.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpectralSetupParametersTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void widthsOfTheSensitivityMeasures() throws Exception {
		ScienceGoal sg = goal(1, 10, 100, target("NGC1", 0, 0));
		sg.getTargetParameters(0).getSourceVelocity().getCenterVelocity().setContentAndUnit(30.0, Speed.UNIT_KM_S);
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		// A second window at 96 GHz, 0.5 GHz wide, with 0.244 MHz resolution. It has the finest
		// resolution of the set.
		ScienceSpectralWindow w2 = ssp.addScienceSpectralWindow(-1, 1);
		w2.getCenterFrequency().setContentAndUnit(96.0, Frequency.UNIT_GHZ);
		w2.getBandWidth().setContentAndUnit(0.5, Frequency.UNIT_GHZ);
		w2.getSpectralResolution().setContentAndUnit(0.244, Frequency.UNIT_MHZ);

		// Four groups, numbered from 0.
		assertEquals("[0, 1, 2, 3]", ssp.getGroupIndexSet().toString());
		// effective bandwidths 4 x 1.875 + 0.46875 GHz
		assertEquals(7.96875, ssp.getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH).getContentInGHz(), 1e-9);
		// the finest resolution, Hanning smoothed (x 2)
		assertEquals(0.488, ssp.getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION).getContentInMHz(), 1e-9);
		// The window with the finest resolution is the stringent one.
		assertEquals(w2, ssp.getStringentSpectralWindow());
		// the windows at 95 and 96 GHz overlap on the sky (94.053 to 96.225 GHz), the others not (3 x 1.875 GHz)
		assertEquals(7.79677, NonOverlappingBandwidthCalculator.getCalculator(ssp, sg.getTargetParameters(0)).calculate().getContentInGHz(), 1e-5);
		// The polarization factor is 2 for this setup.
		assertEquals(2, ssp.getPolarizationFactor());
	}

	@Test
	public void scanTuningsInATwoSidebandBand() throws Exception {
		// An 84–100 GHz scan: 3 two-sideband tunings of 4 windows each.
		SpectralScan scan = SpectralScan.createSpectralScan();
		scan.getStartFrequency().setContentAndUnit(84.0, Frequency.UNIT_GHZ);
		scan.getEndFrequency().setContentAndUnit(100.0, Frequency.UNIT_GHZ);
		SpectralScan.SpectralScanTunings t = scan.getTunings();
		assertTrue(t.isTwoSidebandScanSolution());
		assertEquals(3, t.getNumberOfTunings().intValue());
		for (List<Frequency> tuning : t.getTunings())
			assertEquals("one window per baseband", 4, tuning.size());
		assertEquals(84.0, t.getAchievedScanRange().min().getContentInGHz(), 1e-9);
		// the last tuning's upper-sideband pair lies past the scan: windows 10 and 11
		assertEquals(106.5, t.getAchievedScanRange().max().getContentInGHz(), 1e-9);
		// near the band's top (116 GHz) the pair goes to the lower sideband
		scan.getStartFrequency().setContentAndUnit(110.0, Frequency.UNIT_GHZ);
		scan.getEndFrequency().setContentAndUnit(116.0, Frequency.UNIT_GHZ);
		// Near the top, window 2 of the first tuning drops to 99.6875 GHz in the lower sideband.
		assertEquals(99.6875, scan.getTunings().getTuning(0).get(2).getContentInGHz(), 1e-9);

		// With the end (80 GHz) below the start (110 GHz), there is no realisable range, and null
		// is returned.
		scan.getEndFrequency().setContentAndUnit(80.0, Frequency.UNIT_GHZ);
		assertNull(scan.getRealisableScanRange());
	}

	@Test(expected = UnableToFindSolutionException.class)
	public void scanOutsideEveryBandHasNoTunings() throws Exception {
		SpectralScan scan = SpectralScan.createSpectralScan();
		// The scan runs past the 116 GHz top, so no band holds it and getTunings throws.
		scan.getStartFrequency().setContentAndUnit(115.0, Frequency.UNIT_GHZ);
		scan.getEndFrequency().setContentAndUnit(130.0, Frequency.UNIT_GHZ);
		scan.getTunings();
	}

	/** A scan ending within a window of the band's top: the last tuning's windows stay in two pairs, 6 windows apart. */
	@Test
	public void scanTuningNearTheBandTopKeepsItsPairs() throws Exception {
		SpectralScan scan = SpectralScan.createSpectralScan();
		scan.getStartFrequency().setContentAndUnit(112.0, Frequency.UNIT_GHZ);
		scan.getEndFrequency().setContentAndUnit(116.0, Frequency.UNIT_GHZ);
		// window 3 (118.5625 GHz) lies past the band and goes just below its pair (116.6875 GHz)
		assertEquals(114.8125, scan.getTunings().getTuning(1).get(1).getContentInGHz(), 1e-9);
		// The realisable range then starts at 100.75 GHz.
		assertEquals(100.75, scan.getRealisableScanRange().min().getContentInGHz(), 1e-9);
	}
}
