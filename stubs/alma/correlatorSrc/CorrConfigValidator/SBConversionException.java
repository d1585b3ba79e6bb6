/*
 * Stand-in for the Correlator subsystem's alma.correlatorSrc.CorrConfigValidator.SBConversionException
 * (outside code): a spectral spec that cannot be turned into a correlator configuration.
 */
package alma.correlatorSrc.CorrConfigValidator;

public class SBConversionException extends Exception {
    public SBConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
