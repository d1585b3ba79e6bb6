/*
 * Presents the pointings of a PointingPatternModel as a two-column editable table, longitude then
 * latitude. Each cell is converted on every read and write: absolute coordinates appear as
 * sexagesimal text when that mode is on, and every other value is a plain number in degrees or in
 * the model's displayed offset unit. The pointings array is fetched from the model on each call,
 * so the table keeps no copy of it.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.SkyCoordinates;

import javax.swing.table.AbstractTableModel;

/**
 * The pointings of a PointingPatternModel: longitude and latitude, as HH:MM:SS / DD:MM:SS when
 * sexagesimal, else in degrees (absolute) or in the pattern's offset unit (offsets).
 */
public class PointingPatternTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final PointingPatternModel model;
	/**
	 * False by default, so values start as plain numbers.
	 */
	private boolean sexagesimal;

	public PointingPatternTableModel(PointingPatternModel model) {
		this.model = model;
	}

	public void setSexagesimal(boolean sexagesimal) {
		this.sexagesimal = sexagesimal;
		fireTableDataChanged();
	}

	/**
	 * Offset coordinates use the pattern's displayed offset unit; absolute ones always use "deg".
	 */
	private String unit(SkyCoordinates sc) {
		return sc.isOffsetCoordinates() ? model.getDisplayedOffsetUnit() : "deg";
	}

	@Override
	public int getRowCount() {
		return model.getPointings().length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		// Sexagesimal mode gives bare headers; otherwise the unit goes in brackets, e.g.
		// "Longitude (deg)", with the offset unit used when the pattern is an offset pattern.
		String u = sexagesimal ? "" : " (" + (model.getPointingPattern() != null && model.getPointingPattern().isOffsetPointingPattern()
				? model.getDisplayedOffsetUnit() : "deg") + ")";
		return (column == 0 ? "Longitude" : "Latitude") + u;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public Object getValueAt(int row, int column) {
		SkyCoordinates sc = model.getPointings()[row];
		try {
			// Offset coordinates are never shown as sexagesimal, and a value that cannot be
			// formatted falls through to the numeric form below.
			if (sexagesimal && sc.isAbsoluteCoordinates()) {
				return column == 0 ? sc.getLongitude().toHHMMSS() : sc.getLatitude().toDDMMSS();
			}
		} catch (OutOfRangeException | InvalidCoordException e) {
			// shown in degrees below
		}
		return String.valueOf(column == 0 ? sc.getLongitude().getContentInUnits(unit(sc)) : sc.getLatitude().getContentInUnits(unit(sc)));
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		SkyCoordinates sc = model.getPointings()[row];
		String text = value.toString().trim();
		try {
			double v;
			if (sexagesimal && sc.isAbsoluteCoordinates()) {
				// Longitude text is read as hours-minutes-seconds and latitude text as
				// degrees-minutes-seconds, both giving degrees; unit(sc) is "deg" for these
				// absolute coordinates, so the stored value matches.
				v = column == 0 ? Convert4dp.HHMMSSToDeg(text) : Convert.DDMMSSToDeg(text);
			} else {
				v = Double.parseDouble(text);
			}
			if (column == 0) {
				sc.getLongitude().setContentAndUnit(v, unit(sc));
			} else {
				sc.getLatitude().setContentAndUnit(v, unit(sc));
			}
			// The update is announced only after the value has been parsed and stored; the catch
			// below leaves text that fails to parse unapplied.
			fireTableCellUpdated(row, column);
		} catch (InvalidCoordException | NumberFormatException e) {
			// the cell keeps its old value
		}
	}
}
