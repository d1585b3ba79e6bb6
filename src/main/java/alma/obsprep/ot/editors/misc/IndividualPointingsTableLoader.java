/*
 * Turns one line of a pointings file, already split into values, into SkyCoordinates and passes
 * the result to add. If the line cannot be read, it appends a message to the shared error buffer
 * and adds nothing. The type and unit columns choose among three cases: absolute sexagesimal,
 * absolute degrees or radians, and offsets. Longitude and latitude always share one unit.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/**
 * Reads pointings, one per line "longitude, latitude, Absolute|Offset, unit", the form
 * PointingPatternModel exports (units: SEXAGESIMAL, DEGREES, RADIANS or ARCSECS, ARCMINS, DEGREES).
 */
public class IndividualPointingsTableLoader extends SummaryTableRowsLoader {

	public static enum ColumnIndexEnumeration {
		COL_RA(0), COL_DEC(1), COL_COORDTYPE(2), COL_COORDUNIT(3);

		private final int columnIndex;

		private ColumnIndexEnumeration(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		public int getColumnIndex() {
			return columnIndex;
		}

		/**
		 * This is a linear search over the four constants; any index outside 0 to 3 throws
		 * IllegalArgumentException.
		 */
		public static ColumnIndexEnumeration findColumnIndex(int index) {
			for (ColumnIndexEnumeration c : values()) {
				if (c.columnIndex == index) {
					return c;
				}
			}
			throw new IllegalArgumentException("Unable to find index in the enumeration: " + index);
		}
	}

	@Override
	public void parse(String[] values, StringBuffer parseErrors) {
		// Columns beyond the fourth are ignored; fewer than four give one error and no row.
		if (values.length < ColumnIndexEnumeration.values().length) {
			parseErrors.append("Expected: longitude, latitude, coordinate type, coordinate unit\n");
			return;
		}
		String lon = values[ColumnIndexEnumeration.COL_RA.getColumnIndex()];
		String lat = values[ColumnIndexEnumeration.COL_DEC.getColumnIndex()];
		String type = values[ColumnIndexEnumeration.COL_COORDTYPE.getColumnIndex()].trim();
		// The type is compared case-insensitively below; the unit is trimmed and upper-cased, so "
		// degrees" matches DEGREES.
		String unit = values[ColumnIndexEnumeration.COL_COORDUNIT.getColumnIndex()].trim().toUpperCase();
		try {
			SkyCoordinates sc;
			// the labels and unit names of PointingPatternModel's PointingStorageFormat and Absolute/OffsetCoordsFormat
			if (type.equalsIgnoreCase("Absolute") && unit.equals("SEXAGESIMAL")) {
				// Both sexagesimal strings go through the Convert helpers and are stored as
				// degrees.
				sc = SkyCoordinates.createAbsoluteCoordinates();
				set(sc, Convert4dp.HHMMSSToDeg(lon), Convert.DDMMSSToDeg(lat), Longitude.UNIT_DEG);
			} else if (type.equalsIgnoreCase("Absolute") && (unit.equals("DEGREES") || unit.equals("RADIANS"))) {
				sc = SkyCoordinates.createAbsoluteCoordinates();
				set(sc, Double.parseDouble(lon), Double.parseDouble(lat), unit.equals("DEGREES") ? Longitude.UNIT_DEG : Longitude.UNIT_RAD);
			} else if (type.equalsIgnoreCase("Offset") && (unit.equals("ARCSECS") || unit.equals("ARCMINS") || unit.equals("DEGREES"))) {
				// DEGREES is accepted for both types; the type column alone decides between
				// absolute and offset.
				sc = SkyCoordinates.createOffsetCoordinates();
				set(sc, Double.parseDouble(lon), Double.parseDouble(lat),
						unit.equals("ARCSECS") ? Longitude.UNIT_ARCSEC : unit.equals("ARCMINS") ? Longitude.UNIT_ARCMIN : Longitude.UNIT_DEG);
			} else {
				// A pair such as Offset with RADIANS or Absolute with ARCSECS adds an error and no
				// row.
				parseErrors.append("Unknown coordinate type and unit \"" + type + ", " + unit + "\"\n");
				return;
			}
			add(sc);
		} catch (InvalidCoordException | NumberFormatException e) {
			// The raw values are joined back with commas, so the message shows the line as it was
			// read.
			parseErrors.append("Cannot read \"" + String.join(",", values) + "\": " + e.getMessage() + "\n");
		}
	}

	private static void set(SkyCoordinates sc, double lon, double lat, String unit) {
		sc.getLongitude().setContentAndUnit(lon, unit);
		sc.getLatitude().setContentAndUnit(lat, unit);
	}
}
