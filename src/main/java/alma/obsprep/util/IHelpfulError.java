package alma.obsprep.util;

/** An error that tells the user what it means and what to do; GUIUtilities shows these parts. */
public interface IHelpfulError {
    int getErrorCode();

    String getUserMeaning();

    String getUserSuggestion();

    String getUserDetails();

    String getTechnicalDetails();
}
