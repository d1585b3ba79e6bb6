/*
 * Adapts a VisitConstraintsListModel to a Swing table with six fixed columns. Row count and cell
 * values are read from the model on each call. Columns 1 and 2 turn a zero predecessor and a
 * non-fixed start into the texts "None" and "after previous".
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;

import javax.swing.table.AbstractTableModel;

/** The visits of a VisitConstraintsListModel, one row each; edited through the model's fields. */
public class VisitConstraintTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Visit", "Previous Visit", "Start (UTC)", "Required Delay", "Allowed Margin", "Note" };

	private final VisitConstraintsListModel model;

	public VisitConstraintTableModel(VisitConstraintsListModel model) {
		this.model = model;
	}

	@Override
	public int getRowCount() {
		// The row count is read live from the model, so rows track additions and deletions once
		// the table repaints.
		return model.getVisitConstraintCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		VisitConstraint vc = model.getVisitConstraint(row);
		switch (column) {
		case 0:
			return vc.getVisitId();
		case 1:
			// A predecessor id of 0 means no previous visit and is shown as "None", the same text
			// VisitConstraintsEditor uses for its combo.
			return vc.getPreviousVisitId() == 0 ? "None" : Integer.toString(vc.getPreviousVisitId());
		case 2:
			return vc.getIsFixedStart() ? vc.getStartTime() : "after previous";
		case 3:
			return vc.getRequiredDelay().toString();
		case 4:
			return vc.getAllowedMargin().toString();
		// Column 5 and any higher index fall through to the note.
		default:
			return vc.getNote();
		}
	}
}
