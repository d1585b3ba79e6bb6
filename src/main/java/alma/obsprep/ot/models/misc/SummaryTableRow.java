package alma.obsprep.ot.models.misc;

/** An object shown as one row of a summary table. */
public interface SummaryTableRow {
	/** The columns of this row's table, bound to this row. */
	SummaryTableColumns getSummaryTableColumns();
}
