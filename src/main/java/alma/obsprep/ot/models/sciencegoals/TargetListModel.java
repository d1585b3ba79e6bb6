/*
 * Keeps a list of optical pointing targets in an OpticalPointingScienceGoal document, which also
 * serves as the Swing table model. Adding, deleting, moving and loading rows changes the goal and
 * then fires the matching table event on it so the view redraws. publish refreshes every row and
 * sends the target count under opCountLabelFID. setDocument puts the new goal on opTable only if
 * setOpTable was called earlier.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JTable;

	public class TargetListModel extends Model {
		private static final FieldID opCountLabelFID = new FieldID("opCountLabelFID");
		private JTable opTable;

		public TargetListModel(Object doc) {
			super(doc);
		}

		public JTable getOpTable() {
			return opTable;
		}

		public void setOpTable(JTable opTable) {
			this.opTable = opTable;
		}

		public OpticalPointingScienceGoal getOpticalPointingScienceGoal() {
			return (OpticalPointingScienceGoal) getDocument();
		}

		/**
		 * With no document this returns a new empty goal, so the fire calls below still have an
		 * object to call.
		 */
		public OpticalPointingScienceGoal getTableWidgetTableModel() {

			OpticalPointingScienceGoal params = getOpticalPointingScienceGoal();

			if (params == null) {
				params = OpticalPointingScienceGoal.createOpticalPointingScienceGoal();
			}
			return params;
		}

		@Override
		public void publish() {
			// The count is published after the refresh, and it is 0 when there is no document.
			getTableWidgetTableModel().fireTableDataChanged();
			publish(opCountLabelFID, getOpticalPointingTargetParametersCount());
		}

		@Override
		public Object update(Editor ed, FieldID fid, Object val) {
			return val.toString();
		}

		@Override
		public void setDocument(Object doc) {
			super.setDocument(doc);
			if (doc != null) {
				// The cast holds because the goal is itself the table model.
				if (opTable != null)
					opTable.setModel((OpticalPointingScienceGoal) doc);
				getTableWidgetTableModel().fireTableDataChanged();
			}

		}
		
		public void addOpticalPointingTargetParameters(int iRow) {
			OpticalPointingTargetParameters optParam = OpticalPointingTargetParameters.createOpticalPointingTargetParameters();
			// A row of -1 means append: with 3 rows the new entry goes to index 3.
			if (iRow == -1) {iRow = getOpticalPointingTargetParametersCount();}
			getOpticalPointingScienceGoal().addOpticalPointingTargetParameters(iRow, optParam);
			getTableWidgetTableModel().fireTableRowsInserted(iRow, iRow);
		}
		public void addOpticalPointingTargetParameters(OpticalPointingTargetParameters optParam) {
			int iRow = getOpticalPointingTargetParametersCount();
			getOpticalPointingScienceGoal().addOpticalPointingTargetParameters(iRow, optParam);
			getTableWidgetTableModel().fireTableRowsInserted(iRow, iRow);
		}

		public void deleteOpticalPointingTargetParameters(int iRow) {
			// A row of -1 means nothing is selected, so nothing is removed.
			if (iRow != -1) {
				OpticalPointingTargetParameters optParam = getOpticalPointingScienceGoal()
						.getOpticalPointingTargetParameters(iRow);
				getOpticalPointingScienceGoal().removeOpticalPointingTargetParameters(optParam);
				getTableWidgetTableModel().fireTableRowsDeleted(iRow, iRow);
			}
		}
		/**
		 * Takes the entry at iRow2 and inserts it at iRow1. Both callers pass adjacent rows, so
		 * with A,B,C and rows 1 and 2 the result is A,C,B.
		 */
		private void swapParams(int iRow1, int iRow2){
			OpticalPointingScienceGoal sg = getOpticalPointingScienceGoal();
			if (sg != null) {
				OpticalPointingTargetParameters optParam = sg.getOpticalPointingTargetParameters(iRow2);
				sg.removeOpticalPointingTargetParameters(optParam);
				sg.addOpticalPointingTargetParameters(iRow1, optParam);
				getTableWidgetTableModel().fireTableRowsUpdated(iRow1, iRow2);
			}
		}

		public void upOpticalPointingTargetParameters(int iRow) {
			// Row 0 is already at the top, so it stays put.
			if (iRow > 0) {
				int iSwap = iRow - 1;
				swapParams(iSwap, iRow);  
			}
		}
		public void downOpticalPointingTargetParameters(int iRow) {
			// The last row cannot move down, and -1 means no selection.
			if (iRow != -1 && iRow < getOpticalPointingTargetParametersCount()-1) {
				int iSwap = iRow + 1;
				swapParams(iRow, iSwap);  
			}
		}
		public int getOpticalPointingTargetParametersCount() {
			return document == null ? 0 : getOpticalPointingScienceGoal().getOpticalPointingTargetParametersCount();
		}
		public void load(File file) throws IOException {
			getOpticalPointingScienceGoal().loadTargetList(file);
			this.publish();
		}
		public void loadFiltered(URL[] fileLoc) throws IOException {
			boolean loaded = getOpticalPointingScienceGoal().loadFilteredTargetList(fileLoc);
			// The table is refreshed only if the goal reports that the filtered load succeeded.
			if (loaded)
				this.publish();
		}
	}
