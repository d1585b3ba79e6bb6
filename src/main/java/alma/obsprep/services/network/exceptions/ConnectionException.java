package alma.obsprep.services.network.exceptions;

/** A network service could not be reached. */
public class ConnectionException extends Exception {
    /**
     * Fixed so serialized instances keep a stable identity.
     */
    private static final long serialVersionUID = 1L;
}
