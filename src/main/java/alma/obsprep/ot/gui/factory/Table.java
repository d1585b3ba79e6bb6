package alma.obsprep.ot.gui.factory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A table whose rows can be acted on: a double-click on a row (or doAction) tells the listeners. */
public class Table extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * Copy-on-write lets a listener add or remove listeners during doAction without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

    public Table() {
        super();
        init();
    }

    public Table(TableModel model) {
        super(model);
        init();
    }

    private void init() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, so such double-clicks are ignored. Only
                // a click count of exactly 2 acts, so a triple click does not act again.
                if (e.getClickCount() == 2 && row >= 0) {
                    doAction(row);
                }
            }
        });
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners to act on the given view row; the command is the row number. */
    public void doAction(int row) {
        // The row is a view index; listeners of a sorted table must convert it. The command is the
        // row as text, for example "3".
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(row));
        for (ActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }
}
