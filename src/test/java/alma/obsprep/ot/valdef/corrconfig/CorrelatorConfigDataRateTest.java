/*
 * Builds an ACA spectral spec on receiver band ALMA_RB_06 with one baseband. It checks the bytes
 * per second given by the configuration's data rate calculator for the 7 m array, for
 * autocorrelations only, and for the total power array taken from a scheduling block. The
 * calculator holds no window rates until updateDataRateForConfig runs, and the spec's
 * instantaneous rate then matches the single window's rate. The same spec is also marshalled to
 * XML for the ACA correlator validator, which must accept it and report the same rate.
 */
package alma.obsprep.ot.valdef.corrconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alma.ACS.stringSeqHolder;
import alma.acacorrelator.ACACorrConfigValidator.ACACorrConfigValidator;
import alma.acacorrelator.ACACorrConfigValidator.ACA_XMLUnmarshaller;
import alma.BasebandNameMod.BasebandName;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase.BaseBandDataRate;
import alma.correlatorSrc.CorrConfigValidator.XMLUnmarshaller;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.DataRate;
import alma.valuetypes.Time;

import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

/** Data rates of a correlator configuration, and the ACA correlator's view of the same set-up. */
public class CorrelatorConfigDataRateTest {

	/**
	 * The spec, its correlator configuration and its single baseband are rebuilt before each test.
	 */
	private SpectralSpec ss;
	private AbstractCorrelatorConfiguration cc;
	private AbstractBaseBandConfig bbc;

	/** An ACA spec with one baseband whose default window has 128 channels in XX,YY (mode 142). */
	@Before
	public void aSpec() {
		UnitMapConfigurator.configureUnitMaps();
		ss = SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration();
		ss.setReceiverBandName("ALMA_RB_06");
		bbc = (AbstractBaseBandConfig) ss.addNewBaseBand(0, true);
		cc = ss.getCorrelatorConfiguration();
		cc.setIntegrationDuration(Time.createTime(10.08, Time.UNIT_S));
		cc.setChannelAverageDuration(Time.createTime(1.008, Time.UNIT_S));
		assertEquals(128, bbc.getSpectralWindow()[0].getEffectiveNumberOfChannels());
	}

	/**
	 * Reads a rate in bytes per second, the unit in which every expected value below is worked
	 * out.
	 */
	private double bytesPerSecond(DataRate r) {
		return r.getContentInUnits(DataRate.UNIT_B_S);
	}

	@Test
	public void sevenMetreArray() throws Exception {
		// Before the update, the calculator has no rate for the baseband's windows.
		assertEquals(0, cc.getDataRateCalculator().getSpectralWindowDataRates(bbc).length);
		cc.getDataRateCalculator().updateDataRateForConfig(cc, ArrayRequested.SEVEN_M);
		// 12 antennas of the configuration: 2 products x 128 channels / 10.08 s x (66 baselines x 8 + 12 x 4 bytes)
		double expected = 2 * 128 / 10.08 * (66 * 8 + 12 * 4);
		// Worked through: 66 = 12 x 11 / 2 baselines, 66 x 8 + 12 x 4 = 576 bytes per channel, and
		// 256 / 10.08 x 576 = about 14628.57 B/s.
		assertEquals(expected, bytesPerSecond(cc.getDataRateCalculator().getSpectralWindowDataRates(bbc)[0]), 1e-6);
		assertEquals(expected, bytesPerSecond(ss.getInstantaneousDataRate()), 1e-6);

		// the ACA correlator finds the same set-up valid and gives the same rate for 12 antennas
		bbc.setBaseBandName("BB_1");
		// The baseband is named BB_1, the key its rate is looked up by below, and its
		// specification reference gets an entity id before marshalling.
		bbc.getBaseBandSpecification().getEntityPartReference().setEntityId("uid://X0/X0/X0");
		StringWriter xml = new StringWriter();
		ss.getCastorObject().marshal(xml);
		stringSeqHolder errors = new stringSeqHolder();
		ACACorrConfigValidator validator = new ACACorrConfigValidator();
		// The validator is given 12 antennas, the same count used for the expected rate.
		assertTrue(validator.validateSpectralSpec(xml.toString(), 12, errors));
		BaseBandDataRate aca = validator.calculateTotalDataRateForConfig(
				ACA_XMLUnmarshaller.convert(XMLUnmarshaller.xml2SpectralSpecEntity(xml.toString())), 12).get(BasebandName.BB_1);
		// The validator's cross and auto rates together equal the calculator's total.
		assertEquals(expected, aca.crossDataRate + aca.autoDataRate, 1e-6);
	}

	@Test
	public void autocorrelationsOnly() {
		bbc.setDataProducts(AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY);
		cc.getDataRateCalculator().updateDataRateForConfig(cc, ArrayRequested.SEVEN_M);
		// Without cross products, only the 12 x 4 auto bytes remain: 256 / 10.08 x 48 = about
		// 1219.05 B/s.
		assertEquals(2 * 128 / 10.08 * 12 * 4, bytesPerSecond(ss.getInstantaneousDataRate()), 1e-6);
	}

	@Test
	public void arrayOfTheSchedBlock() {
		SchedBlock sb = SchedBlock.createSchedBlock();
		sb.addSpectralSpec(ss);
		sb.getObsUnitControl().setArrayRequested(ObsUnitControl.ARRAYREQUESTED_TP_ARRAY);
		// Without an array argument, the calculator takes the array from the scheduling block that
		// holds the spec, here the total power array.
		cc.getDataRateCalculator().updateDataRateForConfig(cc);
		// 4 total power antennas, no baselines
		assertEquals(2 * 128 / 10.08 * 4 * 4, bytesPerSecond(ss.getInstantaneousDataRate()), 1e-6);
	}
}
