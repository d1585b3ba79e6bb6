package alma.hla.runtime.obsprep.util;

/** An entity reference that cannot be resolved to a loaded business object. */
public class UnknownEntityException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked; thrown by ReferenceableProxy.resolve() when the key is not in the map.
     */
    public UnknownEntityException(String message) {
        super(message);
    }
}
