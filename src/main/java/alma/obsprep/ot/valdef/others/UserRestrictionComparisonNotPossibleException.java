package alma.obsprep.ot.valdef.others;

/** A Phase 2 science goal cannot be compared with its Phase 1 original (e.g. other spectral type). */
public class UserRestrictionComparisonNotPossibleException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserRestrictionComparisonNotPossibleException() {
        super("The Phase 1 and Phase 2 science goals cannot be compared");
    }

    public UserRestrictionComparisonNotPossibleException(String message) {
        super(message);
    }
}
