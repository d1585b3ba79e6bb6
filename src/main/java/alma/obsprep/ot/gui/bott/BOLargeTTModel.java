package alma.obsprep.ot.gui.bott;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A tree as a table of rows, each with its depth in the tree: first column name, second value. */
public abstract class BOLargeTTModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Rows stay in insertion order, so each parent must be added before its children.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();

    protected void addRow(int depth, String name, Object value) {
        // The depth is kept as a third element that the table never shows, since there are only
        // two columns.
        rows.add(new Object[] { name, value, depth });
    }

    public int getDepth(int row) {
        // The row must exist; otherwise the list throws IndexOutOfBoundsException.
        return (Integer) rows.get(row)[2];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
