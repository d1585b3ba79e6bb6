package alma.obsprep.problems;

/** A finding of a validation: severity, description, suggestion and the object concerned. */
public interface Problem {
    /**
     * A separate comparison from Object.equals(); implementations define what counts as the same
     * finding.
     */
    boolean isEqual(Problem problem);

    String getDescription();

    Object getResource();

    String getSeverity();

    String getSuggestion();

    boolean isError();

    boolean isWarning();

    boolean isSuccess();

    boolean isErrorOrWorse();

    boolean isWarningOrWorse();
}
