/*
 * Presents one OpticalPointingScienceGoal as a read-only row of a six-column summary table. Each
 * column index from 0 to 5 has a fixed name, a cell class and a getter on the wrapped goal, kept
 * in step by the three parallel switches. Any other index throws a RuntimeException. The goal
 * itself is returned as the row object.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Angle;

public class OpticalPointingScienceGoalSummaryTableColumns implements SummaryTableColumns {

	private OpticalPointingScienceGoal scienceGoal;
	
	public OpticalPointingScienceGoalSummaryTableColumns (OpticalPointingScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}
	
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return scienceGoal;
	}
	
	/**
	 * The class chosen here decides how the table renders a cell, so case 1 must stay Integer to
	 * match the value from getRowCount and case 4 Angle to match getElevationLimit.
	 */
	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String.class;
		case 1:
			return Integer.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return Angle.class;
		case 5:
			return String.class;
		default:
			// An index outside 0 to 5 fails loudly instead of returning null, so the count, name,
			// class and value switches must grow together.
			throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	@Override
	public int getSummaryColumnCount() {
		// Must equal the number of cases in each switch below; returning 7 would make the table
		// ask for column 6 and hit the exception.
		return 6;
	}


	@Override
	public String getSummaryColumnName(int position) {
		switch (position) {
		case 0:
			return "File";
		case 1:
			return "Num. Targets";
		case 2:
			return "SchedBlock Name";
		case 3:
			return "Filter";
		case 4:
			return "Elevation Limit";
		case 5:
			return "Faintest";
		default:
			throw new RuntimeException(String.format("Invalid column number (%d)", position));
		}
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return scienceGoal.getFilename();
		case 1:
			return scienceGoal.getRowCount();
		case 2:
			return scienceGoal.getSchedBlockName();
		case 3:
			return scienceGoal.getFilter();
		case 4:
			return scienceGoal.getElevationLimit();
		case 5:
			return scienceGoal.getMinMagnitude();
		default:
			throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		// Every column is enabled but none is editable, so cells show normally yet cannot be
		// changed.
		return true;
	}

	/**
	 * Left empty because no cell is editable, so nothing is ever written back to the goal.
	 */
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
	}

	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}

	@Override
	public Object[] getLongValues() {
		// An empty array gives no sample values for sizing column widths.
		return new Object [] {};
	}

	@Override
	public String getHeaderText() {
		return null;
	}

	@Override
	public String getLineText() {
		return null;
	}
}
