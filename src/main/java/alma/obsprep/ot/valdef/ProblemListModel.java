package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The problems found for a project. A validation run is start(), add()..., finish(): start
 * clears the list, the problems added meanwhile stay unpublished until finish shows them.
 * Outside a run, add shows a problem at once.
 */
public class ProblemListModel implements Iterable<Problem> {

    private final List<Problem> problems = new ArrayList<Problem>();
    private final List<Problem> unpublished = new ArrayList<Problem>();
    private boolean running;
    /**
     * Copy-on-write, so listeners may add or remove themselves while an event is being fired.
     */
    private final List<ProblemListListener> listeners = new CopyOnWriteArrayList<ProblemListListener>();

    public void start() {
        // Events are fired outside the lock, so listeners never run while holding the model's
        // monitor.
        synchronized (this) {
            running = true;
            unpublished.clear();
        }
        // This fires PROBLEMS_REMOVED before RUN_STARTED, and only if problems were shown.
        clear();
        fire(ProblemListEvent.RUN_STARTED);
    }

    public void add(Problem p) {
        synchronized (this) {
            // During a run, adding fires nothing, so a parallel run raises no events from its
            // worker threads.
            if (running) {
                unpublished.add(p);
                return;
            }
            problems.add(p);
        }
        fire(ProblemListEvent.PROBLEMS_ADDED);
    }

    public void finish() {
        synchronized (this) {
            running = false;
            // Problems found in the run are appended after any that were added outside it since
            // start().
            problems.addAll(unpublished);
            unpublished.clear();
        }
        // PROBLEMS_ADDED fires even when the run found nothing.
        fire(ProblemListEvent.PROBLEMS_ADDED);
        fire(ProblemListEvent.RUN_FINISHED);
    }

    public void clear() {
        synchronized (this) {
            if (problems.isEmpty()) {
                return;
            }
            problems.clear();
        }
        fire(ProblemListEvent.PROBLEMS_REMOVED);
    }

    /** @return the number of problems shown */
    public synchronized int getSize() {
        return problems.size();
    }

    public synchronized Problem getProblemAt(int i) {
        return problems.get(i);
    }

    /** @return the problems of the running validation, not yet shown */
    public synchronized Problem[] getUnpublishedProblems() {
        // This is a snapshot. Later adds do not appear in the array.
        return unpublished.toArray(new Problem[unpublished.size()]);
    }

    /** Iterates over a copy of all problems, shown and unpublished. */
    public synchronized Iterator<Problem> iterator() {
        // The copy is taken under the lock, so iterating is not disturbed by concurrent adds.
        List<Problem> all = new ArrayList<Problem>(problems);
        all.addAll(unpublished);
        return all.iterator();
    }

    public void addProblemListListener(ProblemListListener l) {
        listeners.add(l);
    }

    public void removeProblemListListener(ProblemListListener l) {
        listeners.remove(l);
    }

    protected void fire(int type) {
        ProblemListEvent e = new ProblemListEvent(this, type);
        for (ProblemListListener l : listeners) {
            l.problemListChanged(e);
        }
    }
}
