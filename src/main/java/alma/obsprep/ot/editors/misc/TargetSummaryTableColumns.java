/*
 * Presents a Target as a ten-column read-only summary row, drawing values from its field source,
 * spectral spec, science parameters and calibrator flags. Missing parts of the target show as
 * empty cells instead of failing, because a NullPointerException in the value lookup is caught and
 * gives null. Edits are ignored and every cell is enabled but not editable, while the header and
 * line text methods return null.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;

/**
 * Implementation of SummaryTableColumns for Target
 */

public class TargetSummaryTableColumns implements  SummaryTableColumns {

	/**
	 * The target whose parts feed every column; it is also returned as the row object.
	 */
	private Target target;
	/**
	 * Contiguous indices 0 to 9; NUM_COLUMNS must stay one past the last, and longValues holds one
	 * entry per index.
	 */
	private static final int COL_SOURCENAME = 0;
	private static final int COL_RA = 1;
	private static final int COL_DEC = 2;
	private static final int COL_PATTERNTYPE = 3;
	private static final int COL_TRANSITION = 4;
	private static final int COL_RESTFREQUENCY = 5;
	private static final int COL_RECEIVERBAND = 6;
	private static final int COL_NUMBBCS = 7;
	private static final int COL_SENSITIVITY = 8;
	private static final int COL_CALIBRATOR = 9;
	private static final int NUM_COLUMNS = 10;
	
	/**
	 * Ten sample strings in column order, matching NUM_COLUMNS.
	 */
	private static Object[] longValues = {"Source Name", " 00:00:00.000", "+00:00:00.000", "Rectangle",
	          "CH3OH(2,1-1,1A)", "123.456 GHz", "ALMA_RB_10", "4", "0.00 mJy", "Phs,Amp,Plr"}; 

	/**
	 * Constructor.
	 */
	public TargetSummaryTableColumns(Target target) {

		this.target = target;
	}
	 
	@Override
	public int getSummaryColumnCount() {
		return NUM_COLUMNS;
	}

	@Override
	public String getSummaryColumnName(int columnIndex) {

		switch (columnIndex) {
		case COL_SOURCENAME:
			return "SourceName";
		case COL_RA:
			return "RA";
		case COL_DEC:
			return "Dec";
		case COL_PATTERNTYPE:
			return "PatternType";
		case COL_TRANSITION:
			return "Transition";
		case COL_RESTFREQUENCY:
			return "RestFrequency";
		case COL_RECEIVERBAND:
			return "ReceiverBand";
		case COL_NUMBBCS:
			return "#BBC";
		case COL_SENSITIVITY:
			return "Sensitivity Goal";
		case COL_CALIBRATOR:
			return "Calibrator";
		}
		// Unknown indices give an empty name instead of throwing.
		return "";
	}

	@Override
	public Object getSummaryValueAt(int columnIndex) {
		
		// Only NullPointerException is caught, so a failed cast in the sensitivity column still
		// propagates.
		try {
			switch (columnIndex) {
			case COL_SOURCENAME:
				return target.getFieldSource().getSourceName(); 
			case COL_RA: 
				return target.getFieldSource().getSourceCoordinates().getICRSSkyCoordinates().getLongitude();
			case COL_DEC:
				return target.getFieldSource().getSourceCoordinates().getICRSSkyCoordinates().getLatitude();
			case COL_PATTERNTYPE:
				return target.getFieldSource().getFieldPatternType();
			case COL_TRANSITION:
				return target.getSpectralSpec().getTransitionName();
			case COL_RESTFREQUENCY:
				return target.getSpectralSpec().getRestFrequency();
			case COL_RECEIVERBAND:
				return target.getSpectralSpec().getReceiverBand().getName();
			case COL_NUMBBCS:
				return target.getSpectralSpec().getBaseBandConfigCount();
			case COL_SENSITIVITY:
				// The observing parameters looked up for SCIENCEPARAMETERS are cast to
				// ScienceParameters to read the sensitivity goal.
				return ((ScienceParameters)target.getObservingParameters(AddInteractor.ObjectType.SCIENCEPARAMETERS)).getSensitivityGoal();
			case COL_CALIBRATOR:
				return getCalibratorString();
			}
		} catch (NullPointerException e) {
			// missing parts of the target give an empty cell
		}
		// Reached for an unknown index or after a caught NullPointerException, both giving an
		// empty cell.
		return null;
	}
	
	@Override
	public boolean isSummaryCellEditable(int columnIndex) {
		return false;
	}

	@Override
	public boolean isSummaryCellEnable(int columnIndex) {
		return true;
	}

	@Override
	public void setSummaryValueAt(Object aValue, int columnIndex) {
		// the target is not editable from the summary
		
	}

	/**
	 * Appends a three-letter code plus a comma for each calibration flag the target has, in a
	 * fixed order; with phase and bandpass set the result is "Phs,Bnd".
	 */
	private String getCalibratorString() {	
		StringBuffer buf = new StringBuffer();
		String delim = ",";
		if (target.hasPhaseCalParameters()) {
			buf.append("Phs" + delim);
		}
		if (target.hasAmplitudeCalParameters()) {
			buf.append("Amp" + delim);
		}
		if (target.hasPolarizationCalParameters()) {
			buf.append("Pol" + delim);
		}
		if (target.hasPointingCalParameters()) {
			buf.append("Pnt" + delim);
		}
		if (target.hasAtmosphericCalParameters()) {
			buf.append("Atm" + delim);
		}
		if (target.hasDelayCalParameters()) {
			buf.append("Dly" + delim);
		}
		if (target.hasCheckSourceCalParameters()) {
			buf.append("CkS" + delim);
		}
		if (target.hasBandpassCalParameters()) {
			buf.append("Bnd" + delim);
		}
		if (target.hasFocusCalParameters()) {
			buf.append("Fcs" + delim);
		}
		if (target.hasOpticalPointingParameters()) {
			buf.append("Opt" + delim);
		}
		if (target.hasRadiometricPointingParameters()) {
			buf.append("Rad" + delim);
		}
		String ret = buf.toString();
		// Strips the trailing delimiter; when no flag is set the buffer is empty, idx is -1 and ""
		// is returned.
		int idx = ret.lastIndexOf(delim);
		if (idx != -1) {
			ret = ret.substring(0, idx);
		}
		return ret;
	}
	
	/**
	 * No header or line text is produced for targets; callers get null.
	 */
	@Override
	public String getHeaderText() {
		return null;
	}

	@Override
	public String getLineText() {
		return null;
	}

	@Override
	public Object[] getLongValues() {
		return longValues;
	}

	@Override
	public Class<?> getSummaryColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COL_SOURCENAME:
			return String.class;
		case COL_RA:
			return Longitude.class;
		case COL_DEC:
			return Latitude.class;
		case COL_PATTERNTYPE:
			return String.class;
		case COL_TRANSITION:
			return String.class;
		case COL_RESTFREQUENCY:
			return Frequency.class;
		case COL_RECEIVERBAND:
			return String.class;
		case COL_NUMBBCS:
			return Integer.class;
		case COL_SENSITIVITY:
			return Sensitivity.class;
		case COL_CALIBRATOR:
			return String.class;
		}
		// Unknown indices give null instead of throwing.
		return null;
		
	}

	@Override
	public Object[] getSummaryColumnKnownItemList(int columnIndex) {
		return null;
	}

	@Override
	public SummaryTableRow getSummaryTableRow() {
		return target;
	}
}
