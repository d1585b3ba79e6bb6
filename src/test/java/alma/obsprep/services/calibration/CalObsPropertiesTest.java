package alma.obsprep.services.calibration;

import static org.junit.Assert.assertEquals;

import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Flux;

import org.junit.BeforeClass;
import org.junit.Test;

/** The calibration defaults of the default telescope. */
public class CalObsPropertiesTest {

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	@Test
	public void readsDefaults() {
		CalObsProperties p = CalObsProperties.getInstance();
		// Delta 0 is used throughout because the defaults must come back exactly, with no rounding
		// allowed.
		assertEquals(1.0, p.getBandpassFlux("ALMA_RB_06").getContentInUnits(Flux.UNIT_JY), 0);
		assertEquals(0.5, p.getDelayFlux("ALMA_RB_04").getContentInUnits(Flux.UNIT_JY), 0); // falls back to the weak bandpass flux
		assertEquals(6.0, p.getAverageWindSpeed().getContentInUnits("m/s"), 0);
		assertEquals(8, p.getBandpassCalBinsizeFDM());
		assertEquals(1800.0, p.getPointingCycleTime().getSecs(), 0);
		// check source times are their own, not the delay calibration's
		assertEquals(120.0, p.getCheckSourceCalTime().getSecs(), 0);
		assertEquals(2400.0, p.getCheckSourceCycleTime().getSecs(), 0);
		assertEquals(300.0, p.getDelayCalTime().getSecs(), 0);
	}
}
