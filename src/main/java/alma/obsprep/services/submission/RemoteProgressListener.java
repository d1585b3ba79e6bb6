package alma.obsprep.services.submission;

/** Told how a request to the submission service gets on. */
public interface RemoteProgressListener {
    /**
     * Called on the sending thread, before the request and after the reply.
     */
    void progress(String message);
}
