/*
 * Shows a BOLargeTTModel in a JTable and indents the name column by each row's depth, so that the
 * rows read as a tree.
 */
package alma.obsprep.ot.gui.bott;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/** A table of a tree's rows; the first column is indented by the row's depth. */
public class JTreeTable extends JTable {

    private static final long serialVersionUID = 1L;

    public JTreeTable(BOLargeTTModel model) {
        super(model);
        getColumnModel().getColumn(0).setPreferredWidth(250);
        getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row,
                    int column) {
                super.getTableCellRendererComponent(t, value, sel, focus, row, column);
                // Converts the view row to the model row so the depth stays right when the rows
                // are sorted or filtered. The indent is 4 px plus 16 per level; for example, depth
                // 2 gives 36 px.
                setBorder(new EmptyBorder(0, 4 + 16 * model.getDepth(convertRowIndexToModel(row)), 0, 0));
                return this;
            }
        });
    }
}
