package alma.obsprep.ot.models.misc;

/** The columns of a summary table, bound to one row: names, classes, values and text export. */
public interface SummaryTableColumns {
	/**
	 * The row these columns read and write.
	 */
	SummaryTableRow getSummaryTableRow();

	int getSummaryColumnCount();

	String getSummaryColumnName(int columnIndex);

	Class<?> getSummaryColumnClass(int columnIndex);

	/**
	 * Column indexes count from 0, as in the JTable using them.
	 */
	Object getSummaryValueAt(int columnIndex);

	/**
	 * Writes into the bound row.
	 */
	void setSummaryValueAt(Object aValue, int columnIndex);

	/**
	 * Whether the user may change this cell.
	 */
	boolean isSummaryCellEditable(int columnIndex);

	/** Whether the cell is shown enabled. */
	boolean isSummaryCellEnable(int columnIndex);

	/** The values a cell may take (for a combo box), or null for free input. */
	Object[] getSummaryColumnKnownItemList(int columnIndex);

	/** One sample of the widest value per column, to size the columns. */
	Object[] getLongValues();

	/** The column names joined by ", ". */
	String getHeaderText();

	/** The row's values joined by ", ". */
	String getLineText();
}
