package alma.obsprep.ot.persistence;

/** Asks the user for the archive login. */
public interface CredentialsProvider {
    /** @return {username, password}, or null if the user declines */
    String[] getCredentials(String explanationWhyTheyAreNeeded);

    /** Asks again after the server refused the last answer. */
    String[] getCredentialsAgain();
}
