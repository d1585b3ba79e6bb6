/*
 * Turns one SpectralSpecT into a single ACA CorrelatorConfiguration. The nested XMLUnmarshalUtil
 * subclasses XMLUnmarshaller only to reach its protected static helpers.
 * getOneCorrelatorConfiguration first validates the caller's object. It then deep-copies it
 * through serialization, sorts the copy's spectral windows in place and converts the sorted copy
 * with ACA_XMLUnmarshaller.
 */
package alma.acacorrelator.ACACorrConfigValidator;

import alma.Correlator.CorrelatorConfiguration;
import alma.correlatorSrc.CorrConfigValidator.SBConversionException;
import alma.correlatorSrc.CorrConfigValidator.XMLParserBase;
import alma.correlatorSrc.CorrConfigValidator.XMLUnmarshaller;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;

import java.io.IOException;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.SerializationUtils;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * This is the ACA specific implementation of the XML Parser.
 */

public class ACA_XMLParser extends XMLParserBase {
	static final Logger logger = Logger.getLogger(ACA_XMLParser.class.getName());

	/**
	 * Class to expose some protected helpers of {@link XMLUnmarshaller}
	 */
	static class XMLUnmarshalUtil extends XMLUnmarshaller {
		static int getSwNumberFromSwName(String swName) {
			return XMLUnmarshaller.swNumberFromSwName(swName);
		}
		static void sortSpectralWindowsInPlace(SpectralSpecT spectralSpec) {
			XMLUnmarshaller.sortSpectralWindows(spectralSpec);
		}
		/**
		 * Two checks run in turn: Castor's own validate, then a round trip that marshals to a
		 * string and unmarshals it again. Each of the five failure types is logged at FINE and
		 * rethrown as SBConversionException with the same message and the original cause.
		 */
		static void validate(SpectralSpecT spectralSpec) throws SBConversionException {
			String errMsg = "XML Validation error";
			try {
				spectralSpec.validate();
				StringWriter sw = new StringWriter();
				try {
				    spectralSpec.marshal(sw);
				} finally {
				    sw.close();
				}
				String xml = sw.toString();
				// check it once more by unmarshalling the marshalled XML
				XMLUnmarshaller.unmarshalSpectralSpecFromString(xml);
			} catch (MarshalException e) {
				ACA_XMLParser.logger.log(Level.FINE, errMsg, e);
				throw new SBConversionException(errMsg, e);
			} catch (ValidationException e) {
				ACA_XMLParser.logger.log(Level.FINE, errMsg, e);
				throw new SBConversionException(errMsg, e);
			} catch (JAXBException e) {
				ACA_XMLParser.logger.log(Level.FINE, errMsg, e);
				throw new SBConversionException(errMsg, e);
			} catch (IOException e) {
				ACA_XMLParser.logger.log(Level.FINE, errMsg, e);
				throw new SBConversionException(errMsg, e);
			} catch (XMLUnmarshaller.UnmarshalException e) {
				ACA_XMLParser.logger.log(Level.FINE, errMsg, e);
				throw new SBConversionException(errMsg, e);
			}
		}
	}
	
	@Override
	public CorrelatorConfiguration getOneCorrelatorConfiguration(SpectralSpecT spectralSpec) throws SBConversionException {
		// validation
		XMLUnmarshalUtil.validate(spectralSpec);
		// calculation
		spectralSpec = (SpectralSpecT) SerializationUtils.clone(spectralSpec);
		// Sorting happens on the serialized copy, so the caller's spectralSpec keeps its original
		// window order.
		XMLUnmarshalUtil.sortSpectralWindowsInPlace(spectralSpec);
		return ACA_XMLUnmarshaller.convert(spectralSpec);
	}

}
