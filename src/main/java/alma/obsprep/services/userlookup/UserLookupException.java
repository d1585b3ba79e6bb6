package alma.obsprep.services.userlookup;

/** The user database could not be asked. */
public class UserLookupException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The cause is kept, so the failed lookup can be traced.
     */
    public UserLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
