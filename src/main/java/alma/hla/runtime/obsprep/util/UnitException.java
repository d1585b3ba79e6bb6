package alma.hla.runtime.obsprep.util;

/** A unit that a unit map does not know. */
public class UnitException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked; AbstractDoubleWithUnit turns it into IllegalArgumentException.
     */
    public UnitException(String message) {
        super(message);
    }
}
