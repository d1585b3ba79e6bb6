/*
 * Checks ProblemTableModel's run cycle of start, add and finish. It also checks how
 * ProblemTableSelectionModel steps forward and back over the table's rows.
 */
package alma.obsprep.ot.valdef;

import static org.junit.Assert.assertEquals;

import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.feedback.ProblemTableSelectionModel;
import alma.obsprep.problems.DefaultProblem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A validation run shows its problems only when it is finished; the problem table cycles through them. */
public class ProblemListModelTest {

    @Test
    public void aRunPublishesItsProblemsWhenFinished() {
        ProblemTableModel m = new ProblemTableModel();
        List<Integer> events = new ArrayList<Integer>();
        m.add(DefaultProblem.createWarning("old", "", null));
        m.addProblemListListener(e -> events.add(e.getType()));
        // start clears the table, so the warning added before it is gone, and problems added
        // during the run wait as unpublished until finish.
        m.start();
        m.add(DefaultProblem.createError("no target", "add one", null));
        assertEquals(0, m.getRowCount());
        assertEquals(1, m.getUnpublishedProblems().length);
        m.finish();
        assertEquals(1, m.getRowCount());
        assertEquals("no target", m.getValueAt(0, 1));
        assertEquals("add one", m.getValueAt(0, 2));
        // The listener was added after the first warning and records, in order, the event type of
        // each notice sent during the run.
        assertEquals("[1065, 1061, 1064, 1062]", events.toString());
    }

    @Test
    public void nextProblemWrapsRound() {
        ProblemTableModel m = new ProblemTableModel();
        ProblemTableSelectionModel sel = new ProblemTableSelectionModel(m);
        // With no rows there is nothing to step to, so the result is -1.
        assertEquals(-1, sel.nextIndexInCycle(true));
        m.add(DefaultProblem.createError("a", "", null));
        m.add(DefaultProblem.createError("b", "", null));
        // true steps forward and false steps back, each wrapping round: with no selection, back
        // lands on the last row, 1, and from row 1 both forward and back give 0.
        assertEquals(1, sel.nextIndexInCycle(false));
        sel.setSelectionInterval(1, 1);
        assertEquals(0, sel.nextIndexInCycle(true));
        assertEquals(0, sel.nextIndexInCycle(false));
    }
}
