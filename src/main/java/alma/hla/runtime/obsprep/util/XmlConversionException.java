package alma.hla.runtime.obsprep.util;

/** A business object that cannot be turned into XML, or XML that cannot be read back. */
public class XmlConversionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public XmlConversionException(String message, Throwable cause) {
        // Unchecked, and keeps the cause of the failed conversion.
        super(message, cause);
    }
}
