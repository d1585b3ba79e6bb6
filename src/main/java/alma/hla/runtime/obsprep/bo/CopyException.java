package alma.hla.runtime.obsprep.bo;

/** A deep copy that could not be made. */
public class CopyException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers of deepCopy() need not catch it.
     */
    public CopyException(String message) {
        super(message);
    }
}
