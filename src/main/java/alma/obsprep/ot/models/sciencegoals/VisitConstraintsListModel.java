package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.sciencegoals.VisitConstraintTableModel;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Time;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * This model controls the visit constraints table model for the Science Goal Editor.
 */
public class VisitConstraintsListModel extends Model  implements ModelChangeSubscriber {
	private static final FieldID START_TIME_FID = new FieldID("VisitConstraintEditor.startTime");
	private static final FieldID FIXED_START_FID = new FieldID("VisitConstraintEditor.isSpecificDateFID");
	public static final FieldID VISIT_ID_FID = new FieldID("VisitConstraintEditor.visitFID");
	private static final FieldID PREVIOUS_VISIT_FID = new FieldID("VisitConstraintEditor.previousVisitFID");
	public static final FieldID CLOSE_BUTTON_FID = new FieldID("VisitConstraintEditor.okButtonFID");
	public static final FieldID VISIT_CONSTRAINT_FID = new FieldID("VisitConstraintEditor.CurrentVisitConstraint");

	public static final FieldID VISIT_CONSTRAINT_TABLE_FID = new FieldID("VisitConstraintTable");
	private static final FieldID	tpCountLabelFID = new FieldID("tpCountLabelFID");
	
	private static final String SPECIFIC_START_LABEL = "Specific Date";
	
	private static final int VISIT_ID_NONE = 0;	//constant to represent the Visit ID of "no previous dependency"
	
	private VisitConstraint currentVisitConstraint = null;	
	private VisitConstraintTableModel vcTableModel = null;	
	private static final DialogId DIALOG_ORDER_IMPOSSIBLE = new DialogId( "VisitConstraints.ImpossibleOrder");

	private ValueUnitPairModel requiredDelayModel = new ValueUnitPairModel();
	private ValueUnitPairModel allowedMarginModel = new ValueUnitPairModel();	
	private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	/**
	 * Policy margin in whole days; the cast drops any fraction.
	 */
	private static final int MIN_ADVISED_MARGIN = (int)almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D);	

	/**
	 * @return the requiredDelayModel
	 */
	public ValueUnitPairModel getRequiredDelayModel() {
		return requiredDelayModel;
	}

	/**
	 * @return the allowedMarginModel
	 */
	public ValueUnitPairModel getAllowedMarginModel() {
		return allowedMarginModel;
	}

	/**
	 * Constructor for the visit constraints list model
	 * @param document object
	 */
	public VisitConstraintsListModel(Object document) {
		super(document);
		vcTableModel = new VisitConstraintTableModel(this);
		
		registerSubModel(allowedMarginModel);
		registerSubModel(requiredDelayModel);
	}

	/**getter method for current visit constraint*/
	public VisitConstraint getCurrentVisitConstraint() {
		return currentVisitConstraint;
	}
	
	/** Returns the non-visible model for this visible model. */
	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters) getDocument();
	}
	
	/** Returns the table model that the controller passes on to the visible view. */
	public VisitConstraintTableModel getVisitConstraintsTableModel() {
		return vcTableModel;
	}


	@Override
	public void publish() {
		allowedMarginModel.publish();
		requiredDelayModel.publish();
		fireTableDataChanged();
		publish(tpCountLabelFID, Integer.valueOf(getVisitConstraintCount()));
		if (getVisitConstraintCount() > 0)
		  publish(VISIT_CONSTRAINT_TABLE_FID, getPerformanceParameters().getVisitConstraint());
	}
	
	/** Fires table change event */
	private void fireTableDataChanged() {
		getVisitConstraintsTableModel().fireTableDataChanged();
	}
	
	@Override
	/** initialize data, set up current instance variables etc */
	public void setDocument(Object document) {
		this.document = document;
		// A fresh current constraint is installed so that update() and getPreviousVistIds have a
		// target after the document changes.
		setCurrentVisitConstraint(VisitConstraint.createVisitConstraint());
		vcTableModel.fireTableStructureChanged();
	}

	/**
	 * Inserts default visit constraint at specified row position in list
	 */
	public void addVisitConstraint(int row) {
			setCurrentVisitConstraint(VisitConstraint.createVisitConstraint());
			VisitConstraint thisVisit = getCurrentVisitConstraint();
			
		    // The current constraint's own id is excluded from the maximum, so the new id is one
		    // above all the other visits.
		    int newId = getNextFreeVisitId();
		    thisVisit.setVisitId(newId);
		    thisVisit.setIsFixedStart(false);
		    //setting the allowed margin and minimum required delay field values		  		    		   		   		   
		    int DEFAULT_TIME_MARGIN = MIN_ADVISED_MARGIN / 2;
		    thisVisit.setAllowedMargin(Time.createTime(DEFAULT_TIME_MARGIN, Time.UNIT_D));
		    
		    // Later visits default to following the previous id after a full margin of delay.
		    // Visit 1 has no predecessor and zero delay. With a 7-day margin, visit 3 gets
		    // previous 2, a 7-day delay and a 3-day allowed margin.
		    if (newId > 1) {
		    	thisVisit.setRequiredDelay(Time.createTime(MIN_ADVISED_MARGIN, Time.UNIT_D));
		    	thisVisit.setPreviousVisitId(newId - 1);
		    	
		    } else {
		    	thisVisit.setRequiredDelay(Time.createTime(0.0, Time.UNIT_D));
		    	thisVisit.setPreviousVisitId(0); // default is no previous visit
		    }
		    // rebind the delay and margin sub-models to the default time objects
		    setCurrentVisitConstraint(thisVisit);
		    //Update local list
		    getPerformanceParameters().addVisitConstraint(row, thisVisit);
		    
			// Update JTable
		    getVisitConstraintsTableModel().fireTableRowsInserted(row, row);
	}
	
	public VisitConstraint getVisitConstraint(int row){
		return getPerformanceParameters().getVisitConstraint(row);
	}
	
	/** 
	 * Append a Visit Constraint at end of list
	 * @param tParam
	 */
	public void addVisit(VisitConstraint tParam) {
		int row = getVisitConstraintCount();
		getPerformanceParameters().addVisitConstraint(row, tParam) ;
		getVisitConstraintsTableModel().fireTableRowsInserted(row, row);
	}

	/**
	 * Deletes the visit constraint at specified row position in list;
	 * And remove any dependencies to this visit on other visits (table cells). 
	 * @param row
	 */
	public void deleteVisitConstraint(int row){
		if(row != -1){			
			VisitConstraint vc = getPerformanceParameters().getVisitConstraint(row);
			int visitId = vc.getVisitId();
			// Dependents are reset before removal, so the reordering times them from now instead
			// of failing on the missing id.
			removeConstraintDepenciesOnDeletedRow(visitId);
			getPerformanceParameters().removeVisitConstraint(vc);
			// Reordering renumbers the remaining ids to 1..n in start-time order.
			orderVisitConstraints();
			getVisitConstraintsTableModel().fireTableRowsDeleted(row, row);			
		}
	}
		
	/**
	 * Clears local list and parent object list
	 * note: is not very usual. It corresponds to a 'clear' operation on the window
	 */
	public void  clearVisitConstraintList() {
		setCurrentVisitConstraint(null);
		PerformanceParameters performanceParameters = getPerformanceParameters();
		// The table event and publish still run when there is no document.
		if(performanceParameters != null) performanceParameters.clearVisitConstraint();
		//delete item from 'table model'
		fireTableDataChanged();
		publish();// update the GUI
	}
	
	/**
	 * Utility to remove any dependencies to a deleted visit, by reseting any Visit Constraints referencing it
	 * as previous Visit.
	 * @param visitId
	 */
	private void removeConstraintDepenciesOnDeletedRow(int visitId) {
		
		for (VisitConstraint currentVC : getPerformanceParameters().getVisitConstraint() ) {
			int previousVisitId = currentVC.getPreviousVisitId();
			if ( previousVisitId == visitId) {
				// VISIT_ID_NONE makes this visit a root that is timed from now.
				currentVC.setPreviousVisitId( VISIT_ID_NONE);
			}
			
		}
		
	}
	
	/**
	 * Swaps two visit constraints 
	 * @param row1 Moved Down
	 * @param row2 Moved Up
	 */
	private void swapParams(int row1, int row2) {
		PerformanceParameters pp = getPerformanceParameters();
		if(pp != null){
			VisitConstraint vc = pp.getVisitConstraint(row2);
			pp.removeVisitConstraint(vc);
			pp.addVisitConstraint(row1, vc);
			getVisitConstraintsTableModel().fireTableRowsUpdated(row1,row2);			
		}
	}
	
	/**
	 * Re-orders the visit constraints
	 */
	public void orderVisitConstraints() {		
		PerformanceParameters pp = getPerformanceParameters();		
		int noOfConstraints = pp.getVisitConstraintCount();
		//map of constraints by VisitId, for quck lookup
		Hashtable<Integer,VisitConstraint> constraintsByVisitId = new Hashtable<Integer,VisitConstraint>();
		for ( VisitConstraint constraint : pp.getVisitConstraint() ) {
			constraintsByVisitId.put(constraint.getVisitId(),constraint);
		}
		Hashtable<Integer, ZonedDateTime> calculatedDates = new Hashtable<Integer, ZonedDateTime>();
		TreeMap<ZonedDateTime, VisitConstraint>  constrMap = new TreeMap<ZonedDateTime, VisitConstraint>();
		// calculate visit start times for each constraint, then sort them
		int stillMissing = noOfConstraints;
		int lastResult = noOfConstraints + 1;
		// Id 0 is seeded with now, so visits whose previous id is 0 resolve in the first pass.
		calculatedDates.put(VISIT_ID_NONE,VisitConstraint.nowInUTC()); //adding a visitId 0 / None as a 'root to dependencies
		// lastResult starts at n+1, so the first pass always runs. Passes repeat while each one
		// resolves more visits. When a pass leaves the same count missing, as with a cycle or a
		// reference to an absent id, the loop stops.
		while (stillMissing < lastResult) {
			
			//repeat processing to get Start times for all 
			lastResult = stillMissing;	// the last time we ran through this we had these many missing results. 
										// if we have the same number, we're out of luck.
			stillMissing = 0; // counter for the number of Visit Constraints that have not been processed yet.
			
			for ( Integer id : constraintsByVisitId.keySet() )  {
				if ( calculatedDates.containsKey(id ) ) {	//already a start time for this visit.
					
				} else {								// have to calculate a start time for this visit
					VisitConstraint aConstraint = constraintsByVisitId.get(id);
					ZonedDateTime calcTime = VisitConstraint.nowInUTC();
					if (aConstraint.getIsFixedStart()) {
						 // to make sure that all the times are different, adding visitId as the milliseconds argument
						calcTime = aConstraint.getStartTimeInDate();
						// The visit id is added as milliseconds so equal times still give distinct
						// TreeMap keys. Ids 2 and 5 at 12:00:00 become .002 and .005, and neither
						// entry overwrites the other.
						calcTime = calcTime.plus( aConstraint.getVisitId(), ChronoUnit.MILLIS);												
						// Every key is normalised to UTC, so the TreeMap orders entries by instant
						// in one zone.
						ZonedDateTime startTime = ZonedDateTime.ofInstant(calcTime.toInstant(), ZoneOffset.UTC);
						constrMap.put(startTime, aConstraint);
						calculatedDates.put(aConstraint.getVisitId(), startTime);
						
					} else { // calculate Start time based on previous Visit.
						if ( calculatedDates.containsKey( aConstraint.getPreviousVisitId() ) ) {
							// A chained visit starts from its predecessor's computed time, which
							// already includes that visit's millisecond offset.
							calcTime =  calculatedDates.get(aConstraint.getPreviousVisitId());
							// convert to seconds as the RequiredDelay can be in Hours or Days
							int secsDiff = (int) Math.round( aConstraint.getRequiredDelay().getContentInUnits( Time.UNIT_S) );
							calcTime = calcTime.plus(secsDiff, ChronoUnit.SECONDS);
							calcTime = calcTime.plus( aConstraint.getVisitId(), ChronoUnit.MILLIS);												
							ZonedDateTime startTime = ZonedDateTime.ofInstant( calcTime.toInstant(), ZoneOffset.UTC);
							constrMap.put(startTime, aConstraint);
							calculatedDates.put(aConstraint.getVisitId(), startTime);
						} else {
							stillMissing++;		// the Visit Constraint has to be skipped for the time being.
						
						}
					}
				}			
			}			
		} 
		
		//reset continuous IDs and link them together.
		if (noOfConstraints > 1) {
			// If any visit could not be timed, the user is warned and the ids and order are left
			// unchanged. With one visit or none, this whole block is skipped and no renumbering
			// happens.
			if ( (constrMap.size() < constraintsByVisitId.size()) || (noOfConstraints <= 1) ) {
				GUIUtilities.warning(DIALOG_ORDER_IMPOSSIBLE,"The order of these visits is not possible");
				return;
			}
			
			Collection<VisitConstraint> values = constrMap.values();
	
			// newList holds the visits in ascending start time.
			VisitConstraint[] newList = values.toArray( new VisitConstraint[values.size()] );
			int numberOfRecords = values.size();
			//Since Visit Constraints in the table are linked in a 'chain' we would be overriding
			//values of IDs and PreviousIDs when reseting the IDs. 
			//to avoid this scenario, a temporarily new ID is generated for each Visit Constraint,
			//long enough to do not create a conflict on the new values for each Id.
			int baseUsed = numberOfRecords + 10;  
			// Worked numbers for 3 visits: the base is 13, the first pass sets temporary ids 14,
			// 15 and 16, and the second pass subtracts 13 to give 1, 2 and 3.
			for (int idx = 1 ;  idx < numberOfRecords + 1; idx++) {
				int oldValue = newList[idx - 1].getVisitId(); // arrays start with 0
				int newValue = idx + baseUsed;
				//replace original Id with a new ID (and the references in the PreviousVisitIds of other Visits).
				for ( VisitConstraint constraint : newList) {
					if ( constraint.getVisitId() == oldValue) {
						constraint.setVisitId(newValue);
					} else if ( constraint.getPreviousVisitId() == oldValue ) {
						constraint.setPreviousVisitId( newValue);
					}
				}
			}
			//now decrement all Visit Ids to the base value (blocking new conflicts). 
			for ( VisitConstraint constraint : newList) {

				constraint.setVisitId(constraint.getVisitId() - baseUsed);
				// A previous id of 0 means no previous visit, so it is kept as is.
				if (constraint.getPreviousVisitId() > 0) {
					constraint.setPreviousVisitId(constraint.getPreviousVisitId() - baseUsed);
				}
			
			}
			// The visits are stored back in start-time order.
			pp.setVisitConstraint( values.toArray(newList));
			getVisitConstraintsTableModel().fireTableDataChanged();		
		}
	}

	/**
	 * Action listener used to move an element in the visit constraints list up
	 * @param row number
	 */
	public void upVisitConstraints(int row){	
		// Row 0 cannot move up, and -1 is ignored.
		if(row > 0) {
			swapParams(row - 1, row);
			}
	}
	
	/**
	 * Action listener used to move an element in the visit constraints list down
	 * @param row number
	 */
	public void downVisitConstraints(int row){
		if(row != -1 && row < getVisitConstraintCount() - 1){
			swapParams(row, row+1);
		}
	}

	/**
	 * @return	Number of visit constraints in the list
	 */
	public int getVisitConstraintCount() {
		return document == null ? 0 :getPerformanceParameters().getVisitConstraintCount();
	}
	
	/** Returns the number of visit constraints*/
	public int getVisitConstraintsTableRowCount(){
		TableModel tm = getVisitConstraintsTableModel();
		return tm ==null ? 0 : tm.getRowCount();				
	}

	@Override
	public Object update(Editor ed, FieldID fid, Object val) {
		// This assumes a current constraint exists; setDocument and addVisitConstraint provide
		// one.
		VisitConstraint cvc = getCurrentVisitConstraint();
			
		if ( fid.equals( FIXED_START_FID ) ) {
			// Only the "Specific Date" label selects a fixed start. Any other label makes the
			// start follow the previous visit.
			boolean isFixedStart = val.toString().equals (SPECIFIC_START_LABEL);
			cvc.setIsFixedStart(isFixedStart);
			
			// Switching to a fixed start with no start time fills in now, so the published
			// start-time field has a value.
			if ( isFixedStart && ((cvc.getStartTime() == null) || cvc.getStartTime().isEmpty()) ) {
				cvc.setStartTimeInDate(VisitConstraint.nowInUTC());
			} 
			String startTime  = cvc.getStartTime();
			publish(START_TIME_FID, startTime);
		} else if ( fid.equals( START_TIME_FID ) ) {
			cvc.setStartTime( (String) val);
		} else if  (fid.equals( PREVIOUS_VISIT_FID ) ){
			String strValue = val.toString();
			// "None" maps to 0. Any other text must be an integer, or parseInt throws
			// NumberFormatException.
			int visitId = "None".equals(strValue) || strValue == null ? 0 : Integer.parseInt( strValue); 
			cvc.setPreviousVisitId( visitId);
			// The new item in the 'combo box' is the same so there is no need to do publish()
			return strValue;
		}
		return val;
	}
	
	/** returns true if the current visit constraint is a fixed start, otherwise false */
	public boolean isFixedStart() {
		VisitConstraint cvc = getCurrentVisitConstraint();
		return (cvc == null ? false : cvc.getIsFixedStart() );
	}
	
	/** returns a free VisitID number, basically one greater than the current maximum Visit ID */
	public int getNextFreeVisitId() {
		int visitId = 0;
		
		// Ids 1, 4 and 2 give 5. With no other visits, or no current one, the result is 1.
		for (String visitIdStr : getPreviousVistIds() ) {
			int thisId = Integer.valueOf( visitIdStr);
			if (thisId > visitId ) {
				visitId = thisId;
			}
		}
		return visitId + 1;
	}
	
	/**
	 * return the VisitID numbers of all the Visit Constraints in the list, except the current one.
	 * @return an array of strings containing the VisitID numbers
	 */
	public String[] getPreviousVistIds() {
		VisitConstraint cvc = getCurrentVisitConstraint();
		if (cvc == null)
			return new String[]{};
		ArrayList<String>  previousIds = new ArrayList<String>();
		Integer ownId = cvc.getVisitId();
		if(document != null){
		  VisitConstraint[] vcList = getPerformanceParameters().getVisitConstraint();
		  for(VisitConstraint vc : vcList){
			Integer thisId = vc.getVisitId();
			// The current visit is left out so it cannot be offered as its own predecessor.
			if((thisId != null) && (!thisId.equals( ownId) )){
				previousIds.add( Integer.toString(thisId.intValue() ) ) ;
			}
		  }
		}
		String[] strArray = new String[previousIds.size()];
		strArray = previousIds.toArray(strArray);
		return strArray;
	}
	

	/**
	 * @setter method for current visit constraint
	 */
	public void setCurrentVisitConstraint(Object value) {
		currentVisitConstraint = (VisitConstraint) value;

		if (currentVisitConstraint != null) {			
			// The sub-models are bound to this constraint's own delay and margin objects and then
			// republished. Null keeps the previous bindings.
			requiredDelayModel.setDocument(currentVisitConstraint.getRequiredDelay());
			allowedMarginModel.setDocument(currentVisitConstraint.getAllowedMargin());
			requiredDelayModel.publish();
			allowedMarginModel.publish();
		}

	}

	/**
	 * Model changes need no handling here.
	 */
	@Override
	public void modelChanged(Model m, FieldID fid, Object value) {
	}
	
	/**
	 * Updates visit constraint corresponding to note field
	 */
	public void updateAssociatedeNote(String newValue) {

		VisitConstraint vc = getCurrentVisitConstraint();
		if (vc != null) {
			vc.setNote(newValue);
		}
	}
	

	
}
