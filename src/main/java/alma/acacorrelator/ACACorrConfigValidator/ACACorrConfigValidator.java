/*
 * Validates ACA correlator setups, given either as a ready CorrelatorConfiguration or as
 * spectral-spec XML, and works out data rates per baseband. For XML, validateSpectralSpec
 * unmarshals the text, converts it with ACA_XMLUnmarshaller, then hands the result to
 * validateConfiguration. validateConfiguration passes the actual check to
 * ACA_CorrConfigValidator.isValid. Parse or conversion failures never reach validation: they are
 * logged at FINE and reported through errStrings with a false result.
 */
package alma.acacorrelator.ACACorrConfigValidator;

import alma.ACS.stringSeqHolder;
import alma.BasebandNameMod.BasebandName;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.CorrelatorConfiguration;
import alma.correlatorSrc.CorrConfigValidator.CorrConfigValidatorBase;
import alma.correlatorSrc.CorrConfigValidator.SBConversionException;
import alma.correlatorSrc.CorrConfigValidator.XMLUnmarshaller;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Correlator Configuration Validator for the ACA correlator.
 */

public class ACACorrConfigValidator extends CorrConfigValidatorBase {
	static final Logger logger = Logger.getLogger(ACACorrConfigValidator.class.getName());

	/**
	 * The fixed type name goes to the one-argument constructor, which ignores it, so both
	 * constructors build the same object.
	 */
	public ACACorrConfigValidator() {
		this("ACACORRELATOR");
	}
	
	/**
	 * Constructor.
	 * @param typeName the type of correlator; not used.
	 */
	public ACACorrConfigValidator(String typeName)
	{
		// do nothing
	}
	
	/**
	 * The verdict and any messages in the errStrings holder come entirely from
	 * ACA_CorrConfigValidator.isValid.
	 */
	public boolean validateConfiguration(CorrelatorConfiguration conf, int nAnts, stringSeqHolder errStrings) {
		return ACA_CorrConfigValidator.isValid(conf, nAnts, errStrings);
	}


	@Override
	public boolean validateSpectralSpec(String ss, int nAnts, stringSeqHolder errStrings) {
		// conf stays null only on the three catch paths, and each of them returns early, so the
		// final call always gets a converted configuration.
		CorrelatorConfiguration conf = null;
		try {
			SpectralSpecT spectralSpec = XMLUnmarshaller.xml2SpectralSpecEntity(ss);
			conf = ACA_XMLUnmarshaller.convert(spectralSpec);
		} catch (MarshalException e) {
			logger.log(Level.FINE, e.toString(), e);
			// On failure errStrings holds exactly one entry, the exception's stack trace,
			// replacing whatever the holder held before.
			errStrings.value = new String[] { ACA_CorrConfigValidator.getStackTrace(e) };
			return false;
		} catch (ValidationException e) {
			logger.log(Level.FINE, e.toString(), e);
			errStrings.value = new String[] { ACA_CorrConfigValidator.getStackTrace(e) };			
			return false;
		} catch (SBConversionException e) {
			logger.log(Level.FINE, e.toString(), e);
			errStrings.value = new String[] { ACA_CorrConfigValidator.getStackTrace(e) };			
			return false;
		}
		return validateConfiguration(conf, nAnts, errStrings);
	}


	/**
	 * Calculates the data rate of each baseband of the configuration.
	 * @param corrConfig correlator configuration
	 * @param nAnts number of antennas
	 * @return the calculated data rates per baseband.
	 */
	@Override
	public Map<BasebandName, BaseBandDataRate> calculateTotalDataRateForConfig(CorrelatorConfiguration corrConfig, int nAnts) {
		Map<BasebandName, BaseBandDataRate> result = new HashMap<BasebandName, BaseBandDataRate>();
		for (BaseBandConfig bb : corrConfig.baseBands) {
			ACA_CorrConfigValidator.Pair<BaseBandDataRate, Double> dataRates = ACA_CorrConfigValidator.calcDataRateForBaseBand(corrConfig, bb, nAnts);
			// Only the left value of the pair, the BaseBandDataRate, is kept; the Double is
			// dropped. If two basebands share a name, the later one overwrites the earlier entry.
			result.put(bb.basebandName, dataRates.left);
		}
		return result;
	}

}
