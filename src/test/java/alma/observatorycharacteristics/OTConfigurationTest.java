/*
 * Reads the OT configuration selected by the "Telescope" system property, which is left unset for
 * the default telescope, and checks its array configurations, shadowing list, antenna count and
 * AlmaPolicies values. Other property values select broken configurations that the reader must
 * refuse with an exact InvalidOTCOnfigurationException message, or, for an unknown element, with a
 * JAXBException.
 */
package alma.observatorycharacteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.util.UnitMapConfigurator;

import java.util.Arrays;

import javax.xml.bind.JAXBException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The OT configuration of the default telescope, its policies, and the rules the reader checks. */
public class OTConfigurationTest {

	@BeforeClass
	public static void units() {
		// Unit maps are configured once before any test, ahead of the unit conversions such as
		// getSecs and getContentInUnits("d").
		UnitMapConfigurator.configureUnitMaps();
	}

	@After
	public void defaultTelescope() {
		// The property is cleared after every test, so the next test reads the default telescope
		// again.
		System.clearProperty("Telescope");
	}

	@Test
	public void readsConfigurationAndPolicies() throws Exception {
		OTConfiguration c = OTXMLConfigurationReader.getInstance().getOTConfiguration();
		assertEquals(11, c.getArrayConfigurations().getArrayConfiguration().size());
		assertEquals(Arrays.asList("ACA", "C-1", "C-2"), c.getShadowing().getConfiguration());
		assertEquals(43, c.getTelescopeCapabilities().getNoOf12MAntennas().intValue());

		AlmaPolicies p = AlmaPolicies.getInstance();
		assertEquals(150, p.getMaxNumberPointings());
		assertEquals(40.0, p.getWarningDataRateMBPS(), 0);
		assertEquals("2018.1", p.getCycleNumber());
		// The nominal SB length reads back as 3000 seconds.
		assertEquals(3000.0, p.getNominalSbLength().getSecs(), 1e-9);
		assertEquals("L", p.getCodeForProposalType("Large Program"));
		assertEquals("32", p.getScienceKeywordCode("Astrochemistry"));
		assertEquals(2.0, p.getMinAdvisedTimeMargin().getContentInUnits("d"), 1e-9);
	}

	@Test
	public void rejectsBrokenConfigurations() throws Exception {
		// The same broken configuration is asked for twice. The second request must fail with the
		// same message, so nothing from the first attempt is kept.
		assertInvalid("DupName", "Configuration name already used : C-1");
		// a refused configuration is not kept: it is refused again
		assertInvalid("DupName", "Configuration name already used : C-1");
		assertInvalid("Baselines", "Min baseline is greater than the max baseline for C-1");
		// This configuration holds an element the schema does not know, so it fails during
		// unmarshalling rather than in the reader's own checks.
		System.setProperty("Telescope", "Unknown");
		try {
			OTXMLConfigurationReader.getInstance().getOTConfiguration();
			fail("an unknown element must be refused");
		} catch (JAXBException e) {
			assertTrue(e.getMessage().contains("Unable to unmarshall"));
		}
	}

	private static void assertInvalid(String telescope, String message) throws JAXBException {
		// The property is set before getInstance().getOTConfiguration() reads it, which selects
		// the configuration that is read.
		System.setProperty("Telescope", telescope);
		try {
			OTXMLConfigurationReader.getInstance().getOTConfiguration();
			fail(telescope + " must be refused");
		} catch (OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
