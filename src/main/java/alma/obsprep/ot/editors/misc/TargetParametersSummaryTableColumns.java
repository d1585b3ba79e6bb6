/*
 * Presents one TargetParameters object as a thirteen-column summary row, with indices 0 to 12
 * defined by the COL_ constants and NUM_COLUMNS. The class, name and value methods switch on the
 * same constants, so a column added to one switch must be added to all of them and NUM_COLUMNS
 * raised. Values are read live from the wrapped object, mostly as preformatted strings, while
 * setSummaryValueAt casts incoming values and writes them back into the same object. getLineText
 * and getHeaderText join every column into one comma-separated line using the same name and value
 * methods.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.UserFrequency;

/**
 * Implementation of SummaryTableColumns for TargetParameters
 */

public class TargetParametersSummaryTableColumns implements  SummaryTableColumns {

	/**
	 * The row being summarised; every getter and setter reads or mutates this single object.
	 */
	private TargetParameters targetParameters;
	/**
	 * Column indices run contiguously from 0 to 12, so NUM_COLUMNS (13) is one past the last index
	 * and every switch below covers exactly this range.
	 */
	private static final int COL_SOURCENAME = 0;
	private static final int COL_FIELDTYPE = 1;
	private static final int COL_NUMPOINTS = 2;
	private static final int COL_RA = 3;
	private static final int COL_DEC = 4;
	private static final int COL_REDSHIFT = 5;
	private static final int COL_FLUXDENSITY = 6;
	private static final int COL_LINEFLUXDENSITY = 7;
	private static final int COL_LINEWIDTH = 8;
	private static final int COL_CONTPOLARISATION = 9;
	private static final int COL_LINEPOLARISATION = 10;	
	private static final int COL_CIRCULAR_CONTPOLARISATION = 11;
	private static final int COL_CIRCULAR_LINEPOLARISATION = 12;
	private static final int NUM_COLUMNS = 13;
	
	/**
	 * One sample string per column, in column order; the 13 entries must stay aligned with the
	 * COL_ indices and NUM_COLUMNS.
	 */
	private static Object[] longValues = {"J095942+022936.0", "Point", "1", "09:59:42.680", "02:29:36.000", "0.012", 
		
        "5.0 mJy", "0.1 Jy", "4.031E-5 GHz", "12.3", "25.0", "3.0", "3.0"}; 

	/**
	 * Constructor.
	 * @param targetParameters
	 */
	public TargetParametersSummaryTableColumns(TargetParameters targetParameters) {
		this.targetParameters = targetParameters;
	}
	 
	/**
	 * Most columns are String because getSummaryValueAt returns preformatted text; only the
	 * pointing count, RA and Dec keep typed values, and getValueString relies on the Longitude and
	 * Latitude entries to pick sexagesimal output.
	 */
	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COL_SOURCENAME:
			return String.class;
		case COL_FIELDTYPE:
			 return String.class;
		case COL_NUMPOINTS:
			return Integer.class;
		case COL_RA: 
			return Longitude.class;
		case COL_DEC:
			return Latitude.class;
		case COL_REDSHIFT:
			return String.class;
		case COL_FLUXDENSITY:
			return String.class;
		case COL_LINEFLUXDENSITY:
			return String.class;
		case COL_LINEWIDTH:
			return String.class;
		case COL_CONTPOLARISATION:
			return String.class;
		case COL_LINEPOLARISATION:
			return String.class;
		case COL_CIRCULAR_CONTPOLARISATION:
			return String.class;
		case COL_CIRCULAR_LINEPOLARISATION:
			return String.class;
		}
		// Any index outside 0 to 12 lands here, so callers must stay within getSummaryColumnCount.
		throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
	}
	
	@Override
	public int getSummaryColumnCount() {
		return NUM_COLUMNS;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {

		switch (columnIndex) {
		case COL_SOURCENAME:
			return "Source Name";
		case COL_FIELDTYPE:
			return "Field Type";
		case COL_NUMPOINTS:
			return "No. Ptgs";
		case COL_RA:
			return "RA";
		case COL_DEC:
			return "Dec";
		case COL_REDSHIFT:
			return "z";
		case COL_FLUXDENSITY:
			return "Cont. Flux";
		case COL_LINEFLUXDENSITY:
			return "Peak Line Flux";
		case COL_LINEWIDTH:
			return "Line Width";
		case COL_CONTPOLARISATION:
			return "Cont. Pol."+"(%)";
		case COL_LINEPOLARISATION:
			return "Line Pol."+"(%)";
		case COL_CIRCULAR_CONTPOLARISATION:
			return "Circular Cont Pol."+"(%)";
		case COL_CIRCULAR_LINEPOLARISATION:
			return "Circular Line Pol."+"(%)";
		}
		throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
	}

	/**
	 * Unlike the name and class lookups, an unknown index here returns null instead of throwing,
	 * which getValueString turns into an empty string.
	 */
	@Override
	public Object getSummaryValueAt(int columnIndex) {
		
		switch (columnIndex) {
		case COL_SOURCENAME:
			return targetParameters.getSourceName(); 
		case COL_FIELDTYPE:
			// The stored type is passed through FieldTypeLabelConverter for display;
			// setSummaryValueAt sends the string back through the same converter.
			return FieldTypeLabelConverter.convert(targetParameters.getType());
		case COL_NUMPOINTS:
			return targetParameters.getNumberOfPointings(); 
		case COL_RA: 
			// RA and Dec are read from the ICRS sky coordinates of the source, returned as the
			// typed Longitude and Latitude objects.
			return targetParameters.getSourceCoordinates().getICRSSkyCoordinates().getLongitude();
		case COL_DEC:
			return targetParameters.getSourceCoordinates().getICRSSkyCoordinates().getLatitude();
		case COL_REDSHIFT:
			// Formatted with %f, so six decimals in the default locale: a redshift of 0.012
			// becomes "0.012000".
			double redshift = (double)targetParameters.getSourceVelocity().asRedshift();
			return String.format("%f",redshift);
		case COL_FLUXDENSITY:
			Flux flux = targetParameters.getExpectedProperties().getExpectedPeakFluxDensity();
			return getFluxFormattedValue(flux);
		case COL_LINEFLUXDENSITY:
			Flux lineflux = targetParameters.getExpectedProperties().getExpectedPeakLineFluxDensity();
			return getFluxFormattedValue(lineflux);
		case COL_LINEWIDTH:
			UserFrequency lineWidth = targetParameters.getExpectedProperties().getExpectedLineWidth();
			return getFrequencyFormattedValue(lineWidth);
		case COL_CONTPOLARISATION:
			// Each of the four polarisation percentages is shown with two decimals, so 12.3
			// becomes "12.30".
			double polar =(double)targetParameters.getExpectedProperties().getDesiredPolarizationPercentage();
			return String.format("%.2f",polar);
		case COL_LINEPOLARISATION:
			double linepolar =(double)targetParameters.getExpectedProperties().getDesiredLinePolarizationPercentage();
			return String.format("%.2f",linepolar);
		case COL_CIRCULAR_CONTPOLARISATION:
			double contCircularPolar =(double)targetParameters.getExpectedProperties().getDesiredCircularPolarizationPercentage();
			return String.format("%.2f",contCircularPolar);
		case COL_CIRCULAR_LINEPOLARISATION:
			double lineCircularPolar =(double)targetParameters.getExpectedProperties().getDesiredLineCircularPolarizationPercentage();
			return String.format("%.2f",lineCircularPolar);
		}
		
		return null;
	}
	
	
	
	/**
	 * render the magnitude value in most intuitive way  
	 * @param flux
	 * @return
	 */
	public String getFluxFormattedValue(Flux flux) {
		 
		// Converts to jansky first, then picks a unit by magnitude: 2500 Jy gives "2.50 kJy",
		// 0.005 Jy gives "5.00 mJy", 0.0002 Jy gives "200.00 uJy".
		double fluxJy = (double)flux.getContentInUnits(Flux.UNIT_JY);
			if (fluxJy >= 1 && (fluxJy < 1e3))
				return  String.format("%.2f Jy",fluxJy); 

			if ((fluxJy >= 1e3) && (fluxJy < 1e6))
				return  String.format("%.2f kJy",fluxJy/1e3); 

			if (fluxJy >= 1e6)
				return  String.format("%.2f MJy",fluxJy/1e6); 
			
			// The earlier tests consumed everything at or above 1 Jy, so this branch covers 1e-3
			// up to 1 Jy; exactly 0.001 Jy is caught here as "1.00 mJy" before the uJy test.
			if ((fluxJy >= 1e-3) && (fluxJy < 1))
				return  String.format("%.2f mJy",fluxJy*1e3); 
			
			// Zero and negative fluxes also fall here, so 0 Jy prints as "0.00 uJy".
			if ((fluxJy <= 1e-3))
				return  String.format("%.2f uJy",fluxJy*1e6); 
			
    		// Only values that fail every comparison, such as NaN, reach this fallback.
    		return  String.format("%.4f Jy",fluxJy); 
    	
	}
	
	/**
	 * render the frequency value in most intuitive way  (km/s, Mm/s)
	 * @param freq
	 * @return
	 */
	public String getFrequencyFormattedValue(UserFrequency freq) {
		 
		// Scales a line width expressed in metres per second: 250 m/s gives "250.00 m/s", 40000
		// m/s gives "40.00 km/s", 3e6 m/s gives "3.00 Mm/s".
		double freqms = (double)freq.getContentInUnits(UserFrequency.USERUNIT_M_S);
			if ((freqms > 0) && (freqms < 1e3))
				return  String.format("%.2f m/s",freqms); 

			if ((freqms > 1e3) && (freqms < 1e6))
				return  String.format("%.2f km/s",freqms/1e3); 

			if (freqms > 1e6)
				return  String.format("%.2f Mm/s",freqms/1e6); 

    		// Values that match none of the strict bounds end here, including zero, negatives, NaN
    		// and exactly 1000 or 1e6 m/s; 1000 m/s prints as "1000.0000 m/s".
    		return  String.format("%.4f m/s",freqms); 
    	
	}

	/**
	 * Every valid column is read-only; any other index throws, matching getSummaryColumnClass.
	 */
	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		
		switch (columnIndex) {
		case COL_SOURCENAME:
		case COL_FIELDTYPE:
		case COL_NUMPOINTS:
		case COL_RA:
		case COL_DEC:
		case COL_REDSHIFT:
		case COL_FLUXDENSITY:
		case COL_LINEFLUXDENSITY:
		case COL_LINEWIDTH:
		case COL_CONTPOLARISATION:
		case COL_LINEPOLARISATION:
		case COL_CIRCULAR_CONTPOLARISATION:
		case COL_CIRCULAR_LINEPOLARISATION:
			return false; 
		default:
			throw new RuntimeException(
					String.format("Invalid column number (%d)", columnIndex));
		}
	}
	
	/**
	 * All valid columns are enabled; an index outside 0 to 12 throws.
	 */
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		
		switch (columnIndex) {
		case COL_SOURCENAME:
		case COL_FIELDTYPE:
		case COL_NUMPOINTS:
		case COL_RA:
		case COL_DEC:
		case COL_REDSHIFT:
		case COL_FLUXDENSITY:
		case COL_LINEFLUXDENSITY:
		case COL_LINEWIDTH:
		case COL_CONTPOLARISATION:
		case COL_LINEPOLARISATION:
		case COL_CIRCULAR_CONTPOLARISATION:
		case COL_CIRCULAR_LINEPOLARISATION:
			return true;
		}
		throw new RuntimeException(
				String.format("Invalid column number (%d)", columnIndex));
	}

	/**
	 * Each case casts aValue to the type it expects, so a wrong type throws ClassCastException;
	 * the double cases need a boxed Double, and unknown indices are ignored.
	 */
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
	
		switch (columnIndex) {
		case COL_SOURCENAME:
			targetParameters.setSourceName((String)aValue);         
			break; 
		
		case COL_FIELDTYPE:
			targetParameters.setType(FieldTypeLabelConverter.convert((String)aValue));         
			break; 
		
		// The pointing count is not written back, so edits to this column are dropped.
		case COL_NUMPOINTS:
			//do nothing        
			break; 
		
		case COL_RA:
			Longitude lon = (Longitude)aValue;
			// The new value is copied into the existing Longitude of the source coordinates via
			// setContentAndUnit, so that object is changed in place.
			Longitude tolon = targetParameters.getSourceCoordinates().getLongitude();
			tolon.setContentAndUnit(lon)  ;
			break; 
		
		case COL_DEC:
			Latitude lat = (Latitude)aValue;
			Latitude tolat = targetParameters.getSourceCoordinates().getLatitude();
			tolat.setContentAndUnit(lat);
			break; 
		
		case COL_REDSHIFT:
				// The redshift is converted back into the source velocity through fromRedshift.
				double redshift = (double) aValue;
				targetParameters.getSourceVelocity().fromRedshift(redshift);
				break;
		case COL_FLUXDENSITY:
			Flux flux = (Flux)aValue;
			targetParameters.getExpectedProperties().setExpectedPeakFluxDensity(flux);
			break;
		case COL_LINEFLUXDENSITY:
			Flux lineflux = (Flux)aValue;
			targetParameters.getExpectedProperties().setExpectedPeakLineFluxDensity(lineflux);
			break;
		case COL_LINEWIDTH:
				
				// The incoming Frequency is wrapped as a UserFrequency before it is stored as the
				// expected line width.
				UserFrequency freq = UserFrequency.createUserFrequency((Frequency)aValue);
				targetParameters.getExpectedProperties().setExpectedLineWidth(freq);
				break;
		case COL_CONTPOLARISATION:
				double polar = (double) aValue;
				targetParameters.getExpectedProperties().setDesiredPolarizationPercentage(polar);
				break;
		case COL_LINEPOLARISATION:
				double linepolar = (double) aValue;
				targetParameters.getExpectedProperties().setDesiredLinePolarizationPercentage(linepolar);
				break;	
		case COL_CIRCULAR_CONTPOLARISATION:
			double circularContPolarisation = (double) aValue;
			targetParameters.getExpectedProperties().setDesiredCircularPolarizationPercentage(circularContPolarisation);
			break;
		case COL_CIRCULAR_LINEPOLARISATION:
			double lineCircularpolar = (double) aValue;
			targetParameters.getExpectedProperties().setDesiredLineCircularPolarizationPercentage(lineCircularpolar);
			break;
		}	
		
	}

	@Override
	public String getHeaderText() {
		return getLineText(true);
	}

	@Override
	public String getLineText() {
		return getLineText(false);
	}
    
	/**
	 * Builds one line over all columns, using names for the header and getValueString for data,
	 * each followed by ", ".
	 */
	protected String getLineText(boolean header) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < this.getSummaryColumnCount(); i++) {
            String element = header ? this.getSummaryColumnName(i): getValueString(i);
            buf.append(element).append(",").append(" ");
        }
        // The last comma in the buffer is always the separator appended after the final column,
        // even when a value itself contains commas, so deleting from it removes the trailing ", ":
        // "A, B, " becomes "A, B".
        int pos = buf.lastIndexOf(",");
        if (pos >= 0) { // this is always the case
            buf.delete(pos,buf.length());
        }
        return buf.toString();
    }

	/**
	 * Starts from toString, or "" for null, and for coordinate columns replaces it with
	 * sexagesimal text; the value is fetched a second time for the cast.
	 */
	protected String getValueString(int columnIndex) {
        Object obj = this.getSummaryValueAt(columnIndex);
        String str = obj == null ? "":obj.toString();
        // Changes Coordinates String into xx:xx:xx
        Class cl = this.getSummaryColumnClass(columnIndex);
        // Any exception from the cast or the conversion is swallowed, so the toString text (or ""
        // for a null value) is kept.
        if(cl == Longitude.class) {
            try {
                Longitude lon = (Longitude) this.getSummaryValueAt(columnIndex);
                str = lon.toHHMMSS();
            } catch(Exception e) {
            }
        } else if (cl == Latitude.class) {
            try {
                Latitude lat = (Latitude) this.getSummaryValueAt(columnIndex);
                str = lat.toDDMMSS();
            } catch(Exception e) {
            }
        }
        return str;
    }	 

	/**
	 * Only the field type column offers a fixed choice list, taken from TargetParameters; every
	 * other column returns null.
	 */
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		 
		switch (columnIndex) {
		case COL_FIELDTYPE:
				return TargetParameters.getKnownTypeList();
		default:
				return null;
		}
	}

	@Override
	public Object[] getLongValues() {
		return longValues;
	}
	
	/**
	 * The wrapped TargetParameters is itself the row object handed back to callers.
	 */
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return targetParameters;
	}
}
