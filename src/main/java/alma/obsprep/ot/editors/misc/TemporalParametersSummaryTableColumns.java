/*
 * Wraps one TemporalParameters object as a two-column summary-table row, with a start date and an
 * end date column. Each per-column method turns the int index into a
 * TimingConstraintsTableLoader.ColumnIndexEnumeration constant through findColumnIndex and
 * switches on it. Values are read live from the wrapped object, which getSummaryTableRow also
 * returns as the row itself. getHeaderText and getLineText build comma-separated text from the
 * column names or from the value strings.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.ot.editors.misc.TimingConstraintsTableLoader.ColumnIndexEnumeration;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;

public class TemporalParametersSummaryTableColumns implements SummaryTableColumns {

	/**
	 * Shared by every instance. getLongValues returns this same array: two strings in the
	 * date-time form that the start and end columns show.
	 */
	private static Object[] longValues = new Object[] {
			"2014-10-01T09:30:55",
			"2014-10-02T09:30:55"};


	/**
	 * The wrapped row. Every value read goes through it, and getSummaryTableRow hands it back
	 * unchanged.
	 */
	private TemporalParameters timingConstraints;

	public TemporalParametersSummaryTableColumns(TemporalParameters timingConstraints) {
		this.timingConstraints = timingConstraints;
	}
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return timingConstraints;
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {

		// findColumnIndex throws its own IllegalArgumentException for any index other than 0 or 1,
		// so such an index fails before the switch is reached.
		ColumnIndexEnumeration columnIndexEnumeration = ColumnIndexEnumeration.findColumnIndex(columnIndex);

		switch( columnIndexEnumeration )
		{
		case COL_STARTDATE:
			return String.class;

		case COL_ENDDATE:
			return String.class;

			default:
				throw new IllegalArgumentException( "Unable to process column index: " + columnIndex );


		}
	}

	@Override
	public int getSummaryColumnCount() {
		// The count comes from the enum's constants. A new constant would also need a case in
		// every switch here, or those calls would throw for its index.
		return ColumnIndexEnumeration.values().length;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {

		ColumnIndexEnumeration columnIndexEnumeration = ColumnIndexEnumeration.findColumnIndex(columnIndex);

		switch( columnIndexEnumeration )
		{
		case COL_STARTDATE:
			return "Start date";

		case COL_ENDDATE:
			return "End date";

		default:
			throw new IllegalArgumentException( "Unable to process column index: " + columnIndex );

		}
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		ColumnIndexEnumeration columnIndexEnumeration = ColumnIndexEnumeration.findColumnIndex(columnIndex);

		switch( columnIndexEnumeration )
		{
		case COL_STARTDATE:
			// The stored object is returned as is; turning it into text happens in getValueString.
			return this.timingConstraints.getStartTime();

		case COL_ENDDATE:
			return this.timingConstraints.getEndTime();

		default:
			throw new IllegalArgumentException( "Unable to process column index: " +  columnIndex );

		}
	}

	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {

	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		ColumnIndexEnumeration columnIndexEnumeration = ColumnIndexEnumeration.findColumnIndex(columnIndex);

		switch( columnIndexEnumeration )
		{
		case COL_STARTDATE:
			return true;

		case COL_ENDDATE:
			return true;

		default:
			throw new IllegalArgumentException( "Unable to process column index: " + columnIndex );

		}
	}

	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		return true;
	}

	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}

	@Override
	public Object[] getLongValues() {
		return longValues;
	}

	@Override
	public String getHeaderText() {
		return getLineText(true);
	}

	@Override
	public String getLineText() {
		return getLineText(false);
	}

    /**
     * Joins the column names (header) or the value strings, each followed by ", ", then deletes
     * from the last comma to the end. For example "Start date, End date, " becomes "Start date,
     * End date". With no columns, lastIndexOf gives -1 and the result is "".
     */
    protected String getLineText(boolean header) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < getSummaryColumnCount(); i++) {
            String element = (header) ? getSummaryColumnName(i) : getValueString(i);
            buf.append(element);
            buf.append(",").append(" ");
        }
        int pos = buf.lastIndexOf(",");
        if (pos >= 0) {
            buf.delete(pos, buf.length());
        }
        return buf.toString();
    }

    /**
     * Gets the string representation of the value at the given column
     * @return String representation for the value or empty string if the value is null
     */
    protected String getValueString(int columnIndex) {
        Object obj = getSummaryValueAt(columnIndex);
        String str = (obj == null) ? "" : obj.toString();
        return str;
    }

}
