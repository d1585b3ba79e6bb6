package alma.obsprep.util.job;

/** The thread group of the program's own worker threads (job and event queues). */
public final class ObsprepThreadGroup extends ThreadGroup {

    /**
     * This is the single group, created when the class loads. The private constructor prevents any
     * other.
     */
    private static final ObsprepThreadGroup instance = new ObsprepThreadGroup();

    private ObsprepThreadGroup() {
        super("OT");
    }

    public static ObsprepThreadGroup getInstance() {
        return instance;
    }
}
