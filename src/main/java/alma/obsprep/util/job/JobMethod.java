package alma.obsprep.util.job;

/** The work of a job. */
public interface JobMethod {
    /**
     * It may throw any exception, so callers of job() must handle Exception.
     */
    void job() throws Exception;
}
