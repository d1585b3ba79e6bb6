/*
 * Shows one sky position as a summary-table row whose columns are indexed by
 * IndividualPointingsTableLoader.ColumnIndexEnumeration, with one column per enumeration constant.
 * Each per-column accessor maps the integer index to a constant through findColumnIndex and then
 * switches on it, so the enumeration fixes both column order and count. getLineText joins the
 * header names or the displayed values, with right ascension and declination rendered through
 * toHHMMSS and toDDMMSS. setSummaryValueAt drops every value, so the coordinates are never changed
 * through this class.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

public class SkyCoordinatesSummaryTableColumns implements SummaryTableColumns {
	
	/**
	 * Holds one sample value per column, in column order, and getLongValues returns it. Keep it in
	 * step with the enumeration's order.
	 */
	private static Object[] longValues = { "09:59:42.680","02:29:36.000","Absolute", "SEXAGEISMAL"};
	
	private SkyCoordinates skyCoords ;

    public SkyCoordinatesSummaryTableColumns(SkyCoordinates skyCoordinates) {
        super();
        skyCoords = skyCoordinates ;
    }

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryTableRow()
	 */
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return skyCoords;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnClass(int)
	 */
	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
        // Any constant that is not one of the four handled below throws IllegalArgumentException
        // naming the integer index.
        IndividualPointingsTableLoader.ColumnIndexEnumeration columnIndexEnumeration = IndividualPointingsTableLoader.ColumnIndexEnumeration.findColumnIndex(columnIndex);
        switch(columnIndexEnumeration) {
        case COL_RA: return Longitude.class;
        case COL_DEC: return Latitude.class ;
        case COL_COORDTYPE: return String.class ;
        case COL_COORDUNIT: return String.class ;
        default:
        	throw new IllegalArgumentException("Unable to process column index: "+columnIndex);
        }
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnCount()
	 */
	@Override
	public int getSummaryColumnCount() {
		// The count follows the enumeration's size, so adding a constant adds a column. Unless it
		// is also handled in each switch, that column throws.
		return IndividualPointingsTableLoader.ColumnIndexEnumeration.values().length ;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnName(int)
	 */
	@Override
	public String getSummaryColumnName(int columnIndex) {
        IndividualPointingsTableLoader.ColumnIndexEnumeration columnIndexEnumeration = IndividualPointingsTableLoader.ColumnIndexEnumeration.findColumnIndex(columnIndex);
        switch(columnIndexEnumeration) {
        case COL_RA: return "RA";
        case COL_DEC: return "Dec";
        case COL_COORDTYPE: return "Coordinate type";
        case COL_COORDUNIT: return "Coordinate unit";
        default:
        	throw new IllegalArgumentException("Unable to process column index: "+columnIndex);
        }
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryValueAt(int)
	 */
	@Override
	public Object getSummaryValueAt(int columnIndex) {
        IndividualPointingsTableLoader.ColumnIndexEnumeration columnIndexEnumeration = IndividualPointingsTableLoader.ColumnIndexEnumeration.findColumnIndex(columnIndex);
        switch(columnIndexEnumeration) {
        // RA and Dec return the coordinate objects themselves, and getValueString formats them.
        // The unit column always shows Undefined.
        case COL_RA: return skyCoords.getLongitude();
        case COL_DEC: return skyCoords.getLatitude() ;
        case COL_COORDTYPE: return skyCoords.getType();
        case COL_COORDUNIT: return "Undefined";
        default:
        	throw new IllegalArgumentException("Unable to process column index: "+columnIndex);
        }
   }

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#isSummaryCellEditable(int)
	 */
	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
        IndividualPointingsTableLoader.ColumnIndexEnumeration columnIndexEnumeration = IndividualPointingsTableLoader.ColumnIndexEnumeration.findColumnIndex(columnIndex);
        switch(columnIndexEnumeration) {
        // Only RA and Dec report as editable, though setSummaryValueAt ignores any value written.
        case COL_RA: return true;
        case COL_DEC: return true ;
        case COL_COORDTYPE: return false;
        case COL_COORDUNIT: return false;
        default:
        	throw new IllegalArgumentException("Unable to process column index: "+columnIndex);
        }
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#isSummaryCellEnable(int)
	 */
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		// Every index counts as enabled, without being checked against the enumeration.
		return true;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#setSummaryValueAt(java.lang.Object, int)
	 */
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnKnownItemList(int)
	 */
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		// No column offers a fixed list of choices.
		return null ;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getLongValues()
	 */
	@Override
	public Object[] getLongValues() {
		return longValues ;
	}

	@Override
	public String getHeaderText() {
		return getLineText(true) ;
	}
	
	@Override
	public String getLineText() {
		return getLineText(false);
	}
	
	/**
	 * Separates entries with a comma and a space, then cuts from the last comma to drop the
	 * trailing separator. With no columns nothing is cut.
	 */
	protected String getLineText(boolean header) {
		StringBuffer buf = new StringBuffer();
		for (int i=0;i<getSummaryColumnCount();i++) {
			String element = header ? getSummaryColumnName(i) : getValueString(i) ;
			buf.append(element);
			buf.append(",").append(" ");
		}
		int pos = buf.lastIndexOf(",") ;
		if (pos >= 0)buf.delete(pos, buf.length());
		return buf.toString();
	}
	
	/**
	 * RA is rendered with toHHMMSS and Dec with toDDMMSS. If the value is not of the expected type
	 * or the conversion throws, the plain toString text is kept, or an empty string for null.
	 */
	protected String getValueString(int columnIndex) {
		Object obj = getSummaryValueAt(columnIndex);
		String str = obj==null ? "" : obj.toString() ;
		Class cl = getSummaryColumnClass(columnIndex);
		if (cl==Longitude.class){
			try {
				Longitude lon = (Longitude)getSummaryValueAt(columnIndex);
				str = lon.toHHMMSS() ;
			}catch(Exception e) {}
		}else if (cl==Latitude.class) {
			try {
				Latitude lat = (Latitude)getSummaryValueAt(columnIndex);
				str = lat.toDDMMSS();
			}catch(Exception e) {}
		}
		return str ;
	}
}
