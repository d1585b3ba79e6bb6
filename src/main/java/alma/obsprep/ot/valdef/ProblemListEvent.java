package alma.obsprep.ot.valdef;

import java.util.EventObject;

/** A change of a problem list: a run started or finished, problems added or removed. */
public class ProblemListEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * getType() returns one of these values. Listeners switch on them, so existing values must not
     * change.
     */
    public static final int RUN_STARTED = 1061;
    public static final int RUN_FINISHED = 1062;
    public static final int PROBLEMS_ADDED = 1064;
    public static final int PROBLEMS_REMOVED = 1065;

    private final int type;

    public ProblemListEvent(ProblemListModel source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
