/*
 * Carries a failure's technical message and cause through the ordinary Exception chain, while four
 * texts for the user and an integer code, fixed once here, are returned unchanged by the
 * IHelpfulError getters.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.util.IHelpfulError;

/** A failed operation on a project repository, with texts for the user. */
public class PersistenceException extends Exception implements IHelpfulError {
    private static final long serialVersionUID = 1L;

    private final String userMeaning;
    private final String userSuggest;
    private final String userDetails;
    private final String techDetails;
    private final int code;

    /**
     * Five arguments are Strings, so their order matters: techMsg becomes getMessage() and
     * userSuggest is what getUserSuggestion returns; nothing is checked, so a null text is
     * returned as null.
     */
    public PersistenceException(String techMsg, Exception cause, String userMeaning, String userSuggest,
            String userDetails, String techDetails, int code) {
        super(techMsg, cause);
        this.userMeaning = userMeaning;
        this.userSuggest = userSuggest;
        this.userDetails = userDetails;
        this.techDetails = techDetails;
        this.code = code;
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getUserMeaning() {
        return userMeaning;
    }

    @Override
    public String getUserSuggestion() {
        return userSuggest;
    }

    @Override
    public String getUserDetails() {
        return userDetails;
    }

    @Override
    public String getTechnicalDetails() {
        return techDetails;
    }
}
