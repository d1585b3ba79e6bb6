package alma.obsprep.ot.models.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.table.AbstractTableModel;

/**
 * A table of summary rows (one per object, e.g. the science goals of a proposal), its columns
 * those of the first row; exports as comma-separated text.
 */
public class SummaryTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final Supplier<List<? extends SummaryTableRow>> rows;
	/**
	 * Empty until the first refresh.
	 */
	private List<? extends SummaryTableRow> shown = new ArrayList<SummaryTableRow>();

	/** @param rows gives the rows shown, asked again on every refresh */
	public SummaryTableModel(Supplier<List<? extends SummaryTableRow>> rows) {
		this.rows = rows;
	}

	/** Reads the rows again. */
	public void refresh() {
		// Only a change in column count fires a structure change, e.g. from no rows (0 columns) to
		// rows of 5 columns. Otherwise only the data is reported changed.
		int before = getColumnCount();
		shown = rows.get();
		if (before != getColumnCount()) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	private SummaryTableColumns columns(int row) {
		return shown.get(row).getSummaryTableColumns();
	}

	@Override
	public int getRowCount() {
		return shown.size();
	}

	@Override
	public int getColumnCount() {
		// Columns come from row 0, so every row must have the same columns; no rows gives no
		// columns.
		return shown.isEmpty() ? 0 : columns(0).getSummaryColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		// Needs at least one row.
		return columns(0).getSummaryColumnName(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return columns(row).getSummaryValueAt(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return columns(row).isSummaryCellEditable(column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		columns(row).setSummaryValueAt(value, column);
		fireTableRowsUpdated(row, row);
	}

	/**
	 * @return the header line, the "--" line that ends a header for the table loaders, and one line
	 *         per row, e.g. "Start date, End date\n--\n2014-10-01T09:30:55, ..."
	 */
	public String getText() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < shown.size(); i++) {
			if (i == 0) {
				// The header is written only when there is a row; an empty table gives "".
				b.append(columns(0).getHeaderText()).append("\n--\n");
			}
			b.append(columns(i).getLineText()).append('\n');
		}
		return b.toString();
	}
}
