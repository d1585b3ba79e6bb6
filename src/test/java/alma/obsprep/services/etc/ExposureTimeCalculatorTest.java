/*
 * Checks ExposureTimeCalculator's point-source sensitivity against the radiometer equation written
 * out in the test, the inverse from sensitivity back to time, and that getTsys rejects a source
 * that never rises at the site. The static block initializes model support classes before the
 * static fields read the site latitude, since static initializers run in textual order. Every call
 * uses 230 GHz, 7.5 GHz bandwidth, efficiency 0.88, the same site and remaining arguments, so only
 * time, antenna count and declination vary.
 */
package alma.obsprep.services.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

import java.util.Optional;

import org.junit.Test;

/** The radiometer equation, sensitivity from time and back, and the system temperature. */
public class ExposureTimeCalculatorTest {

	static {
		InitServices.initModelSupportClasses();
	}

	private static final Latitude SITE = SiteCharacteristics.getInstance().getObsLatitude();
	private static final Frequency F230 = Frequency.createFrequencyGHZ(230);
	private static final Frequency BW = Frequency.createFrequencyGHZ(7.5);

	private static SkyCoordinates source(double decDeg) {
		SkyCoordinates sc = SkyCoordinates.createAbsoluteCoordinates();
		sc.getLatitude().setContentAndUnit(decDeg, Angle.UNIT_DEG);
		return sc;
	}

	private static Sensitivity sigma(double secs, int antennas, Array array) throws Exception {
		return ExposureTimeCalculator.pointSourceSensitivity(Time.createTimeSec(secs), F230, BW, 0.88, source(-30), antennas, array,
				SITE, 3, Double.NaN, 1.0, Optional.empty());
	}

	@Test
	public void radiometerEquation() throws Exception {
		Sensitivity oneMinute = sigma(60, 43, Array.ARRAY_12M);
		// sigma = 2 k Tsys / (eta A_eff sqrt(N (N-1) bandwidth t))
		double tsys = ExposureTimeCalculator.getTsys(source(-30), SITE, F230, 3, Double.NaN, Optional.empty()).getContentInUnits(Temperature.UNIT_K);
		// The effective area is pi x 36 m^2 (pi r^2 with r = 6 m, a 12 m dish) times the aperture
		// efficiency at 230 GHz.
		double aEff = Math.PI * 36 * ExposureTimeCalculator.apertureEfficiency(230);
		// 1.380649e-23 J/K is Boltzmann's constant; dividing by 1e-26 converts W m^-2 Hz^-1 to Jy;
		// N(N-1) is 43 x 42 = 1806.
		assertEquals(2 * 1.380649e-23 * tsys / (0.88 * aEff * Math.sqrt(43 * 42 * 7.5e9 * 60)) / 1e-26, oneMinute.getContentInUnits(Sensitivity.UNIT_JY), 1e-12);
		// Sigma goes as 1/sqrt(t), so four times the time (240 s against 60 s) must halve it.
		assertEquals(oneMinute.getContentInUnits(Sensitivity.UNIT_JY) / 2, sigma(240, 43, Array.ARRAY_12M).getContentInUnits(Sensitivity.UNIT_JY), 1e-12);
		Time back = ExposureTimeCalculator.pointSourceExposureTime(oneMinute, F230, BW, 0.88, source(-30), 43, Array.ARRAY_12M, SITE, 3,
				Double.NaN, 1.0, Optional.empty());
		// Feeding the 60 s sensitivity back must return 60 s, within 1e-9.
		assertEquals(60, back.getSecs(), 1e-9);
		assertTrue(tsys > 50 && tsys < 200);
	}

	@Test(expected = SourceNeverVisibleException.class)
	public void sourceThatNeverRises() throws Exception {
		// At dec +60 getTsys is expected to throw SourceNeverVisibleException for this site's
		// latitude.
		ExposureTimeCalculator.getTsys(source(60), SITE, F230, 3, Double.NaN, Optional.empty());
	}
}
