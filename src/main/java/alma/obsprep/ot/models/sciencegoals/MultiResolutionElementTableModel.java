/*
 * Presents one group of a spectral setup's science windows as a Swing table. The windows are
 * fetched from the setup on every call instead of being kept, so the table always reflects the
 * setup's current state. Column positions follow the ColumnDescriptor order. The sky column is
 * derived from the rest centre, shifted by a velocity that targetIndex picks. Accepted edits write
 * straight into the windows and fire a cell update.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Optional;

import javax.swing.table.AbstractTableModel;

/**
 * The spectral windows of one baseband (group) of a science goal's spectral setup. In image mode
 * the centre column shows the centre of the image sideband instead.
 */
public class MultiResolutionElementTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public enum ColumnDescriptor {
		CENTERFREQ("Centre Freq. Rest (GHz)", Double.class),
		CENTERFREQ_SKY("Centre Freq. Sky (GHz)", Double.class),
		TRANSITION("Transition", String.class),
		CORRMODE("Bandwidth, Resolution", String.class),
		SETREPFREQ("Representative", Boolean.class);

		public final String colName;
		public final Class<?> colClass;

		ColumnDescriptor(String colName, Class<?> colClass) {
			this.colName = colName;
			this.colClass = colClass;
		}

		/**
		 * The column index is the constant's position, so reordering the constants moves the table
		 * columns and changes which column the column == 0 test in isCellEditable refers to.
		 */
		public int getColumnIndex() {
			return ordinal();
		}
	}

	private SpectralSetupParameters ssp;
	private int groupIndex;
	private boolean imageMode;
	private int targetIndex = -1;

	public void setDocument(SpectralSetupParameters ssp, int groupIndex) {
		this.ssp = ssp;
		this.groupIndex = groupIndex;
		fireTableDataChanged();
	}

	private ScienceSpectralWindow[] windows() {
		// With no setup the table is empty instead of failing.
		return ssp == null ? new ScienceSpectralWindow[0] : ssp.getScienceSpectralWindowGroup(groupIndex);
	}

	public ScienceSpectralWindow getSpectralWindow(int row) {
		return windows()[row];
	}

	public void setImageSpectralWindowMode(boolean imageMode) {
		this.imageMode = imageMode;
		fireTableDataChanged();
	}

	/** The target (0-based) whose velocity gives the sky frequencies; -1 for the setup's own. */
	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
		fireTableDataChanged();
	}

	private Velocity velocity() {
		ScienceGoal sg = ssp.getScienceGoal();
		// An index beyond the goal's target count falls back to the setup's own velocity; for
		// example, targetIndex 3 with two targets uses ssp.getSourceVelocity().
		if (targetIndex >= 0 && sg != null && targetIndex < sg.getTargetParametersCount()) {
			return sg.getTargetParameters(targetIndex).getSourceVelocity();
		}
		return ssp.getSourceVelocity();
	}

	@Override
	public int getRowCount() {
		return windows().length;
	}

	@Override
	public int getColumnCount() {
		return ColumnDescriptor.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return ColumnDescriptor.values()[column].colName;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return ColumnDescriptor.values()[column].colClass;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The sky column is derived, so it is read-only. In image mode column 0 (CENTERFREQ) shows
		// a derived image centre, so it is read-only too.
		return column != ColumnDescriptor.CENTERFREQ_SKY.ordinal() && !(imageMode && column == 0);
	}

	@Override
	public Object getValueAt(int row, int column) {
		ScienceSpectralWindow w = getSpectralWindow(row);
		switch (ColumnDescriptor.values()[column]) {
		case CENTERFREQ:
			if (imageMode) {
				Optional<FrequencyRange> image = ssp.getSPWImageFrequency(w);
				// The image centre is the midpoint of the image range; 100 and 104 GHz give 102.0.
				// The cell is null when the setup gives no image range.
				return image.isPresent() ? (image.get().min().getContentInGHz() + image.get().max().getContentInGHz()) / 2.0 : null;
			}
			return w.getCenterFrequency().getContentInGHz();
		case CENTERFREQ_SKY:
			return w.getCenterFrequency().dopplerShifted(velocity()).getContentInGHz();
		case TRANSITION:
			return w.getTransitionName();
		case CORRMODE:
			return w.getCorrConfigMode().toString();
		default:
			return w.getRepresentativeWindow();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		ScienceSpectralWindow w = getSpectralWindow(row);
		switch (ColumnDescriptor.values()[column]) {
		case CENTERFREQ:
			w.getCenterFrequency().setContentAndUnit(((Number) value).doubleValue(), Frequency.UNIT_GHZ);
			break;
		case TRANSITION:
			w.setTransitionName((String) value);
			break;
		case CORRMODE:
			// Text that fromString maps to null leaves the mode unchanged, but the cell update
			// still fires, so the table redraws the old value.
			CorrConfigMode mode = CorrConfigMode.fromString((String) value);
			if (mode != null) {
				w.setCorrConfigMode(mode);
			}
			break;
		case SETREPFREQ:
			// one representative window in the whole setup
			for (ScienceSpectralWindow other : ssp.getScienceSpectralWindow()) {
				other.setRepresentativeWindow(other == w && Boolean.TRUE.equals(value));
			}
			break;
		default:
			// Any other column, such as the read-only sky column, returns without firing an
			// update.
			return;
		}
		fireTableCellUpdated(row, column);
	}
}
