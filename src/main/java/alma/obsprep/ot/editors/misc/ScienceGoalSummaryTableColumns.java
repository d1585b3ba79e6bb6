/*
 * Presents one science goal as a row of eleven read-only summary columns, and can rebuild a goal
 * from one row of strings. Reads go through getSummaryValueAt, which pulls each value from the
 * goal's spectral, calibration and performance parameters. The humanReadable helpers and the two
 * unit formatters turn stored codes and quantities into display text. getLineText joins either the
 * column names or the displayed values into one comma-separated line. The reverse path is load:
 * parseSummaryValueAt turns every string into a typed value, the goal gets fresh target and
 * spectral setup objects, and setSummaryValueAt writes the values back into the goal.
 */
package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.experts.spectralline.gui.UnitFormat;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

public class ScienceGoalSummaryTableColumns implements SummaryTableColumns 
{
	/**
	 * Column indices 0 to 10 are shared by every switch below. NUM_COLUMNS must stay one past the
	 * last index, since getSummaryColumnCount and the loops in getLineText and load run up to it.
	 */
	private static final int COL_GOALNAME = 0;
	private static final int COL_NUMSOURCES = 1;
	private static final int COL_BAND = 2;
	private static final int COL_SPECTRALTYPE = 3;
	private static final int COL_NUMWINDOWS = 4;
	private static final int COL_POLARISATION = 5;
	private static final int COL_CALIBRATIONS = 6;
	private static final int COL_ANGULARESOL = 7;
	private static final int COL_LARGESTSCALE = 8;
	private static final int COL_REPFREQ = 9;
	private static final int COL_SENSITIVITY = 10;
	private static final int NUM_COLUMNS = 11;
	/**
	 * Holds one sample string per column, in column order, and getLongValues returns it. Keep its
	 * length and order in step with the indices above.
	 */
	private static Object[] longValues = { "B3 spectral sweep CO (9-8)", "5", "10", "full", "4", "double", "system", "3.0 arcsec" , "0.0 arcsec" , "85.125 GHz" , "1.4E-4 Jy" };
	
	/**
	 * The goal is held by reference, so every write made through setSummaryValueAt or load changes
	 * it directly; getSummaryTableRow returns this same object as the row.
	 */
	private ScienceGoal scienceGoal ;
	
	public ScienceGoalSummaryTableColumns(ScienceGoal scienceGoal) {
		super();
		this.scienceGoal = scienceGoal;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryTableRow()
	 */
	@Override
	public SummaryTableRow getSummaryTableRow() {
		return scienceGoal ;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnClass(int)
	 */
	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		// These are the declared cell classes. parseSummaryValueAt passes them to the value-unit
		// parser, so changing one changes how typed text is parsed. Any index outside 0 to 10
		// throws.
		switch (columnIndex) {
		case COL_GOALNAME : return String.class ;
		case COL_NUMSOURCES : return Integer.class ;
		case COL_BAND : return String.class ;
		case COL_SPECTRALTYPE : return String.class ;
		case COL_NUMWINDOWS : return Integer.class ;
		case COL_POLARISATION : return String.class ;
		case COL_CALIBRATIONS : return String.class ;
		case COL_ANGULARESOL : return UserAngle.class ;
		case COL_LARGESTSCALE : return Angle.class ;
		case COL_REPFREQ : return String.class ;
		case COL_SENSITIVITY : return UserSensitivity.class ;
		default: throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnCount()
	 */
	@Override
	public int getSummaryColumnCount() {
		return ScienceGoalSummaryTableColumns.NUM_COLUMNS ;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnName(int)
	 */
	@Override
	public String getSummaryColumnName(int columnIndex) {
		// Header labels, which getHeaderText joins in index order. Any index outside 0 to 10
		// throws.
		switch (columnIndex) {
		case COL_GOALNAME : return "Science Goal" ;
		case COL_NUMSOURCES : return "No. Sources" ;
		case COL_BAND : return "Band" ;
		case COL_SPECTRALTYPE : return "Spec. Type" ;
		case COL_NUMWINDOWS : return "No. Spec. Win." ;
		case COL_POLARISATION : return "Pol." ;
		case COL_CALIBRATIONS : return "Calibration Setup" ;
		case COL_ANGULARESOL : return "Ang. Res." ;
		case COL_LARGESTSCALE : return "Largest Scale" ;
		case COL_REPFREQ : return "Rep. Freq." ;
		case COL_SENSITIVITY : return "Sens." ;
		default: throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}
	
	
	/**
	 * Maps the stored type codes full, continuum and scan to display labels and passes any other
	 * code through unchanged. A null type throws NullPointerException from equals.
	 */
	public String humanReadableSpectralType(String type)
	{
		String ret = null;
		if ( type.equals( "full" ) )
		{
			ret = "Spectral line" ;
		}
		else if ( type.equals( "continuum" ) )
		{
			ret = "Continuum" ;
		}
		else if ( type.equals( "scan" ) )
		{
			ret = "Scan" ;
		}
		else
		{
			ret = type ;
		}

		return ret ;
	}

	/**
	 * Continuum always shows 4 windows, whatever count is passed. Full, scan and unknown types
	 * show the passed count: for example ("continuum", 12) gives 4 and ("scan", 12) gives 12.
	 */
	public int humanReadableNumberOfSpectralWindows(String type, int numWindows )
	{
		int ret = numWindows ;
		if ( type.equals( "full" ) )
		{
			ret = numWindows ;
		}
		else if ( type.equals( "continuum" ) )
		{
			ret = 4 ;
		}
		else if ( type.equals( "scan" ) )
		{
			ret = numWindows ;
		}
		else
		{
		}

		return ret ;
	}

	/**
	 * Turns the polarisation enum's name into the short table label, so SINGLE_X becomes XX and
	 * DOUBLE becomes Dual. Any other name is shown as it is.
	 */
	public String humanReadablePolarisation(CorrPolarization polar )
	{
		String tmp = polar.toString() ;
		String ret = tmp ;
		if ( tmp.equals("SINGLE_X") )
		{
			ret = "XX" ;
		}
		else if ( tmp.equals( "SINGLE_Y" ) )
		{
			ret = "YY" ;
		}
		else if ( tmp.equals( "DOUBLE" ) )
		{
			ret = "Dual" ;
		}
		else if ( tmp.equals( "FULL" ) )
		{
			ret = "Full" ;
		}
		else
		{
			ret = tmp ;
		}

		return ret ;
	}

	/**
	 * Labels the three known calibration selections; any other selection string is returned
	 * unchanged.
	 */
	public String humanReadableCalibration(String selection )
	{
		String ret = selection ;
		if ( selection.equals(CalibrationSetupParameters.SELECTION_SYSTEM) )
		{
			ret = "System" ;
		} else if ( selection.equals(CalibrationSetupParameters.SELECTION_USER) )
		{
			ret = "User" ;
		} else if ( selection.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE) )
		{
			ret = "System (with amp)" ;
		} else
		{
		}

		return ret ;
	}


	/**
	 * Builds the displayed value for one column. Unlike the other index switches, an index outside
	 * 0 to 10 returns null here rather than throwing.
	 */
	@Override
	public Object getSummaryValueAt(int columnIndex) {
		switch (columnIndex) {
		case COL_GOALNAME : return scienceGoal.getName() ;
		case COL_NUMSOURCES : return scienceGoal.getTargetParametersCount() ;
		// A missing band and a band name that the label converter rejects with
		// IllegalArgumentException both show as undefined.
		case COL_BAND : 
			try
			{
				ReceiverBand receiverBand = scienceGoal.getReceiverBand() ;
				if (receiverBand == null)
				{
					return "undefined" ;
				}
				return ReceiverBandLabelConverter.convert( receiverBand.getName() ) ;
			} catch(IllegalArgumentException ex)
			{
				return "undefined" ;
			}
		case COL_SPECTRALTYPE : return humanReadableSpectralType(scienceGoal.getSpectralSetupParameters().getType());
		case COL_NUMWINDOWS : 
			{
				SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
				// Only a scan with a spectral scan attached counts windows from its tunings. Every
				// other case falls through to the stored science window count.
				if ( spectralSetupParameters.getType().equals(SpectralSetupParameters.TYPE_SCAN) )
				{
					SpectralScan spectralScan = scienceGoal.getSpectralSetupParameters().getSpectralScan();
					if (spectralScan!=null)
					{
						try
						{
							SpectralScan.SpectralScanTunings tunings = spectralScan.getTunings();
							// The total is windows per tuning times the number of tunings, so 4
							// per tuning over 3 tunings gives 12.
							Integer totalNumberOfSPWs = tunings.getNumberOfSPWs() * tunings.getNumberOfTunings() ; 
							return humanReadableNumberOfSpectralWindows(scienceGoal.getSpectralSetupParameters().getType(), totalNumberOfSPWs) ;
						}
						catch (UnableToFindSolutionException ex)
						{
							// If no tuning solution can be found, or the tunings fail, the cell
							// shows 0 instead of passing the error on.
							return humanReadableNumberOfSpectralWindows(scienceGoal.getSpectralSetupParameters().getType(), 0) ;
						}
						catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException ex)
						{
							return humanReadableNumberOfSpectralWindows(scienceGoal.getSpectralSetupParameters().getType(), 0) ;
						}
					}
				}
				return humanReadableNumberOfSpectralWindows(scienceGoal.getSpectralSetupParameters().getType(), scienceGoal.getSpectralSetupParameters().getScienceSpectralWindowCount()) ;
			}
		case COL_POLARISATION : return humanReadablePolarisation(scienceGoal.getSpectralSetupParameters().getCorrPolarization()) ;
		case COL_CALIBRATIONS : return humanReadableCalibration(scienceGoal.getCalibrationSetupParameters().getSelection()) ;
		case COL_ANGULARESOL : 
		{
			// A resolution given as a fraction of the main beam is shown as text with four
			// decimals and the suffix fomb, so 0.5 becomes "0.5000 fomb". Any other unit returns
			// the UserAngle itself, so this column can hold either a String or a UserAngle.
			String units = scienceGoal.getPerformanceParameters().getDesiredAngularResolution().getUserUnit();
			if (units.equals(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM)) {
				double value = scienceGoal.getPerformanceParameters().getDesiredAngularResolution().getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
				return String.format("%.4f fomb",value);
			}else return scienceGoal.getPerformanceParameters().getDesiredAngularResolution();
		}
		// A largest scale below zero arcsec shows as Undefined; zero and above return the Angle
		// object.
		case COL_LARGESTSCALE : return scienceGoal.getPerformanceParameters().getDesiredLargestScale().isLessThan(Angle.createAngle(0.0, Angle.UNIT_ARCSEC))? "Undefined" : scienceGoal.getPerformanceParameters().getDesiredLargestScale();
		case COL_REPFREQ : return getFrequencyFormattedValue(scienceGoal.getRepresentativeFrequency());
		case COL_SENSITIVITY : {
			UserSensitivity sens = scienceGoal.getPerformanceParameters().getDesiredSensitivity();
			return getSensitivityFormattedValue(sens);
		}
		default: {
			return null ;
		}
		}
	}
	
	/**
	 * Temperature sensitivities are read in K and formatted as temperatures; all others are read
	 * in Jy and formatted as flux densities. A value of exactly zero in that unit shows as
	 * Undefined.
	 */
	public String getSensitivityFormattedValue(UserSensitivity sens) {
		UnitFormat format ;
		double val ; 
		if (sens.inTemperatureUnit()) {
			format = UnitFormat.temperature() ;
			val = sens.getContentInUnits(UserSensitivity.USERUNIT_K);
		}else {
			format = UnitFormat.fluxDensity() ;
			val = sens.getContentInUnits(UserSensitivity.USERUNIT_JY);
		}
		if (val == 0 ) return "Undefined";
		return format.format(val);
	}
	
	/**
	 * Converts to Hz first so the frequency formatter gets a plain number. A value of exactly zero
	 * Hz gives Undefined.
	 */
	public String getFrequencyFormattedValue(Frequency freq) {
		UnitFormat format = UnitFormat.frequency() ; 
		double val = freq.getContentInUnits(Frequency.UNIT_HZ);
		if (val == 0 )return "Undefined";
		return format.format(val);
	}


	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#isSummaryCellEditable(int)
	 */
	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		// Every valid column is read-only in the table; only an index outside 0 to 10 throws.
		switch (columnIndex) {
		case COL_GOALNAME : return false ;
		case COL_NUMSOURCES : return false ;
		case COL_BAND : return false ;
		case COL_SPECTRALTYPE : return false ;
		case COL_NUMWINDOWS : return false ;
		case COL_POLARISATION : return false ; 
		case COL_CALIBRATIONS : return false ;
		case COL_ANGULARESOL : return false ;  
		case COL_LARGESTSCALE : return false ;  
		case COL_REPFREQ : return false ;
		case COL_SENSITIVITY : return false ;
		default: throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#isSummaryCellEnable(int)
	 */
	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		// Every valid column is enabled; only an index outside 0 to 10 throws.
		switch (columnIndex) {
		case COL_GOALNAME : return true ;
		case COL_NUMSOURCES : return true ;
		case COL_BAND : return true ;
		case COL_SPECTRALTYPE : return true ;
		case COL_NUMWINDOWS : return true ;
		case COL_POLARISATION : return true ; 
		case COL_CALIBRATIONS : return true ;
		case COL_ANGULARESOL : return true ;  
		case COL_LARGESTSCALE : return true ;  
		case COL_REPFREQ : return true ;
		case COL_SENSITIVITY : return true ;
		default: throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#setSummaryValueAt(java.lang.Object, int)
	 */
	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
		// Writes a parsed value back into the goal. The casts assume the types that
		// parseSummaryValueAt produces, and a value of another type throws ClassCastException.
		// Source count, band, window count, representative frequency and unknown indices are
		// accepted but not stored.
		switch (columnIndex) {
		case COL_GOALNAME : 
			scienceGoal.setName( (String)aValue ) ; 
			break ;
		case COL_NUMSOURCES : break ;
		case COL_BAND : 
			// the band selection is not stored in the science goal
			break ;
		case COL_SPECTRALTYPE : 
			// The type string is turned into a type choice before it is stored. It goes into
			// whatever spectral setup the goal holds at that moment; in load that is the fresh one
			// set just before.
			scienceGoal.getSpectralSetupParameters().setSpectralType( SpectralSetupParameters.SpectralSetupTypeChoice.getTypeChoice((String)aValue) ) ;
			break ;
		case COL_NUMWINDOWS : break ;
		case COL_POLARISATION : 
			scienceGoal.getSpectralSetupParameters().setPolarisation( (String)aValue ) ;
			break ;
		case COL_CALIBRATIONS : 
			scienceGoal.getCalibrationSetupParameters().setSelection( (String) aValue ) ;
			break ;
		case COL_ANGULARESOL : 
		{
			UserAngle userAngle = (UserAngle)aValue ;
			scienceGoal.getPerformanceParameters().setDesiredAngularResolution(userAngle) ;
			break ;  
		}
		case COL_LARGESTSCALE :  
		{
			Angle angle = (Angle)aValue ;
			scienceGoal.getPerformanceParameters().setDesiredLargestScale(angle);;
			break ;  
		}
		case COL_REPFREQ : break ;
		case COL_SENSITIVITY :  
			UserSensitivity sensitivity = (UserSensitivity)aValue ;
			scienceGoal.getPerformanceParameters().setDesiredSensitivity(sensitivity) ;
			break ;
		default: break ;
		}
		
	}
	
	/**
	 * Turns one cell's text into the value that setSummaryValueAt expects. Count columns use
	 * Integer.parseInt and throw NumberFormatException on non-numeric text. Text columns pass
	 * through unchanged.
	 */
	public Object parseSummaryValueAt(String str, int columnIndex) {
		ValueUnitPairParser vupParser = new ValueUnitPairParser() ; 
		switch (columnIndex) {
		case COL_GOALNAME : 
			return str ;
		case COL_NUMSOURCES : 
			return Integer.parseInt(str) ;
		case COL_BAND :
			// Make sure that the provided field type (band) is in a valid format 
			return TextUtils.getChoice(str, ReceiverBandLabelConverter.getKnownFieldTypeLabelList(),false) ;
		case COL_SPECTRALTYPE :
			return str ;
		case COL_NUMWINDOWS: 
			return Integer.parseInt(str) ;
		case COL_POLARISATION : 
			return str ;
		case COL_CALIBRATIONS :
			return str ;
		case COL_ANGULARESOL : 
		case COL_LARGESTSCALE :  
		case COL_REPFREQ : 
		case COL_SENSITIVITY :  
		{
			// The four measured columns are parsed against their declared class. When the parser
			// returns null, the parser's default for that class is used, so unparseable text gives
			// a default value rather than an exception.
			Class cl = getSummaryColumnClass(columnIndex);
			ValueUnitPair vup = vupParser.parse(str , cl) ;
			return ( vup == null ? vupParser.getDefault(cl) : vup ) ;
		}
		default: 
			throw new RuntimeException(String.format("Invalid column number (%d)", columnIndex));
		}
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.ot.models.misc.SummaryTableColumns#getSummaryColumnKnownItemList(int)
	 */
	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		// Only the band column has a fixed list of choices. It is the same label list that
		// parseSummaryValueAt uses to check band text.
		switch (columnIndex) {
		case COL_BAND: return ReceiverBandLabelConverter.getKnownFieldTypeLabelList() ;
		default: return null ;
		}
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
	 * Appends each entry followed by a comma and a space, then cuts from the last comma to the end
	 * to drop the trailing separator. Values a and b build "a, b, " and end as "a, b". With no
	 * columns the buffer is empty and nothing is cut.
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
	 * Uses toString of the displayed value, or an empty string for null. A column declared as
	 * Longitude or Latitude would use toHHMMSS or toDDMMSS instead, keeping the toString text if
	 * that throws; none of this class's columns declares either, so the toString text is used.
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
	
	/**
	 * Loads one row of strings into the goal. A row whose length differs from the column count is
	 * ignored without error, apart from the console line printed first.
	 */
	public void load(String[] stringArray) {
		System.out.println("ScienceGoalSummaryTableColumns::load()");
		if (stringArray.length!=getSummaryColumnCount()) return ;
		//first parse all values
		Object[] objs = new Object[stringArray.length] ;
		// All strings are parsed before the goal is touched, so a parse exception leaves the goal
		// unchanged.
		for (int columnIndex=0;columnIndex<getSummaryColumnCount();columnIndex++) {
			String str = stringArray[columnIndex] ;
			objs[columnIndex] = parseSummaryValueAt(str, columnIndex) ;
		}
		// then Initialize all Science Goal parameters with "empty" objects
		TargetParameters tp = TargetParameters.createTargetParameters() ;
		scienceGoal.addTargetParameters(tp);
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters() ;
		ssp.clearAbstractScienceSpectralWindow() ;
		ssp.addAbstractScienceSpectralWindow( ScienceSpectralWindow.createScienceSpectralWindow() ) ;
		scienceGoal.setSpectralSetupParameters(ssp);
		// then set all parsed values
		for (int columnIndex=0;columnIndex<getSummaryColumnCount();columnIndex++) {
			setSummaryValueAt(objs[columnIndex], columnIndex) ;
		}
	}

}
