package alma.obsprep.bo.annotations;

import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

/** A business object shown as a summary table whose rows are its parts. */
public interface SummaryTable<T> extends SummaryTableRow, Iterable<T> {
	/**
	 * The columns of the table; each part of the object is a row.
	 */
	SummaryTableColumns getSummaryTableColumns();

	/**
	 * Whether a row can be opened to show more.
	 */
	boolean expandsRow();

	boolean isSummaryTableEditable();

	boolean showsControlButtons();
}
