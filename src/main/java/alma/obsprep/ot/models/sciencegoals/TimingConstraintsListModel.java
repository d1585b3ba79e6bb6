package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.TimingConstraintsTableLoader;
import alma.obsprep.ot.editors.sciencegoals.TimingConstraintTableModel;
import alma.obsprep.ot.models.valuetypes.AbstractValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * This model controls the timing constraints table model for the Science Goal Editor.
 */
public class TimingConstraintsListModel extends Model {

	private static final FieldID TEMPORAL_PARAM_TABLE_FID = new FieldID("TemporalParameterTable");
	private static final FieldID tpCountLabelFID = new FieldID("tpCountLabelFID");
	
	private TimingConstraintTableModel tcTableModel = null;
	private TemporalParameters currentTimingConstraint = null;
	private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	/**
	 * Policy margin in whole days; the int cast drops any fraction, so a 7.5-day margin gives 7.
	 */
	private static final int MIN_ADVISED_TIME_MARGIN = (int)almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D);	
	
	private ValueUnitPairModel allowedMarginModel = new ValueUnitPairModel();

	
	public TimingConstraintsListModel(Object document) {
		super(document);
		registerSubModel(allowedMarginModel);		
		tcTableModel = new TimingConstraintTableModel(this);
	}
	
	/** Returns the non-visible model for this visible model. */
	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters) getDocument();
	}
	
	/** Returns the table model that the controller passes on to the visible view. */
	public TimingConstraintTableModel getTimingConstraintsTableModel() {
		return tcTableModel;
	}


	@Override
	public void publish() {
		allowedMarginModel.publish();
		fireTableDataChanged();
		publish(tpCountLabelFID, Integer.valueOf(getTemporalParametersCount()));
		// The count label is always published, but the table list is published only when it has
		// entries.
		if (getTemporalParametersCount() > 0)
		  publish(TEMPORAL_PARAM_TABLE_FID, getPerformanceParameters().getTemporalParameters());
	}
	
	/** Fires table change event */
	private void fireTableDataChanged() {
		getTimingConstraintsTableModel().fireTableDataChanged();
	}
	
	@Override
	public void setDocument(Object document) {
		// The document is swapped before the structure event and publish, so the table and count
		// label are rebuilt from the new PerformanceParameters.
		this.document = document;
			tcTableModel.fireTableStructureChanged();
			publish();
	}

	/** 
	 * Insert a temporal parameter in the position before that for row: add after last if row is -1
	 * @param row
	 */
	public void addTemporalParameters(int row) {
		TemporalParameters tParam = TemporalParameters.createTemporalParameters();				
		ZonedDateTime now = TemporalParameters.nowInUTC();			   
	    ZonedDateTime tomorrow = now.plusDays(1);
	    // The new constraint starts one day from now and ends MIN_ADVISED_TIME_MARGIN days after
	    // that start. With a 7-day margin it runs from now+1 to now+8 days.
	    ZonedDateTime afterAnAppropriateMargin = tomorrow.plusDays(MIN_ADVISED_TIME_MARGIN);
	    tParam.setStartTimeInDate(tomorrow);
	    tParam.setEndTimeInDate(afterAnAppropriateMargin);
	    // Integer division rounds down: a margin of 7 gives 3 days, and a margin of 1 gives 0.
	    int DEFAULT_TIME_MARGIN = MIN_ADVISED_TIME_MARGIN / 2;
	    tParam.setAllowedMargin(Time.createTime(DEFAULT_TIME_MARGIN, Time.UNIT_D));
			
		// A row of -1 means append after the last entry.
		if(row == -1){
			row = getTemporalParametersCount();
		}
		// get the first timing constraint in the list to use as a template for the
		// note
			if (getPerformanceParameters().getTemporalParametersCount() > 0) {
					TemporalParameters template = getPerformanceParameters().getTemporalParameters(0);
					tParam.setNote(template.getNote());
			}
		
		// The document gets the row before the insert event, so listeners see it when they read
		// the new row.
		getPerformanceParameters().addTemporalParameters(row,tParam);
		getTimingConstraintsTableModel().fireTableRowsInserted(row, row);
	}

	public TemporalParameters getTemporalParameters(int row){
		return getPerformanceParameters().getTemporalParameters(row);
	}
	
	/** 
	 * Append a Temporal Parameter at end of list
	 * @param tParam
	 */
	public void addTemporalParameters(TemporalParameters tParam) {
		int row = getTemporalParametersCount();
		getPerformanceParameters().addTemporalParameters(row, tParam) ;
		getTimingConstraintsTableModel().fireTableRowsInserted(row, row);
	}

	/**
	 * Delete Temporal Parameter at row.
	 * @param row
	 */
	public void deleteTemporalParameters(int row){
		// A row of -1 means nothing is selected, and nothing is deleted.
		if(row != -1){
			PerformanceParameters performanceParameters = getPerformanceParameters();
			if(performanceParameters == null) 
				return;
			
			TemporalParameters tParam = performanceParameters.getTemporalParameters(row);
			performanceParameters.removeTemporalParameters(tParam);
			getTimingConstraintsTableModel().fireTableRowsDeleted(row, row);
		}
	}
		
	/**
	 * Swaps two temporal params at locations
	 * @param row1 Moved Down
	 * @param row2 Moved Up
	 */
	private void swapParams(int row1, int row2) {
		PerformanceParameters pp = getPerformanceParameters();
		if(pp != null){
			// The entry at row2 is taken out and reinserted at row1. Callers only pass adjacent
			// rows, so this swaps the two.
			TemporalParameters tParam = pp.getTemporalParameters(row2);
			pp.removeTemporalParameters(tParam);
			pp.addTemporalParameters(row1, tParam);
			getTimingConstraintsTableModel().fireTableRowsUpdated(row1,row2);
		}
	}
	
	/**
	 * Clears temporal params from parent and this model
	 */
	public void clearTemporalParameters() {		
		// The current constraint is cleared even when there is no document.
		setCurrentTimingConstraint(null);
		PerformanceParameters pp = getPerformanceParameters();
		if (pp == null) return;
		pp.clearTemporalParameters();		
		fireTableDataChanged();	
		publish();// update the GUI
	}
	
	/**Action listener used to move an element in the temporal parameters list down*/
	public void downTemporalParameters(int row){
		// The last row and -1 are ignored, because there is nothing below them to swap with.
		if(row != -1 && row < getTemporalParametersCount() - 1)	swapParams(row, row+1);
	}

	/**
	 * @return	Number of temporal parameters in the list
	 */
	public int getTemporalParametersCount() {
		// With no document the count is 0, without calling getPerformanceParameters.
		return document == null ? 0 :getPerformanceParameters().getTemporalParametersCount();
	}
	
	/** Returns the number of timing constraints*/
	public int getTimingConstraintsTableRowCount(){
		TableModel tm = getTimingConstraintsTableModel();
		return tm ==null ? 0 : tm.getRowCount();				
	}	

	@Override
	public Object update(Editor ed, FieldID fid, Object val) {
			// Edits are passed back unchanged and nothing is stored here.
			return val;
	}

	/**getter method for current timing constraint for this model*/
	public TemporalParameters getCurrentTimingConstraint() {
		return currentTimingConstraint;
	}

	/**
	 * @setter method for current timing constraint for this model
	 */
	public void setCurrentTimingConstraint(Object value) {
		// The value must be a TemporalParameters or null. Null leaves the margin sub-model bound
		// to its previous document.
		currentTimingConstraint = (TemporalParameters) value;
		if (currentTimingConstraint != null) {
			allowedMarginModel.setDocument(currentTimingConstraint.getAllowedMargin());
		}
	}

	public AbstractValueUnitPairModel getAllowedMarginModel() {
		return allowedMarginModel;
	}
	
	/**
	 * Updates timing constraint corresponding to note field
	 */
	public void updateAssociatedeNote(String newValue) {
		TemporalParameters tp = getCurrentTimingConstraint();
		if (tp != null) {
			tp.setNote(newValue);
		}
	}

	/**
	 * imports timing constraints from a file
	 * @param File file
	 * @param boolean append
	 *             
	 * @return void
	 */
	public void importTimingConstraintsFromFile(File file, boolean append) {
		if (file == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: file");
		
		TimingConstraintsTableLoader loader = new TimingConstraintsTableLoader();
		Boolean fileReadOkay;
		try {
			// The file is read as comma-separated values. A read error or a false result returns
			// before anything is cleared, so a failed import keeps the existing list.
			fileReadOkay = loader.loadList(file, ",");			
		} catch (IOException e) {
			return;
		}
		
		if(!fileReadOkay)
			return;
		
		// Replacing the list only happens after a successful read.
		if (append == false)
			clearTemporalParameters();
		
		if(!loader.getList().isEmpty()){
			addToParent(loader.getList());
		}
	}

	/**
	 * add timing constraints to model
	 * @param list list
	 *             
	 * @return void
	 */
	private void addToParent(List<TemporalParameters> list) {
		PerformanceParameters pp = getPerformanceParameters();
		if (list == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: list");
		Iterator<TemporalParameters> timingConstraints = list.iterator();
		TemporalParameters tp;
		while(timingConstraints.hasNext()){
			tp = TemporalParameters.createTemporalParameters();
			try{
				tp = timingConstraints.next();
				// Each entry is appended at the end of the list.
				pp.addTemporalParameters(tp);
			}catch(ClassCastException e){
				throw new IllegalArgumentException("The list should contain only type TemporalParameters");
			}	
		}
		getTimingConstraintsTableModel().fireTableRowsInserted(0, list.size()-1);
		publish();
	}
}
