/*
 * Stand-in for the Correlator subsystem's alma.correlatorSrc.CorrConfigValidator.XMLParserBase
 * (outside code): turns a spectral spec into the configuration of one correlator.
 */
package alma.correlatorSrc.CorrConfigValidator;

import alma.Correlator.CorrelatorConfiguration;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;

public abstract class XMLParserBase {
    public abstract CorrelatorConfiguration getOneCorrelatorConfiguration(SpectralSpecT spectralSpec) throws SBConversionException;
}
