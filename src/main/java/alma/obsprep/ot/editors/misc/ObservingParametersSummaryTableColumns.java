package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

public class ObservingParametersSummaryTableColumns implements SummaryTableColumns {
	/**
	 * Column indices run 0..4. NUM_COLUMNS is derived from the last index, so a new final column
	 * must update it.
	 */
	protected static final int COL_PARAMTYPE = 0;
	protected static final int COL_PARAMNAME = 1;
	protected static final int COL_SENSITIVITY = 2;
	protected static final int COL_CYCLETIME = 3;
	protected static final int COL_INTEGTIME = 4;
	
	private static final int NUM_COLUMNS = COL_INTEGTIME + 1;

	/**
	 * One width sample per column, kept in column order.
	 */
	private static Object [] longValues = { "PolarizationCalParameters", "Source Name", "0.00 mJy", "000 msec", "000 msec"};

	
	protected ObservingParameters params;
	
	public ObservingParametersSummaryTableColumns(ObservingParameters params) {
		this.params = params;
	}
	
	@Override
	public int getSummaryColumnCount() {
		return NUM_COLUMNS;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {
		switch (columnIndex) {
		case COL_PARAMTYPE:
			return "Type";
		case COL_PARAMNAME:
			return "Name";
		case COL_SENSITIVITY:
			return "Sensitivity Goal";
		case COL_CYCLETIME:
			return "Cycle Time";
		case COL_INTEGTIME:
			return "Def.Integ.Time";
		// Unknown indices get an empty column name.
		default:
			return "";
		}
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		switch (columnIndex) {
		case COL_PARAMTYPE:
			// The runtime class name, so each subclass shows its own type.
			return params.getClass().getSimpleName();
		case COL_PARAMNAME:
			return params.getName();
		// Sensitivity, cycle time and integration time always read as null, as do unknown indices.
		default:
			return null;
		}
	}

	/**
	 * Provide an array of "long" values for each colum 
	 * used to set column width for each column
	 */
	@Override
	public Object[] getLongValues() {
		return longValues; 
	}

	/**
	 * Return the datatype for the cells in the specified column
	 * 
	 * Declare the class of each cell so that the table can display it appropriately 
	 * (align it with other cells in the column). 
	 */
	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		switch (columnIndex) {
			case COL_PARAMTYPE:
				return String.class;
			case COL_PARAMNAME:
				return String.class;
			case COL_SENSITIVITY:
				return Sensitivity.class;
			case COL_CYCLETIME:
				return Time.class;
			case COL_INTEGTIME:
				return Time.class;
			default:
				return null;
		}
	}
	
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}


	@Override
	public SummaryTableRow getSummaryTableRow() {
		return params;
	}
	
	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	/**
	 * Only the type and name fields are enabled
	 */
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		switch (columnIndex) {
		case COL_PARAMTYPE:
			return true;
		case COL_PARAMNAME:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Do not set anything - just an empty method
	 */
	@Override
	public void setSummaryValueAt(Object value, int columnIndex) {
		return;
	}

	/**
	 * Return text that will be shown as the Header for the Summary
	 */
	@Override
	public String getHeaderText() {
		return null;
	}

	/**
	 * Return text that will be shown across the Summary
	 */
	@Override
	public String getLineText() {
		return null;
	}

}
