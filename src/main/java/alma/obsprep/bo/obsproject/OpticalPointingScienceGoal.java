/*
 * Holds the star list of an optical pointing goal and serves it to Swing as a table model. Stars
 * come from star list files: readStars parses each line into a name, J2000 RA and Dec in degrees
 * and a magnitude, and replaceStars swaps the whole list in and fires one data-changed event.
 * loadFilteredTargetList also drops stars that are too faint or that never rise above the
 * elevation limit at the site. Listeners are kept by an inner AbstractTableModel that the fire
 * methods delegate to, so cell edits and reloads reach the views.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.obsproject.data.OpticalPointingScienceGoalData;
import alma.obsprep.ot.editors.misc.OpticalPointingScienceGoalSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An optical pointing goal: the stars observed with the optical telescopes in one scheduling
 * block. It is also the table model of its star list. A star list file has one star a line,
 * "name RA Dec magnitude" (degrees; blanks or commas between; '#' starts a comment).
 */
public class OpticalPointingScienceGoal extends OpticalPointingScienceGoalData implements TableModel, SummaryTableRow {

	private static final String[] COLUMNS = { "Name", "RA (deg)", "Dec (deg)", "Magnitude" };

	/**
	 * The inner model only stores listeners and fires events; its rows and values forward to the
	 * goal, and the events it fires carry the inner model as their source.
	 */
	private final AbstractTableModel table = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return OpticalPointingScienceGoal.this.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public Object getValueAt(int row, int column) {
			return OpticalPointingScienceGoal.this.getValueAt(row, column);
		}
	};

	public OpticalPointingScienceGoal(OpticalPointingScienceGoalT castorObject) {
		super(castorObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setName("Optical Pointing");
	}

	public SummaryTableColumns getSummaryTableColumns() {
		return new OpticalPointingScienceGoalSummaryTableColumns(this);
	}

	/** Replaces the stars by those of the file. */
	public void loadTargetList(File file) throws IOException {
		List<OpticalPointingTargetParameters> stars;
		// Try-with-resources closes the reader even when parsing throws, and replaceStars runs
		// only once the whole file has parsed, so a bad line leaves the old stars and filename as
		// they were.
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			stars = readStars(r, file.getName());
		}
		replaceStars(stars);
		setFilename(file.getName());
	}

	/**
	 * Replaces the stars by those of the files that are no fainter than getMinMagnitude (when set)
	 * and rise above getElevationLimit at the site.
	 * @return false when no star passes, the list is then left as it was
	 */
	public boolean loadFilteredTargetList(URL[] urls) throws IOException {
		// Both the limit and the site latitude are taken in degrees so they can be compared
		// directly with each star's Dec.
		double limit = getElevationLimit().getContentInUnits(Angle.UNIT_DEG);
		double site = SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(Latitude.UNIT_DEG);
		List<OpticalPointingTargetParameters> stars = new ArrayList<OpticalPointingTargetParameters>();
		StringBuilder names = new StringBuilder();
		for (URL url : urls) {
			try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				for (OpticalPointingTargetParameters star : readStars(r, url.toString())) {
					double dec = star.getSourceCoordinates().getLatitude().getContentInUnits(Latitude.UNIT_DEG);
					// A larger magnitude is fainter, so stars above the minimum are dropped, and a
					// star equal to it is kept.
					if (hasMinMagnitude() && star.getMagnitude() > getMinMagnitude())
						continue;
					// A star is highest at transit, at 90 - |Dec - latitude| degrees; for example,
					// a site at -23, Dec +30 gives 90 - 53 = 37, which a 40 degree limit skips.
					if (90.0 - Math.abs(dec - site) < limit)
						continue;
					stars.add(star);
				}
			}
			// Every file's name is added, even when none of its stars passed, giving e.g.
			// "a.txt,b.txt".
			names.append(names.length() == 0 ? "" : ",").append(new File(url.getPath()).getName());
		}
		// Filtering finishes before anything is replaced, so an empty result keeps the current
		// stars and filename.
		if (stars.isEmpty())
			return false;
		replaceStars(stars);
		setFilename(names.toString());
		return true;
	}

	private static List<OpticalPointingTargetParameters> readStars(Reader reader, String source) throws IOException {
		List<OpticalPointingTargetParameters> ret = new ArrayList<OpticalPointingTargetParameters>();
		BufferedReader in = new BufferedReader(reader);
		String line;
		int n = 0;
		while ((line = in.readLine()) != null) {
			// The count includes blank and comment lines, so the error messages give the real line
			// number in the file.
			n++;
			line = line.trim();
			// Trimming first lets indented blank and comment lines be skipped as well.
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// Runs of blanks and commas separate the fields, so "HD1 10.5, -30.2 6.1" gives four
			// fields; any fields after the fourth are ignored.
			String[] f = line.split("[\\s,]+");
			if (f.length < 4)
				throw new IOException(source + ":" + n + ": expected name, RA, Dec and magnitude");
			try {
				OpticalPointingTargetParameters star = OpticalPointingTargetParameters.createOpticalPointingTargetParameters();
				star.setSourceName(f[0]);
				SkyCoordinates sc = SkyCoordinates.createAbsoluteCoordinates();
				sc.setSystem(SkyCoordinates.SYSTEM_J2000);
				sc.setLongitude(Longitude.createLongitude(Double.parseDouble(f[1]), Longitude.UNIT_DEG));
				sc.setLatitude(Latitude.createLatitude(Double.parseDouble(f[2]), Latitude.UNIT_DEG));
				star.setSourceCoordinates(sc);
				star.setMagnitude(Double.parseDouble(f[3]));
				ret.add(star);
			} catch (NumberFormatException e) {
				// The first number that fails to parse aborts the whole read, and the message is
				// prefixed with the source and line number.
				throw new IOException(source + ":" + n + ": " + e.getMessage());
			}
		}
		return ret;
	}

	private void replaceStars(List<OpticalPointingTargetParameters> stars) {
		clearOpticalPointingTargetParameters();
		for (OpticalPointingTargetParameters star : stars)
			addOpticalPointingTargetParameters(star);
		// One data-changed event after all the adds refreshes the views once, not once per star.
		fireTableDataChanged();
	}

	// TableModel of the star list

	@Override
	public int getRowCount() {
		return getOpticalPointingTargetParametersCount();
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
	public Class<?> getColumnClass(int column) {
		// Column 0 is a String and the rest are Double, so tables render and edit RA, Dec and
		// magnitude as numbers.
		return column == 0 ? String.class : Double.class;
	}

	/** The name and the magnitude can be edited. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0 || column == 3;
	}

	@Override
	public Object getValueAt(int row, int column) {
		OpticalPointingTargetParameters star = getOpticalPointingTargetParameters(row);
		switch (column) {
		case 0:
			return star.getSourceName();
		case 1:
			return star.getSourceCoordinates().getLongitude().getContentInDeg();
		case 2:
			return star.getSourceCoordinates().getLatitude().getContentInDeg();
		default:
			return star.getMagnitude();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		OpticalPointingTargetParameters star = getOpticalPointingTargetParameters(row);
		if (column == 0)
			star.setSourceName(String.valueOf(value));
		else if (column == 3)
			star.setMagnitude(((Number) value).doubleValue());
		fireTableRowsUpdated(row, row);
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		// Listeners go to the inner model, which is what the fire methods below notify.
		table.addTableModelListener(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		table.removeTableModelListener(l);
	}

	public void fireTableDataChanged() {
		table.fireTableDataChanged();
	}

	public void fireTableRowsInserted(int firstRow, int lastRow) {
		table.fireTableRowsInserted(firstRow, lastRow);
	}

	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		table.fireTableRowsDeleted(firstRow, lastRow);
	}

	public void fireTableRowsUpdated(int firstRow, int lastRow) {
		table.fireTableRowsUpdated(firstRow, lastRow);
	}
}
