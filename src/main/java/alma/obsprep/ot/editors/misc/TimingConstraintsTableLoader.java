/*
 * Turns comma-split input lines into TemporalParameters rows for the timing-constraints summary
 * table, and defines the column-index enum that TemporalParametersSummaryTableColumns also uses.
 * parse reads the start and end fields by their enum indices and converts each to a UTC
 * ZonedDateTime with parseDates. It then sets both times plus a default margin taken from the ALMA
 * policies, and adds the row to the loader. Any bad input shows an error dialog first and then
 * throws IllegalArgumentException.
 */
package alma.obsprep.ot.editors.misc;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Time;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TimingConstraintsTableLoader extends SummaryTableRowsLoader {
    public static enum ColumnIndexEnumeration {
        COL_STARTDATE(0), COL_ENDDATE(
                1);

        private int columnIndex;

        public int getColumnIndex() {
            return this.columnIndex;
        }

        private ColumnIndexEnumeration( int columnIndex ) {
            this.columnIndex = columnIndex;
        }

        /**
         * Scans the constants for a matching stored index rather than using the ordinal. An
         * unmatched index, such as 2 or -1, throws.
         */
        public static ColumnIndexEnumeration findColumnIndex( int index ) {
            for ( ColumnIndexEnumeration columnIndex : ColumnIndexEnumeration.values() ) {
                if ( index == columnIndex.getColumnIndex() ) {
                    return columnIndex;
                }
            }

            throw new IllegalArgumentException( "Unable to find index in the enumeration: " + index );
        }
    }
    
    /**
     * Picks the pattern by length alone. The seconds pattern without its quotes is 19 characters,
     * so "2014-10-01T09:30:55" (19) uses it, and anything else, such as "2014-10-01T09:30" (16),
     * is tried against the minutes pattern. Both formatters attach UTC, so the result is always in
     * UTC.
     */
    private static final ZonedDateTime parseDates(String source) {
    	
    	final String WITH_SECONDS_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
		
		final String OMIT_SECONDS_FORMAT = "yyyy-MM-dd'T'HH:mm";
		
    	// The input carries no zone, so the formatters supply one
    	DateTimeFormatter sdf_withSecsFormat = DateTimeFormatter.ofPattern(WITH_SECONDS_FORMAT).withZone(ZoneOffset.UTC);

    	DateTimeFormatter sdf_withoutSecondsFormat = DateTimeFormatter.ofPattern(OMIT_SECONDS_FORMAT).withZone(ZoneOffset.UTC);

    	if (source.length() == WITH_SECONDS_FORMAT.replace("'", "").length())
    		return ZonedDateTime.parse(source, sdf_withSecsFormat);
    	
    	return ZonedDateTime.parse(source, sdf_withoutSecondsFormat);
    	
    }
    
    private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
    
    /**
     * Half of the policy's minimum advised margin in days, truncated by the int cast. For
     * instance, a 3-day policy gives 1.5 and so 1. It is computed once, when the class loads.
     */
    private static final int DEFAULT_TIME_MARGIN = (int)(almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D) / 2.0);
    
    private static final int EXPECTED_COLS = ColumnIndexEnumeration.values().length;
    
  
    

    @Override
    public void parse( String[] stringArray, StringBuffer parseErrors ) {
    	
    	// Only the first two fields are read and any extra ones are ignored. Fewer than two fields
    	// show the format help and abort with an IllegalArgumentException that has no message.
    	if (stringArray.length < EXPECTED_COLS) {
    		
    		GUIUtilities.error(null, "<html>"
    				+ "Input file format is invalid."
    				+ "<br><br>"
    				+ "Please ensure each line in your file contains comma-separated values with column order:"
    				+ "<ol>"
    				+    "<li>Start Date</li>"
    				+    "<li>End Date</li>"
    				+"</ol>"
    				+ "<br><i>"
    				+ "The dates should be in the format YYYY-MM-DDThh:mm:ss eg."
    				+ "</i>"
    				+ "2014-10-01T12:22:14, 2014-11-01T14:06:14"
    				+ " </html>");
    		
    		throw new IllegalArgumentException();
    	}
		
    	
    	
        ZonedDateTime startDate = null;
        ZonedDateTime endDate = null;
        TemporalParameters tp = TemporalParameters.createTemporalParameters();
        
        
        
        try
        {
            // DateTimeParseException is not an IllegalArgumentException, so each is caught on its
            // own. Both show the raw field, then rethrow it wrapped in an
            // IllegalArgumentException, so callers handle a single exception type.
            startDate = parseDates(stringArray[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
        }
        catch( IllegalArgumentException e )
        {
        	GUIUtilities.error(null, "Unable to determine start date: " + stringArray[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
        	throw new IllegalArgumentException(e);
        }
        catch( DateTimeParseException e )
        {
        	GUIUtilities.error(null, "Unable to parse start date: " + stringArray[ColumnIndexEnumeration.COL_STARTDATE.getColumnIndex()]);
        	throw new IllegalArgumentException(e);
        }
        try
        {
            endDate = parseDates(stringArray[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
        }
        catch( IllegalArgumentException e )
        {
        	GUIUtilities.error(null, "Unable to determine end date: " + stringArray[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
        	throw new IllegalArgumentException(e);
        }
        catch( DateTimeParseException e )
        {
        	GUIUtilities.error(null, "Unable to parse end date: " + stringArray[ColumnIndexEnumeration.COL_ENDDATE.getColumnIndex()]);
        	throw new IllegalArgumentException(e);
        } 
        // Reached only when both dates parsed, so a bad line adds no row. In that case the
        // TemporalParameters created above is just discarded.
        tp.setStartTimeInDate(startDate);
        tp.setEndTimeInDate(endDate);
        tp.setAllowedMargin(Time.createTime(DEFAULT_TIME_MARGIN, Time.UNIT_D));

        this.add(tp);

    }
}
