/*
 * Recomputes the scan's tunings from the scan setup model whenever the table data are declared
 * changed, and keeps them as rows of window centre frequencies. A solver or runtime failure shows
 * an empty table instead. The column count follows the size of the first tuning.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.valuetypes.Frequency;

import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The tunings of a spectral scan: one row per tuning, one column per spectral window centre (GHz). */
public class SpectralScanTuningTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final SfiScanSetupModel scanModel;
	private List<List<Frequency>> tunings = Collections.emptyList();

	public SpectralScanTuningTableModel(SfiScanSetupModel scanModel) {
		this.scanModel = scanModel;
	}

	/** Shows the tunings of the scan model's (new) document. */
	public void setDocument(SpectralScan scan) {
		fireTableDataChanged();
	}

	@Override
	public void fireTableDataChanged() {
		List<List<Frequency>> t;
		try {
			t = scanModel.getTunings().getTunings();
		} catch (UnableToFindSolutionException | RuntimeException e) {
			t = Collections.emptyList();
		}
		// The structure is rebuilt when either list is empty or the first tuning's window count
		// differs, for example going from 4 to 2 windows. Otherwise only the data are refreshed,
		// which keeps the columns.
		boolean structure = t.size() == 0 || tunings.size() == 0 || t.get(0).size() != tunings.get(0).size();
		tunings = t;
		if (structure) {
			super.fireTableStructureChanged();
		} else {
			super.fireTableDataChanged();
		}
	}

	@Override
	public int getRowCount() {
		return tunings.size();
	}

	@Override
	public int getColumnCount() {
		return 1 + (tunings.isEmpty() ? 0 : tunings.get(0).size());
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Tuning" : "SPW " + column + " (GHz)";
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 0) {
			// Tunings are numbered from 1.
			return row + 1;
		}
		List<Frequency> tuning = tunings.get(row);
		// Centres are shown with four decimals; a tuning with fewer windows than the first leaves
		// the extra cells blank.
		return column - 1 < tuning.size() ? String.format("%.4f", tuning.get(column - 1).getContentInGHz()) : "";
	}
}
