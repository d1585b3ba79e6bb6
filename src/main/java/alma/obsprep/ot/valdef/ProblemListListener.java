package alma.obsprep.ot.valdef;

/** Told when a problem list changes. */
public interface ProblemListListener {
    /**
     * Called on the thread that changed the list, after the list's lock is released.
     */
    void problemListChanged(ProblemListEvent e);
}
