/*
 * Measures every JTable column against the rendered sizes of its header and all its cells, and
 * stores the widest as the column's preferred width.
 */
package alma.obsprep.guiutil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** Sizes table columns to their contents. */
public final class ColumnResizer {

    private ColumnResizer() {
    }

    /** Sets each column's preferred width to the widest of its header and cells. */
    public static void adjustColumnPreferredWidths(JTable table) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            // Falls back to the table header's default renderer when the column has none of its
            // own.
            TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader().getDefaultRenderer();
            // Row -1 tells the renderer that it is drawing the header.
            Component h = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
            int width = h.getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                // Cell widths include the intercell spacing. For example, a 60-pixel cell with
                // spacing 1 counts as 61 against a 50-pixel header, so the width is 61, and 63
                // after the margin below.
                width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
            }
            column.setPreferredWidth(width + 2);
        }
    }
}
