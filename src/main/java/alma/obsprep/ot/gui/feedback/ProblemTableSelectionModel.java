package alma.obsprep.ot.gui.feedback;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/** Single selection in a problem table that can step through the rows in a cycle. */
public class ProblemTableSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    private final ProblemTableModel model;

    public ProblemTableSelectionModel(ProblemTableModel model) {
        this.model = model;
        // With single selection, the minimum selection index is the selected row.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * @return the row after (or before) the selected one, wrapping round at the ends; the first
     *         (or last) row if none is selected; -1 for an empty table
     */
    public int nextIndexInCycle(boolean forward) {
        int n = model.getRowCount();
        if (n == 0) {
            return -1;
        }
        int current = getMinSelectionIndex();
        if (current < 0) {
            return forward ? 0 : n - 1;
        }
        // Adding n - 1 instead of subtracting 1 keeps the sum non-negative before the modulo. With
        // 5 rows, going back from 0 gives (0 + 4) % 5 = 4, and going forward from 4 gives 0.
        return (current + (forward ? 1 : n - 1)) % n;
    }
}
