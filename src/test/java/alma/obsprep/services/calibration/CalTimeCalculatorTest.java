/*
 * Checks CalTimeCalculator.rawCalTime with fixed inputs from an anonymous CalTimeData: ten
 * antennas give about 0.0547 s, within 1e-4, while a single antenna, which forms no baseline,
 * gives an infinite time rather than an exception.
 */
package alma.obsprep.services.calibration;

import static org.junit.Assert.assertEquals;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Temperature;

import org.junit.BeforeClass;
import org.junit.Test;

/** The raw calibration time of the radiometer equation. */
public class CalTimeCalculatorTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void rawCalTimeFromRadiometerEquation() throws Exception {
		assertEquals(0.0547, CalTimeCalculator.rawCalTime(data(10)).getSecs(), 1e-4);
		assertEquals(Double.POSITIVE_INFINITY, CalTimeCalculator.rawCalTime(data(1)).getSecs(), 0);
	}

	/** Tsys 100 K, 1 Jy, efficiency 0.88, 100 m^2, SNR 10, 1 GHz. */
	private static CalTimeData data(int antennas) {
		// Each getter returns a constant; only the antenna count differs between the two calls.
		return new CalTimeData() {
			public Frequency getChannelWidth() { return Frequency.createFrequencyGHZ(1); }
			public Temperature getTsys() { return Temperature.createTemperature(100, Temperature.UNIT_K); }
			public Flux getCalibratorFlux() { return Flux.createFlux(1, Flux.UNIT_JY); }
			public int getnAntennas() { return antennas; }
			public double getCorrelatorEfficiency() { return 0.88; }
			public double getEffectiveApertureArea() { return 100; }
			public double getSNR() { return 10; }
		};
	}
}
