/*
 * Adapts ProblemListModel to Swing's TableModel. The rows are the problems, taken from getSize and
 * getProblemAt, and the three columns are read-only strings. fire intercepts the list's events and
 * tells the table listeners when problems are added or removed before passing each event to the
 * superclass.
 */
package alma.obsprep.ot.gui.feedback;

import alma.obsprep.ot.valdef.ProblemListEvent;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.Problem;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** The problems of a project as a table: severity, description, suggestion. */
public class ProblemTableModel extends ProblemListModel implements TableModel {

    private static final String[] COLUMNS = { " ", "Description", "Suggestion" };

    private final CopyOnWriteArrayList<TableModelListener> tableListeners = new CopyOnWriteArrayList<TableModelListener>();

    @Override
    protected void fire(int type) {
        // Other event types reach only the superclass's listeners.
        if (type == ProblemListEvent.PROBLEMS_ADDED || type == ProblemListEvent.PROBLEMS_REMOVED) {
            Runnable r = () -> {
                // An event with only a source says the whole table may have changed.
                TableModelEvent e = new TableModelEvent(this);
                for (TableModelListener l : tableListeners) {
                    l.tableChanged(e);
                }
            };
            // Runs the notification at once on the event dispatch thread and queues it from any
            // other thread, so table listeners may run after super.fire has returned.
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeLater(r);
            }
        }
        super.fire(type);
    }

    public int getRowCount() {
        return getSize();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column) {
        // A row past the end yields null instead of failing; this happens when the list shrank
        // before a queued event arrived.
        if (row >= getSize()) {
            return null;
        }
        Problem p = getProblemAt(row);
        switch (column) {
        case 0:
            return p.getSeverity();
        case 1:
            return p.getDescription();
        // Any column index above 1 yields the suggestion.
        default:
            return p.getSuggestion();
        }
    }

    public void setValueAt(Object value, int row, int column) {
        throw new UnsupportedOperationException("problems are read-only");
    }

    public void addTableModelListener(TableModelListener l) {
        tableListeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        tableListeners.remove(l);
    }
}
