package alma.obsprep.services.experts;

import static org.junit.Assert.assertArrayEquals;

import alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The four baseband centres of a single continuum set-up (bands 3 and 6: 2SB, IF up to 8 and 10 GHz). */
public class SingleContinuumExpertTest {

	@BeforeClass
	public static void init() {
		// Must run before any SingleContinuumExpert is built.
		InitServices.initModelSupportClasses();
	}

	private static double[] centresGHz(double freqGHz, double velocityKmS, boolean inRest) {
		Velocity v = Velocity.createVelocity();
		v.setCenterVelocity(Speed.createSpeed(velocityKmS, Speed.UNIT_KM_S));
		return Arrays.stream(new SingleContinuumExpert(Frequency.createFrequencyGHZ(freqGHz), v, FrequencyType.REST_FREQUENCY)
				.singleContinuumBasebandCenters(inRest)).mapToDouble(Frequency::getContentInGHz).toArray();
	}

	@Test
	public void basebandCentres() {
		// Both bands put the basebands 7 and 9 GHz either side of the frequency: 230 - 9 = 221 up
		// to 230 + 9 = 239.
		assertArrayEquals(new double[] { 221, 223, 237, 239 }, centresGHz(230, 0, true), 1e-9);
		assertArrayEquals(new double[] { 93, 95, 105, 107 }, centresGHz(100, 0, true), 1e-9);
		// 3000 km/s: the sky centre is 230 (1 - v/c) GHz; the sky basebands +-7, +-9 GHz from it, shifted back to rest
		double f = 1 - 3000 / 299792.458;
		assertArrayEquals(new double[] { 230 - 9 / f, 230 - 7 / f, 230 + 7 / f, 230 + 9 / f },
				centresGHz(230, 3000, true), 1e-6);
	}

	@Test(expected = IllegalArgumentException.class)
	public void frequencyOutsideEveryBand() {
		// 60 GHz lies in no receiver band, so there is no set-up to centre.
		centresGHz(60, 0, true);
	}
}
