package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.ot.models.schedblock.PointingPatternModel.AbsoluteCoordsFormat;
import alma.obsprep.ot.models.schedblock.PointingPatternModel.OffsetCoordsFormat;
import alma.obsprep.ot.models.schedblock.PointingPatternModel.PointingStorageFormat;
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
		if (values.length < ColumnIndexEnumeration.values().length) {
			parseErrors.append("Expected: longitude, latitude, coordinate type, coordinate unit\n");
			return;
		}
		String lon = values[ColumnIndexEnumeration.COL_RA.getColumnIndex()];
		String lat = values[ColumnIndexEnumeration.COL_DEC.getColumnIndex()];
		String type = values[ColumnIndexEnumeration.COL_COORDTYPE.getColumnIndex()];
		String unit = values[ColumnIndexEnumeration.COL_COORDUNIT.getColumnIndex()].trim().toUpperCase();
		PointingStorageFormat format = PointingStorageFormat.getExportFormat(type);
		try {
			SkyCoordinates sc;
			if (format == PointingStorageFormat.ABSOLUTECOORDS) {
				sc = SkyCoordinates.createAbsoluteCoordinates();
				switch (AbsoluteCoordsFormat.valueOf(unit)) {
				case SEXAGESIMAL:
					set(sc, Convert4dp.HHMMSSToDeg(lon), Convert.DDMMSSToDeg(lat), Longitude.UNIT_DEG);
					break;
				case RADIANS:
					set(sc, Double.parseDouble(lon), Double.parseDouble(lat), Longitude.UNIT_RAD);
					break;
				default:
					set(sc, Double.parseDouble(lon), Double.parseDouble(lat), Longitude.UNIT_DEG);
				}
			} else if (format == PointingStorageFormat.OFFSETCOORDS) {
				sc = SkyCoordinates.createOffsetCoordinates();
				OffsetCoordsFormat f = OffsetCoordsFormat.valueOf(unit);
				set(sc, Double.parseDouble(lon), Double.parseDouble(lat), f == OffsetCoordsFormat.ARCSECS ? Longitude.UNIT_ARCSEC
						: f == OffsetCoordsFormat.ARCMINS ? Longitude.UNIT_ARCMIN : Longitude.UNIT_DEG);
			} else {
				parseErrors.append("Unknown coordinate type \"" + type + "\" (Absolute or Offset)\n");
				return;
			}
			add(sc);
		} catch (InvalidCoordException | IllegalArgumentException e) {
			// NumberFormatException and an unknown unit name are IllegalArgumentExceptions too
			parseErrors.append("Cannot read \"" + String.join(",", values) + "\": " + e.getMessage() + "\n");
		}
	}

	private static void set(SkyCoordinates sc, double lon, double lat, String unit) {
		sc.getLongitude().setContentAndUnit(lon, unit);
		sc.getLatitude().setContentAndUnit(lat, unit);
	}
}
