/*
 * Tests the ACA correlator configuration validator and parser on SpectralSpec XML built by spec().
 * A valid spec passes with no errors and is converted to a CorrelatorConfiguration to compute
 * per-baseband data rates. A spec with only a baseline correlator is refused, and its single error
 * string carries the exception. The parser orders two windows that differ only in name.
 */
package alma.acacorrelator.ACACorrConfigValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alma.ACS.stringSeqHolder;
import alma.BasebandNameMod.BasebandName;
import alma.Correlator.CorrelatorConfiguration;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase.BaseBandDataRate;
import alma.correlatorSrc.CorrConfigValidator.XMLUnmarshaller;

import java.util.Map;

import org.junit.Test;

public class ACACorrConfigValidatorTest {

	/** One baseband (BB_2), XX,YY; windows of 1024 channels averaged by 2 with one channel average region. */
	private static String spec(String integration, String window2Name) {
		// Template for one spectral window with %s for its name. Every window is built from it, so
		// two windows differ only in name.
		String window = "<acaSpectralWindow effectiveNumberOfChannels='1024' polnProducts='XX,YY' spectralAveragingFactor='2'>"
				+ "<name>%s</name><centerFrequency unit='GHz'>3.0</centerFrequency><effectiveBandwidth unit='MHz'>1875</effectiveBandwidth>"
				+ "<channelAverageRegion startChannel='0' numberChannels='1024'/></acaSpectralWindow>";
		return "<SpectralSpec xmlns='Alma/ObsPrep/SchedBlock'><frequencySetup>"
				+ "<baseBandSpecification entityPartId='X1' baseBandName='BB_2'/></frequencySetup>"
				+ "<acaCorrelatorConfiguration cam='NORMAL'><integrationDuration unit='s'>" + integration + "</integrationDuration>"
				+ "<channelAverageDuration unit='ms'>1008</channelAverageDuration>"
				+ "<acaBaseBandConfig polnProducts='XX,YY'><baseBandSpecificationRef entityId='uid://X0/X0/X0' partId='X1'/>"
				+ String.format(window, "SW-1") + (window2Name == null ? "" : String.format(window, window2Name))
				+ "</acaBaseBandConfig></acaCorrelatorConfiguration></SpectralSpec>";
	}

	@Test
	public void validSpecAndItsDataRate() throws Exception {
		ACACorrConfigValidator validator = new ACACorrConfigValidator();
		stringSeqHolder errors = new stringSeqHolder();
		// Validation for 10 antennas. Any messages are put into errors.value, which must be empty
		// here.
		assertTrue(validator.validateSpectralSpec(spec("10.08", null), 10, errors));
		assertEquals(0, errors.value.length);

		// 2 products x (512 channels / 10.08 s + 1 region / 1.008 s) = 103.5714 values/s,
		// times 45 baselines x 8 bytes and 10 antennas x 4 bytes
		CorrelatorConfiguration conf = ACA_XMLUnmarshaller.convert(XMLUnmarshaller.xml2SpectralSpecEntity(spec("10.08", null)));
		Map<BasebandName, BaseBandDataRate> rates = validator.calculateTotalDataRateForConfig(conf, 10);
		assertEquals(1, rates.size());
		// 103.5714 values/s × 45 baselines (10×9/2) × 8 bytes = 37285.714 for the cross data. The
		// auto data is 103.5714 × 10 × 4 = 4142.857.
		assertEquals(37285.714, rates.get(BasebandName.BB_2).crossDataRate, 1e-3);
		assertEquals(4142.857, rates.get(BasebandName.BB_2).autoDataRate, 1e-3);
	}

	@Test
	public void specWithoutACAConfigurationGivesTheStackTrace() {
		stringSeqHolder errors = new stringSeqHolder();
		String bl = "<SpectralSpec xmlns='Alma/ObsPrep/SchedBlock'><blCorrelatorConfiguration/></SpectralSpec>";
		assertFalse(new ACACorrConfigValidator().validateSpectralSpec(bl, 10, errors));
		// Exactly one message is expected, containing the exception class name and its text.
		assertEquals(1, errors.value.length);
		assertTrue(errors.value[0].contains("SBConversionException: The spectral spec has no ACA correlator configuration"));
	}

	@Test
	public void parserValidatesAndSortsTheWindows() throws Exception {
		CorrelatorConfiguration conf = new ACA_XMLParser().getOneCorrelatorConfiguration(
				XMLUnmarshaller.xml2SpectralSpecEntity(spec("10.08", "SW-0")));
		// SW-0 comes second in the XML but first in the result. The windows are otherwise
		// identical, so the order follows the name.
		assertEquals("SW-0", conf.baseBands[0].spectralWindows[0].name);
		assertEquals("SW-1", conf.baseBands[0].spectralWindows[1].name);
		// The 3.0 GHz centre frequency is given in MHz: 3000.
		assertEquals(3000.0, conf.baseBands[0].spectralWindows[1].centerFrequencyMHz, 1e-9);
	}
}
