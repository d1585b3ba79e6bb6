/*
 * Editor-side model that connects a pointing-pattern document (a PointingPatternI, or the one held
 * by a TargetParameters) with a PointingPatternTableModel and the editor widgets that show it.
 * publish pushes the pattern's table, offset/absolute flag, offset unit, mosaic flag and pointing
 * count to the editors, and update applies widget edits back to the pattern. Methods that add,
 * delete, reset, import or convert pointings change the document first and then fire table events,
 * so the table re-reads the pattern, and republish the count. setDocument calls setonlyDocument
 * and then publish. Export writes a two-line header and then one comma-separated line per
 * pointing, in a chosen absolute or offset format.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.ot.editors.misc.IndividualPointingsTableLoader;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.astro.PointingCoordsConverter;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Holds the shared state for the pointing-pattern editor: the inherited document, which is the
 * pattern, and ppTableModel, which reads it.
 */
public class PointingPatternModel extends Model {

	/**
	 * The private IDs are both published by publish and matched in update. Editors must use the
	 * same names to receive values and send edits.
	 */
	private static final FieldID	POINTING_PATTERN_TABLE_FID = new FieldID("PointingPatternTable");
	private static final FieldID	OFFSET_COORD_TYPE_SELECTOR = new FieldID("CoordTypeSelector");
    private static final FieldID    CUSTOM_MOSAIC_CHECKBOX_FID = new FieldID("CustomMosaicCheckBox");
    private static final FieldID    OFFSET_UNIT_COMBO_FID  =  new FieldID("OffsetUnit");
    private static final FieldID    NPOINTINGS_FID = new FieldID("PointingPatternEditor.Npointings");
    /**
     * These public IDs are for controls that other classes wire up. update in this class does not
     * branch on them.
     */
    public static final FieldID		IMPORTPOINTINGS_FID = new FieldID("PointingPatternEditor.importPointings");
    public static final FieldID		EXPORTPOINTINGS_FID = new FieldID("PointingPatternEditor.exportPointings");
    public static final FieldID 	COORDS_TYPE_FID = new FieldID("PointingPatternEditor.coordsType");

    public static final FieldID       USER_REQUESTED_RESET_PP_FID  =  new FieldID("PointingPatternEditor.pointingPatternResetBtn");
    
    /**
     * Dialog IDs used only by the two export methods to report per-pointing coordinate errors and
     * write failures.
     */
    private static DialogId DIALOG_OUT_OF_RANGE = 
	  new DialogId("ExportTargets.OutOfRange", 
			"Exporting to file. Coordinates out of range");
  
  private static DialogId DIALOG_INVALID_COORDS = 
	  new DialogId("ExportTargets.InvalidCoords", 
			"Exporting to file. Invalid coordinates");
 
  private static DialogId DIALOG_FILE_IO_ERROR = 
	  new DialogId("ExportTargets.WriteFileProblem", 
			"Exporting to file. Problem while writing file");

  /**
   * Formats offered by exportAbsoluteCoordsToFile. The constant's name is written verbatim as the
   * last column of each exported line.
   */
  public static enum AbsoluteCoordsFormat {
	  SEXAGESIMAL,
	  DEGREES,
	  RADIANS
  }
  
  /**
   * Formats offered by exportOffsetCoordsToFile. The constant name is written as the last column,
   * e.g. ARCMINS.
   */
  public static enum OffsetCoordsFormat {
	  ARCSECS,
	  ARCMINS,
	  DEGREES
  }
  
  /**
   * Storage kinds whose label is written as the third column of each exported line: Absolute or
   * Offset.
   */
  public static enum PointingStorageFormat
  {
	   ABSOLUTECOORDS("Absolute"),
	   OFFSETCOORDS("Offset");
	  
	  private String label;

	private PointingStorageFormat(String label)
	{
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Reverse lookup from a label to its constant, trimming whitespace and ignoring case, so "
	 * offset " gives OFFSETCOORDS. An unmatched label returns null, and a null label throws.
	 */
	public static PointingStorageFormat getExportFormat(String label) {
		if (label == null) {
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: label");
		}

		for (PointingStorageFormat exportFormat : values()) {
			if (label.trim().equalsIgnoreCase(exportFormat.getLabel())) {
				return exportFormat;
			}
		}

		return null;
	}
	 
  }
    
	/**
	 * Created in the constructor and handed this model, so it is non-null for the model's whole
	 * life.
	 */
	private PointingPatternTableModel ppTableModel = null;
	/**
	 * Initial latitude and longitude content of a pointing made by addPointing. It is interpreted
	 * in whatever unit the new coordinate carries.
	 */
	private double DEFAULTCOORD = 0.0;
	
	
	public PointingPatternModel(Object document) {
		super(document);
		// Built after super so the table model is given an already initialised model to read from.
		ppTableModel = new PointingPatternTableModel(this);	
	}
	
	/**
	 * 
	 * @return {@link PointingPatternTableModel} of the model
	 */
	public PointingPatternTableModel getPointingPatternTableModel()
	{
		return ppTableModel;
	}

	/**
	 * Return the document of this model as an object implementing the {@link PointingPatternI} business object.
	 * @return {@link PointingPatternI} business object from the document of this model.
	 */
	public PointingPatternI getPointingPattern() {
		// Casts without checking, so any document that is not a PointingPatternI fails here with
		// ClassCastException. A null document returns null.
		return (PointingPatternI) document;
	}
	
   
    /**
     * Called when the origin coordinate system has been modified, so that
     * the pointings in the PointingPattern can be changed so they refer to the new reference coordinate system.
     * The origin coordinate system is set somehow elsewhere.
     */
    public void originCoordinatesSystemUpdated(){
        PointingPatternI pp = getPointingPattern();
        if(pp == null){return;}
        // The pattern re-expresses its pointings first. Then the sexagesimal flag is recomputed,
        // because it depends on the source system. Then the table structure is refreshed so
        // columns match, and the table field is republished.
        pp.originCoordinatesSystemUpdated();
        resetSexagesimal();
        getPointingPatternTableModel().fireTableStructureChanged();
        publish(POINTING_PATTERN_TABLE_FID, this.getPointingPattern());
    }
	

	
	
    @Override
    public void publish() {
    	// With no document nothing is published. Otherwise the table is refreshed before any value
    	// goes out, so editors reacting to the table field see current rows.
    	PointingPatternI pp = getPointingPattern();
        if(pp != null){
        	getPointingPatternTableModel().fireTableStructureChanged();
            publish(POINTING_PATTERN_TABLE_FID, pp);
            publish(OFFSET_COORD_TYPE_SELECTOR, Boolean.valueOf(pp.isOffsetPointingPattern()));
            publish(OFFSET_UNIT_COMBO_FID, pp.getOffsetAngleUnit());
            publish(CUSTOM_MOSAIC_CHECKBOX_FID, Boolean.valueOf(pp.isMosaic()));
            updateNpointingsFeedback();
        }
    }

    private void updateNpointingsFeedback() {
    	// The count comes from the table model's row count, not from the pattern directly.
    	publish(NPOINTINGS_FID, Integer.valueOf(getPointingCount()));
	}

	@Override
	public Object update(Editor ed, FieldID key, Object val) {
		Boolean isOffset;
		PointingPatternI pp = getPointingPattern();
		if (key.equals(CUSTOM_MOSAIC_CHECKBOX_FID)) {
			boolean isMosaic = ((Boolean) val).booleanValue();
			setIsMosaic(isMosaic);
		}
		if (key.equals(OFFSET_COORD_TYPE_SELECTOR)) {
			// The selector may send a String or a Boolean. Boolean.valueOf yields true only for
			// "true" in any case, so any other text means absolute.
			if (val instanceof String)
				isOffset = Boolean.valueOf((String) val);
			else
				isOffset = (((Boolean) val).booleanValue());
			if (pp != null)
				pp.setOffsetPointingPattern(isOffset.booleanValue());
			// The existing pointings are converted to the newly chosen offset or absolute form so
			// the table shows them consistently.
			resetPointingPatternTable();
		} else if (key.equals(OFFSET_UNIT_COMBO_FID)) {
			// The unit is stored on the pattern and then used to re-express existing offset
			// pointings, before the table rebuilds its columns.
			if (pp != null)
				pp.setOffsetAngleUnit((String) val);
			setOffsetUnit((String) val);
			getPointingPatternTableModel().fireTableStructureChanged();
		}
		return val;
	}
	
	/**
	 * Removes all pointings but one and resets the remaining one. If PP is an offset pointing pattern, 
	 * the pointing is set to zero offset, otherwise it is set to coincide with the source coordinates.
	 */
	public void performCoordinateResetOfAllPointings() {
		// Reads the offset flag, source and pointing count once, before any removal, so later
		// steps use the state at entry.
		PointingPatternI pointingPattern = getPointingPattern();
		boolean isOffsetPattern = pointingPattern.isOffsetPointingPattern();
		SkyCoordinates sourceCoordinates = pointingPattern.getSourceCoordinates();
		int numberOfPointings = pointingPattern.getPhaseCenterCoordinates().length;
		
		//remove all pointings except the last one
		int i = 1;
		// Iterates over the array obtained at loop start and removes each entry until the counter
		// reaches the count, so the last pointing survives. For example, with 3 pointings it
		// removes the first two and breaks when i is 3. With no pointings both loops do nothing.
		for (SkyCoordinates coordinates : pointingPattern.getPhaseCenterCoordinates()) {
			if (i == numberOfPointings) {
				break;
			}
			pointingPattern.removePhaseCenterCoordinates(coordinates);
			++i;
		}
		
		// Values are set in degrees. An offset pattern gets zero offset, and an absolute pattern
		// gets the source's latitude and longitude.
		for (SkyCoordinates pointing : pointingPattern.getPhaseCenterCoordinates()) {
			if (isOffsetPattern) {
				pointing.getLatitude().setContentInDeg(0.0);
				pointing.getLongitude().setContentInDeg(0.0);
			} else {
				pointing.getLatitude().setContentInDeg(sourceCoordinates.getLatitude().getContentInDeg());
				pointing.getLongitude().setContentInDeg(sourceCoordinates.getLongitude().getContentInDeg());
			}
		}
		
		getPointingPatternTableModel().fireTableStructureChanged();
	}

	/**
	 * Sets the offset unit
	 * @param unit
	 */
	public void setOffsetUnit(String unit) {
		// Does nothing if there is no document. Absolute pointings are left untouched.
		if(document == null){return;} //guard code
		
		PointingPatternI pp = getPointingPattern();
		for(SkyCoordinates sc : pp.getPhaseCenterCoordinates()){
			if(sc.isOffsetCoordinates()){
				// The value is read in the new unit before the unit is switched, so the angle is
				// kept. For example, 60 in arcsec re-expressed in arcmin becomes content 1 with
				// unit arcmin.
				double val = sc.getLatitude().getContentInUnits(unit);
				sc.getLatitude().setContent(val);
				sc.getLatitude().setUnit(unit);
				val = sc.getLongitude().getContentInUnits(unit);
				sc.getLongitude().setContent(val);
				sc.getLongitude().setUnit(unit);
			}
		}
	}
	/**
	 * The offset unit is what is chosen as a desired unit of positions regardless 
	 * of whether the pointing coordinates happen to be offsets or not.
	 * @return The offset unit from the {@link PointingPatternI} object. If the pointing pattern is null, will return the default unit.
	 */
	public String getDisplayedOffsetUnit() {
		// Falls back to the interface default only when there is no pattern.
		String ret = PointingPatternI.DEFAULT_OFFSETANGLE_UNIT;
		PointingPatternI pp = getPointingPattern();
		if(pp != null){
			ret = pp.getOffsetAngleUnit();
		}
		return ret;
	}

	
	/**
	 * Call this method to reset the display of the pointing pattern table.
	 */
	public void resetPointingPatternTable() {
		// The converter is anchored at the source coordinates. Each pointing is then converted
		// into offset or absolute form according to the pattern's current flag.
		PointingPatternI pp = getPointingPattern();
		boolean offset = pp.isOffsetPointingPattern();
		PointingCoordsConverter converter = new PointingCoordsConverter();
		converter.setOrigin(pp.getSourceCoordinates());
		for(SkyCoordinates sc : pp.getPhaseCenterCoordinates()){
			converter.convert(sc, offset);
		}
		
		// The sexagesimal display depends on the offset flag that may just have changed, so it is
		// recomputed before the table is refreshed.
		resetSexagesimal();
		//fire the change to update table
		getPointingPatternTableModel().fireTableStructureChanged();
	}

	/**
	 * Convenience method.
	 * Synchronizes the tables's sexagesimal attribute.
	 */
	public void resetSexagesimal() {
		PointingPatternI pp = getPointingPattern();
		// Sexagesimal display applies only to absolute patterns whose source system is equatorial.
		// Offsets and other systems are shown as plain numbers.
		boolean sexagesimal = !pp.isOffsetPointingPattern() &&
							SkyCoordinates.isEquatorial(pp.getSourceCoordinates().getSystem());
		
		getPointingPatternTableModel().setSexagesimal(sexagesimal);
    }

	/**
	 * Add a pointing to the pointing pattern.
	 * @param row at which the addition is to be done, or -1 to append.
	 * @param offset
	 * @return the added coordinates, or null if there is no pointing pattern.
	 */
	public SkyCoordinates addPointing(int row, boolean offset) {
		// Works only when a pattern exists and reports itself as a pointing pattern. Otherwise it
		// returns null and leaves the table unchanged.
		PointingPatternI pp = getPointingPattern();

		if(pp != null &&  pp.isPointingPattern()){
			SkyCoordinates coords = SkyCoordinates.createAbsoluteCoordinates();
			coords.getLatitude().setContent(DEFAULTCOORD);
			coords.getLongitude().setContent(DEFAULTCOORD);
			// Offset pointings are marked relative and given the displayed offset unit, so the
			// zero values are read in the same unit as the other rows.
			if (offset) {
				coords.setType(SkyCoordinates.TYPE_RELATIVE);
				coords.getLatitude().setUnit(getDisplayedOffsetUnit());
				coords.getLongitude().setUnit(getDisplayedOffsetUnit());
			}
			if(row == -1){
				// Appending uses the current table row count as the index. For example, with 4
				// rows the pointing goes to index 4 and rows 4..4 are reported inserted.
				row = getPointingCount();
			}
			getPointingPattern().addPhaseCenterCoordinates(row, coords);
			// The insertion event is fired after the pattern changes, so the table finds the new
			// row when it re-reads.
			getPointingPatternTableModel().fireTableRowsInserted(row, row);
			updateNpointingsFeedback();
			return coords;
		}
		return null;
	}
	
	/**
	 * Deletes a pointing from this pointing pattern
	 */
	public void deletePointing(int row) {
		PointingPatternI pp = getPointingPattern();
		
		if(pp != null && pp.isPointingPattern()) {
			// -1 is treated as no row and ignored. Any other row is looked up in the pattern
			// before the table is told.
			if (row != -1){
				SkyCoordinates coords = pp.getPhaseCenterCoordinates(row);
				// update  table to ensure that all needed listeners are aware
				getPointingPatternTableModel().fireTableRowsDeleted(row, row);
				// remove the coords from PointingPattern
				pp.removePhaseCenterCoordinates(coords);
				// The count is republished after the removal so it reflects the new row total.
				updateNpointingsFeedback();
			}
		}
	}
	
	public void deleteAllPointings(){
		PointingPatternI pp = getPointingPattern();
		if(pp != null  && pp.isPointingPattern()) {
			// The count is read once before removing, because the table row count shrinks as
			// pointings go. The loop then removes index 0 that many times.
			int numberOfPointings = getPointingCount();
			for(int i = 0; i < numberOfPointings; i++){
				pp.removePhaseCenterCoordinates(pp.getPhaseCenterCoordinates(0));
			}
			updateNpointingsFeedback();
		}
	}
	
	/**
	 * Returns the pointing at the position indicated.
	 * @param index the position at which pointing has to be returned.
	 * @return null if do not find one.
	 */
	public SkyCoordinates getPointing(int index)  {
		// An index outside the pattern is reported as null rather than thrown, as is the case with
		// no pointing pattern.
		PointingPatternI pp = getPointingPattern();
		if(pp != null  && pp.isPointingPattern()) {
			try{
				return pp.getPhaseCenterCoordinates(index);
			}catch(IndexOutOfBoundsException ioob){
				return null;
			}
		} 
		return null;
    }
	
	public SkyCoordinates[] getPointings(){
		PointingPatternI pp = getPointingPattern();
		if(pp != null  && pp.isPointingPattern()) {
			return pp.getPhaseCenterCoordinates();
		}
		// An empty array instead of null lets callers loop over the result without a check.
		return new SkyCoordinates[0];
	}
	
	public int getPointingCount(){
		TableModel tm = getPointingPatternTableModel();
		// Counts table rows. This equals the pattern's pointings only while the table model
		// reflects the current document.
		return tm == null ? 0 : tm.getRowCount();
	}
	
	
	/**
	 * Unlike setDocument, just sets document of the model but performs no updates
	 * to UI.
	 */
	@Override
	public void setonlyDocument(Object document) {
		// A null document clears the model and returns before any table refresh.
		if (document == null) {
			this.document = null;
			return;
		}
		// A TargetParameters is replaced by its pointing pattern. Any other type leaves the
		// previous document in place, though the refresh below still runs.
		if (document instanceof PointingPatternI) {
			this.document = document;
		} else if (document instanceof TargetParameters) {
			TargetParameters tp = (TargetParameters) document;
			this.document = tp.getPointingPattern();
		}
		refreshSexagesimal();
		ppTableModel.fireTableStructureChanged();
	}

	@Override
	public void setDocument(Object document) {
		// Stores the document and then pushes all its values to the editors, unlike
		// setonlyDocument.
		setonlyDocument(document);
		publish();
	}
	
	public void refreshSexagesimal() {
		// Uses the source coordinates' own system. Does nothing without a pattern.
		PointingPatternI pp = getPointingPattern();
		if ( pp == null )
			return;
		
		String sys = pp.getSourceCoordinates().getSystem();
		refreshSexagesimal(sys);
	}
	
	/**
	 * Lets a caller supply the system to judge by instead of reading the source's current one. The
	 * rule is the same: equatorial and not offset.
	 */
	public void refreshSexagesimal(String sys) {
		PointingPatternI pp = getPointingPattern();
		if ( pp == null ) return;
		
		boolean offset = pp.isOffsetPointingPattern();
		ppTableModel.setSexagesimal(!offset && SkyCoordinates.isEquatorial(sys));
		
	}
	
    public boolean isMosaic() {
		final PointingPatternI pp = getPointingPattern();
		if(pp == null){
			// With no pattern the model reports mosaic as true.
			return true;
		}
		return pp.isMosaic();
    }

    public void setIsMosaic(boolean newValue) {
        
        final PointingPatternI pp = getPointingPattern();
        // Silently ignored when there is no pattern.
        if(pp != null){
            pp.setIsMosaic(newValue);
        }
    }
	/**
     * Method to export phase center coordinates to a file.
     * 
     * @param outputFile
     *            Output File.
     * @param absCoordsType
     *            Type to which the absolute coordinates are to be exported. Cannot be null.
     */
	public void exportAbsoluteCoordsToFile(File outputFile, AbsoluteCoordsFormat absCoordsType)
    {
    	// Checks run in this order: file, format, format membership, then the pattern. Each
    	// failure throws before the file is opened, so an invalid call leaves any existing file
    	// untouched.
    	if(outputFile == null) {
    		throw new NullPointerException(
    				"Illegal argument. The argument cannot be null: outputFile");
    	}
    	
    	if(absCoordsType == null) {
    		throw new NullPointerException(
    				"Illegal argument. The argument cannot be null: absCoordsType");
    	}
    	
    	if(!EnumSet.of(AbsoluteCoordsFormat.DEGREES,
				AbsoluteCoordsFormat.RADIANS,
				AbsoluteCoordsFormat.SEXAGESIMAL).contains(
				absCoordsType)) {
			throw new IllegalArgumentException(
					"Unknown absCoordsType has been specified : "
							+ absCoordsType);
		}
    	
    	PointingPatternI pointingPattern = getPointingPattern();
    	if (pointingPattern == null) {
    		throw new NullPointerException("No pointing pattern found when one is expected");
    	}
    	
    	FileWriter writer = null;
    	try {
    		// FileWriter creates or overwrites the file. The header goes first, then one line per
    		// pointing.
    		writer = new FileWriter(outputFile);
    		assert (writer != null);
    		writeHeader(writer);
    		
    		if(pointingPattern.isAbsolutePointingPattern()) {
    			// Absolute pointings are formatted directly. Longitude comes first, under the RA
    			// heading, e.g. "83.6,22.0,Absolute,DEGREES".
    			for (SkyCoordinates coords : getPointings()) {
    				String line = new String();
    				try {
    					switch (absCoordsType) {
    					case SEXAGESIMAL:
    						line += coords.getLongitude().toHHMMSS()+",";
    						line += coords.getLatitude().toDDMMSS()+",";
    						break;
    					case DEGREES:
    						line += Double.toString(coords.getLongitude().getContentInDeg())+",";
    						line += Double.toString(coords.getLatitude().getContentInDeg())+",";
    						break;
    					case RADIANS:
    						line += Double.toString(coords.getLongitude().getContentInUnits(Longitude.UNIT_RAD))+",";
    						line += Double.toString(coords.getLatitude().getContentInUnits(Latitude.UNIT_RAD))+",";
    						break;
    					default:
    						throw new IllegalArgumentException(
									"Unknown absCoordsType type specified: "
											+ absCoordsType);
    					}
    				} catch (OutOfRangeException e) {
    					{
    						String msg =
    							"Pointing coordinates out of range for "+coords.toString()+".\n"+
    							"Please check your system coordinates.";
    						GUIUtilities.error(DIALOG_OUT_OF_RANGE, msg);
    					}

    				} catch (InvalidCoordException e) {
    					{
    						String msg =
    							"Invalid pointing coordinates for "+coords.toString()+".\n"+
    							"Please check your system coordinates.";
    						GUIUtilities.error(DIALOG_INVALID_COORDS, msg);
    					}

    				}
    				// now dump the details for this line
    				writer.write(line);
    				writer.write(PointingStorageFormat.ABSOLUTECOORDS.getLabel() + "," + absCoordsType + "\n");
    			}
    		} 
    		else {
    			// For an offset pattern, each pointing is first turned into absolute coordinates
    			// relative to the source, and those are formatted the same way as above.
    			SkyCoordinates sourceCoordinates = pointingPattern.getSourceCoordinates();
    			assert (sourceCoordinates != null);
    			for (SkyCoordinates coords : getPointings()) {
    				String line = new String();
    				try {
    					switch (absCoordsType) {
    					case SEXAGESIMAL:
    						line += coords.getAbsoluteCoordinates(sourceCoordinates).getLongitude().toHHMMSS()+",";
    						line += coords.getAbsoluteCoordinates(sourceCoordinates).getLatitude().toDDMMSS()+",";
    						break;
    					case DEGREES:
    						line += Double.toString(coords.getAbsoluteCoordinates(sourceCoordinates).getLongitude().getContentInDeg())+",";
    						line += Double.toString(coords.getAbsoluteCoordinates(sourceCoordinates).getLatitude().getContentInDeg())+",";
    						break;
    					case RADIANS:
    						line += Double.toString(coords.getAbsoluteCoordinates(sourceCoordinates).getLongitude().getContentInUnits(Longitude.UNIT_RAD))+",";
    						line += Double.toString(coords.getAbsoluteCoordinates(sourceCoordinates).getLatitude().getContentInUnits(Latitude.UNIT_RAD))+",";
    						break;
    					default:
    						throw new IllegalArgumentException(
    								"Unknown absCoordsType type specified: "
    								+ absCoordsType);
    					}
    				} catch (OutOfRangeException e) {
    					{
    						String msg =
    							"Pointing coordinates out of range for "+coords.toString()+".\n"+
    							"Please check your system coordinates.";
    						GUIUtilities.error(DIALOG_OUT_OF_RANGE, msg);
    					}

    				} catch (InvalidCoordException e) {
    					{
    						String msg =
    							"Invalid pointing coordinates for "+coords.toString()+".\n"+
    							"Please check your system coordinates.";
    						GUIUtilities.error(DIALOG_INVALID_COORDS, msg);
    					}

    				}
    				// now dump the details for this line
    				writer.write(line);
    				writer.write(PointingStorageFormat.ABSOLUTECOORDS.getLabel() + "," + absCoordsType + "\n");
    			}
    		}
    		// Closing flushes the buffered text to disk and happens only after every line is
    		// written.
    		writer.close();
    	} catch (IOException ioe) {
    		{
    			// If the canonical path cannot be resolved, the message is shown without it.
    			String path = "";
    			try { path = outputFile.getCanonicalPath(); }
    			catch (IOException ioe2) {}

    			String msg =
    				"Problem occurred while writing pointing\n"+
    				"coordinates to "+path;
    			GUIUtilities.error(DIALOG_FILE_IO_ERROR, msg);
    		}
    	}
    	
    
    }
    
    /**
	 * Method to export phase center coordinates to a file.
	 * 
	 * @param outputFile
	 *            Output File.
	 * @param offsetCoordsType
	 *            Type to which the offsets are to be exported. Cannot be null.
	 */
	public void exportOffsetCoordsToFile(File outputFile, OffsetCoordsFormat offsetCoordsType)
	{
		// Unlike the absolute export, the pattern is checked first, before the arguments.
		PointingPatternI pointingPattern = getPointingPattern();
		if (pointingPattern == null) {
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: pointingPattern");
		}
		
		if (outputFile == null) {
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: outputFile");
			
		}
		
		if(offsetCoordsType == null) {
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: offsetCoordsType");
		}
		
		if(!EnumSet.of(OffsetCoordsFormat.DEGREES,OffsetCoordsFormat.ARCMINS, 
				OffsetCoordsFormat.ARCSECS).contains(offsetCoordsType)) {
			throw new IllegalArgumentException("Unknown absCoordsType has been specified: "
					+ offsetCoordsType);
		}
		
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(outputFile);
			writeHeader(writer);
			assert (writer != null);
			// An absolute pattern is exported as offsets from the source. For example, a pointing
			// 30 arcsec east of the source gives a line such as "30.0,0.0,Offset,ARCSECS".
			if (pointingPattern.isAbsolutePointingPattern()) {
				SkyCoordinates sourceCoordinates = pointingPattern.getSourceCoordinates();
				assert (sourceCoordinates != null); 

				for (SkyCoordinates coords : getPointings()) {
					String line = new String();
					switch (offsetCoordsType) {
					case ARCSECS:
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC))+",";
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC))+",";
						break;
					case DEGREES:
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLongitude().getContentInDeg())+",";
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLatitude().getContentInDeg())+",";
						break;
					case ARCMINS:
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLongitude().getContentInUnits(Longitude.UNIT_ARCMIN))+",";
						line += Double.toString(coords.getOffsetCoordinates(
								sourceCoordinates).getLatitude().getContentInUnits(Latitude.UNIT_ARCMIN))+",";
						break;
					default:
						throw new IllegalArgumentException(
								"Unknown offsetCoordsType type specified: "
										+ offsetCoordsType);
					}
					// now dump the details for this line
					writer.write(line);
					writer.write(PointingStorageFormat.OFFSETCOORDS.getLabel() + "," + offsetCoordsType + "\n");
				}
				writer.close();
			} else {
				// An offset pattern already holds offsets, so its values are read directly in the
				// requested unit.
				for (SkyCoordinates coords : getPointings()) {
					String line = new String();
					switch (offsetCoordsType) {
					case ARCSECS:
						line += Double.toString(coords.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC))+",";
						line += Double.toString(coords.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC))+",";
						break;
					case DEGREES:
						line += Double.toString(coords.getLongitude().getContentInDeg())+",";
						line += Double.toString(coords.getLatitude().getContentInDeg())+",";
						break;
					case ARCMINS:
						line += Double.toString(coords.getLongitude().getContentInUnits(Longitude.UNIT_ARCMIN))+",";
						line += Double.toString(coords.getLatitude().getContentInUnits(Latitude.UNIT_ARCMIN))+",";
						break;
					default:
						throw new IllegalArgumentException(
								"Unknown offsetCoordsType type specified: "
										+ offsetCoordsType);
					}
					// now dump the details for this line
					writer.write(line);
					writer.write(PointingStorageFormat.OFFSETCOORDS.getLabel() + "," + offsetCoordsType + "\n");
				}
				writer.close();
			}
		} catch (IOException ioe) {
			{
				String path = "";
				try { path = outputFile.getCanonicalPath(); }
				catch (IOException ioe2) {}

				String msg =
					"Problem occurred while writing pointing\n"+
					"coordinates to "+path;
				GUIUtilities.error(DIALOG_FILE_IO_ERROR, msg);
			}

		}
	}
    
	/**
	 * Writes the column titles, then a line that marks the end of the header. Both export methods
	 * call it right after opening the file.
	 */
	private void writeHeader(FileWriter writer) throws IOException
	{
		writer.write("RA , Dec, Coordinate Type, Coordinate Units\n");
		writer.write("--   This signals end of the header\n");
	}
    
    
    /**
     * Adds a set of coordinates from a file.
     * 
     * @param file
     * @param append
     */
   public void importPointingsFromFile(File file, boolean append)
    {
       // The loader splits fields on commas. An I/O error or an unsuccessful read returns quietly
       // and leaves the pattern unchanged.
       if(file == null){
    	   throw new NullPointerException("Illegal argument. The argument cannot be null: file");
       }
    	
       IndividualPointingsTableLoader loader = new IndividualPointingsTableLoader();
        Boolean fileReadOkay;
        try {
            fileReadOkay = loader.loadList(file, ",");
        }
        catch (IOException e) {
            return;
        }
        
        if (!fileReadOkay.booleanValue()) {
            return;
        }
            
        // Wipe the existing list if "append" is false
        if (!append) {
        	deleteAllPointings();
        }
            
        // An empty loaded list adds nothing. With append false the pattern then ends up empty.
        if (!loader.getList().isEmpty()) {
            addToParent(loader.getList());
        }
    }



/**
 * Adds a list of SkyCoordinates to the parent.
 * 
 * @param list
 */
 private void addToParent(List list)  {
	 // The list is checked before the pattern. When no pointing pattern is available the list is
	 // dropped without error.
	 PointingPatternI pointingPattern = getPointingPattern();
	 if(list == null){
		 throw new NullPointerException("Illegal argument. The argument cannot be null: list");
	 }
	 if(pointingPattern == null || !pointingPattern.isPointingPattern()){
		 //if no pointing pattern available we cant add the pointings. 
		 return;
	 }
	 // Every imported coordinate is given the source's coordinate system, so it is interpreted in
	 // the target's frame.
	 String sourceSystem = pointingPattern.getSourceCoordinates().getSystem();
	 
	 Iterator<SkyCoordinates> pointings = list.iterator();
	 Boolean isOffsetCoordinates = null;
	 // The raw list is read as SkyCoordinates. A wrong element type becomes
	 // IllegalArgumentException, and the elements added before it stay in the pattern.
	 while (pointings.hasNext()) {
		 try {
			 SkyCoordinates coords = pointings.next();
			 // Set the system of the coordinate to that of the target
			 coords.setSystem(sourceSystem);
			 isOffsetCoordinates = coords.isOffsetCoordinates();
			 pointingPattern.addPhaseCenterCoordinates(coords);
		 }
		 catch (ClassCastException ex) {
			 throw new IllegalArgumentException("The list should contain only type SkyCoordinates");
		 }
	 }
	 // Reports rows 0 to size-1 as inserted. The publish call below also fires a full structure
	 // change.
	 getPointingPatternTableModel().fireTableRowsInserted(0, list.size()-1);
	 updateNpointingsFeedback();
	 // The offset flag of the last added coordinate decides the pattern's flag. It stays null, and
	 // nothing is set, only when the list was empty.
	 if ( isOffsetCoordinates != null ) // i.e. if we added anything
		 pointingPattern.setOffsetPointingPattern(isOffsetCoordinates.booleanValue());
	 // Republishing updates the offset selector, unit, mosaic box and count to match the imported
	 // state.
	 publish(); // update offset/absolute left-hand-side checkboxes
 }
 
}
