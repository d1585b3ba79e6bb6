package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.MonitoringConstraintTableModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Time;

import javax.swing.table.TableModel;

public class MonitoringConstraintsListModel extends Model {

	// table IDs
	private static final FieldID MONITORING_CONSTRAINT_TABLE_FID = new FieldID(
			"TemporalParameterTable");
	// tp count
	private static final FieldID tpCountLabelFID = new FieldID("tpCountLabelFID");
	private final static String SPECIFIC_START_LABEL = "Specific Date";
	private final static String ARBITRARY_START_LABEL = "Arbitrary";
	/**
	 * Index 0 is the arbitrary start and index 1 the specific date, matching START_TYPE_LABELS
	 * entry by entry.
	 */
	public final static String[] START_TYPE_OPTIONS = new String[] {
			ARBITRARY_START_LABEL, SPECIFIC_START_LABEL };
	public final static String[] START_TYPE_LABELS = new String[] {
			"No specific start time is required",
			"A specific time is required" };

	private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();

	// DEFAULT_MARGIN is half of the specified minimumAdvisedTimeMargin
	private static final int DEFAULT_MARGIN = (int) ((almaPolicies
			.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D)) / 2.0);

	private MonitoringConstraint currentMonitoringConstraint = null;
	private MonitoringConstraintTableModel vcTableModel = null;

	private ValueUnitPairModel lengthOfMonitoringModel = new ValueUnitPairModel();
	private ValueUnitPairModel requiredDelayModel = new ValueUnitPairModel();
	private ValueUnitPairModel allowedMarginModel = new ValueUnitPairModel();

	/**
	 * @return the allowedMarginModel
	 */
	public ValueUnitPairModel getAllowedMarginModel() {
		return allowedMarginModel;
	}

	/**
	 * @param timeToleranceModel
	 *            the allowedMarginModel to set
	 */
	public void setAllowedMarginModel(ValueUnitPairModel timeToleranceModel) {
		this.allowedMarginModel = timeToleranceModel;
	}

	/**
	 * @return the requiredDelayModel
	 */
	public ValueUnitPairModel getRequiredDelayModel() {
		return requiredDelayModel;
	}

	/**
	 * @return the lengthOfMonitoringModel
	 */
	public ValueUnitPairModel getLengthOfMonitoringModel() {
		return lengthOfMonitoringModel;
	}

	public MonitoringConstraintsListModel(Object document) {
		super(document);
		vcTableModel = new MonitoringConstraintTableModel(this);
		registerSubModel(lengthOfMonitoringModel);
		registerSubModel(requiredDelayModel);
		registerSubModel(allowedMarginModel);
	}

	/**
	 * @return the currently active visit
	 */
	public MonitoringConstraint getCurrentMonitoringConstraint() {
		return currentMonitoringConstraint;
	}

	/**
	 * Return the control object.
	 * 
	 * @return the control object.
	 */
	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters) getDocument();
	}

	/**
	 * @return the model for the table, to control display
	 */
	public MonitoringConstraintTableModel getMonitoringConstraintsTableModel() {
		return vcTableModel;
	}

	/**
	 * Clear the list of visits
	 */
	public void clearMonitoringConstraintList() {
		// The current constraint is cleared even when there is no document to clear.
		setCurrentMonitoringConstraint(null);
		PerformanceParameters performanceParameters = getPerformanceParameters();
		// Without a document there is nothing to clear, so no table event or publish follows.
		if (performanceParameters == null)
			return;
		performanceParameters.clearMonitoringConstraint();
		fireTableDataChanged();
		publish();
	}

	@Override
	public void publish() {
		lengthOfMonitoringModel.publish();
		requiredDelayModel.publish();
		allowedMarginModel.publish();
		fireTableDataChanged();
		publish(tpCountLabelFID, getMonitoringConstraintCount());
		// With no constraints, the table field is not republished, while the count label still
		// receives 0.
		if (getMonitoringConstraintCount() > 0) {
			publish(MONITORING_CONSTRAINT_TABLE_FID, 
					getPerformanceParameters().getMonitoringConstraint());
		}
	}

	/**
	 * Get the vc table model, and tell it that it has new data for display.
	 */
	private void fireTableDataChanged() {
		getMonitoringConstraintsTableModel().fireTableDataChanged();
	}

	/**
	 * Set the document and start with a fresh current monitoring constraint.
	 */
	@Override
	public void setDocument(Object document) {
		this.document = document;
		// The fresh constraint becomes current without being added to the document's list.
		setCurrentMonitoringConstraint(
				MonitoringConstraint.createMonitoringConstraint());
		vcTableModel.fireTableStructureChanged();
	}

	/**
	 * Create a new monitoring constraint with default values and insert it at
	 * the given row.
	 */
	public void addMonitoringConstraint(int row) {

		setCurrentMonitoringConstraint(MonitoringConstraint.createMonitoringConstraint());

		// get the currently active constraint
		MonitoringConstraint thisVisit = getCurrentMonitoringConstraint();

		// set the default fields
		thisVisit.setIsFixedStart(false);
		thisVisit.setMonitoringLength(Time.createTime(0.0, Time.UNIT_MIN));
		// The margin is half the policy's minimum advised margin in days, truncated to a whole day
		// when the class loads, so a 5-day policy gives 2 days, not 2.5.
		thisVisit.setAllowedMargin(Time.createTime(DEFAULT_MARGIN, Time.UNIT_D));
		thisVisit.setEndTime(null);
		// rebind the length and margin sub-models to the default time objects
		setCurrentMonitoringConstraint(thisVisit);

		// The count is taken before the new constraint is inserted, so it never copies its own
		// note. The note always comes from row 0, whatever row is inserting. With an empty list
		// the new constraint keeps its default note.
		if (getPerformanceParameters().getMonitoringConstraintCount() > 0) {
			// copy the note from the first constraint
			MonitoringConstraint template = getPerformanceParameters().getMonitoringConstraint(0);
			thisVisit.setNote(template.getNote());
		}

		getPerformanceParameters().addMonitoringConstraint(row, thisVisit);
		getMonitoringConstraintsTableModel().fireTableRowsInserted(row, row);
	}

	public MonitoringConstraint getMonitoringConstraint(int row) {
		return getPerformanceParameters().getMonitoringConstraint(row);
	}
	
	/**
	 * Add a VC
	 */
	public void addVisit(MonitoringConstraint tParam) {
		// The constraint is always appended after the last existing row.
		int row = getMonitoringConstraintCount();
		getPerformanceParameters().addMonitoringConstraint(row, tParam);
		getMonitoringConstraintsTableModel().fireTableRowsInserted(row, row);
	}

	/**
	 * Remove a VC
	 */
	public void deleteMonitoringConstraint(int row) {
		// -1 stands for no selected row. The constraint is fetched first because removal goes by
		// object rather than by index.
		if (row != -1) {
			MonitoringConstraint vc = getPerformanceParameters()
					.getMonitoringConstraint(row);
			getPerformanceParameters().removeMonitoringConstraint(vc);
			getMonitoringConstraintsTableModel().fireTableRowsDeleted(row, row);
		}
	}

	/**
	 * Swap between two VCs
	 * 
	 * @param row1 row of vc to be moved up to row1
	 * @param row2 row of vc to be moved down
	 */
	private void swapParams(int row1, int row2) {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null) {
			// Removing row2 and reinserting it at row1 is a swap only when row1 is directly above
			// row2, which is how both callers use it. The row count does not change, so an update
			// event over the range is enough.
			MonitoringConstraint vc = pp.getMonitoringConstraint(row2);
			pp.removeMonitoringConstraint(vc);
			pp.addMonitoringConstraint(row1, vc);
			getMonitoringConstraintsTableModel().fireTableRowsUpdated(row1,
					row2);
		}
	}

	/**
	 * Move a VC up
	 * 
	 * @param row
	 *            the row of the VC; the VC moves up one position
	 */
	public void upMonitoringConstraints(int row) {
		// Checking row > 0 also rejects -1 (no selection) and keeps the top row in place.
		if (row > 0) {
			swapParams(row - 1, row);
		}
	}

	/**
	 * Move a VC down
	 * 
	 * @param row
	 *            the row of the VC; the VC moves down one position
	 */
	public void downMonitoringConstraints(int row) {
		// This rejects both no selection and the last row, which has nothing below it to swap
		// with.
		if (row != -1 && row < getMonitoringConstraintCount() - 1) {
			swapParams(row, row + 1);
		}
	}

	/**
	 * Return the number of TParams in the control object's list.
	 * 
	 * @return the number of TParams in the list.
	 */
	public int getMonitoringConstraintCount() {
		// Without a document the count is 0, which keeps publish and the move checks from reaching
		// the document.
		return (document == null) ? 0 : getPerformanceParameters()
				.getMonitoringConstraintCount();
	}

	/**
	 * Count the number of monitoring constraints displayed/known to the table.
	 * Hopefully this will return a value equal to that returned by
	 * <code>getMonitoringConstraintCount</code>.
	 * 
	 * @return The number of monitoring constraints displayed in the table.
	 * 
	 * @see getMonitoringConstraintCount
	 */
	public int getMonitoringConstraintsTableRowCount() {

		TableModel tm = getMonitoringConstraintsTableModel();

		return (tm == null) ? 0 : tm.getRowCount();
	}

	/**
	 * Handle the user field changes
	 */
	@Override
	public Object update(Editor ed, FieldID fid, Object val) {

		// get the "current" obj model from the control object
		MonitoringConstraint cmc = getCurrentMonitoringConstraint();

		// what editor field is being addressed?
		switch (EditorField.getByFieldID(fid)) {

		/* update start time of VC  */
		case START_TIME_FID:

			cmc.setStartTime((String) val);

			break;

		/* value = "Specific Date" or "Arbitrary" */
		case FIXED_START_FID:

			// Only the exact "Specific Date" label counts as fixed; any other value, including
			// "Arbitrary", sets a non-fixed start.
			boolean isFixedStart = val.toString().equals(SPECIFIC_START_LABEL);
			cmc.setIsFixedStart(isFixedStart);

			// When switching to a fixed start, a start time that is already set is kept. Only a
			// null or empty one is filled with the current UTC time.
			if (isFixedStart) {
				// default is to provide a value of right now
				if (cmc.getStartTime() == null || cmc.getStartTime().isEmpty()) {
					String startTime = MonitoringConstraint.convertDateToString(MonitoringConstraint.nowInUTC());
					cmc.setStartTime(startTime);
				}
			}

			// publish the current start time to the start time field
			String startTime = cmc.getStartTime();
			// Republished in both branches, so the field shows the kept start time even for an
			// arbitrary start.
			publish(EditorField.START_TIME_FID.getFieldID(), startTime);

			break;

		default:
			break;
		} // end switch

		// The value is returned unchanged for every field.
		return val;
	}

	/**
	 * Whether the current constraint requires a specific start time.
	 * 
	 * @return boolean [false means arbitrary]
	 */
	public boolean isFixedStart() {
		MonitoringConstraint cvc = getCurrentMonitoringConstraint();
		// With no current constraint, the start counts as arbitrary.
		return (cvc == null) ? false : cvc.getIsFixedStart();
	}

	/**
	 * Set the currently active constraint and publish its length and margin
	 * sub-models.
	 */
	public void setCurrentMonitoringConstraint(Object value) {
			currentMonitoringConstraint = (MonitoringConstraint) value;
			// A null value leaves the length and margin sub-models bound to the previous
			// constraint.
			if (currentMonitoringConstraint != null) {
				lengthOfMonitoringModel.setDocument(
						currentMonitoringConstraint.getMonitoringLength());
				allowedMarginModel.setDocument(
						currentMonitoringConstraint.getAllowedMargin());
				lengthOfMonitoringModel.publish();
				allowedMarginModel.publish();
			}
	}

	/**
	 * @param newValue the note for the current constraint
	 */
	public void updateAssociatedeNote(String newValue) {
		MonitoringConstraint mc = getCurrentMonitoringConstraint();
		if (mc != null) {
			mc.setNote(newValue);
		}
	}

	/**
	 * Inner class to provide typesafe enumeration of field specific static
	 * instances of class FieldID identifying various fields of the model that
	 * can be updated by an editor. This information is used to bind editors for
	 * those fields to those fields.
	 * 
	 */
	public enum EditorField {

		/**
		 * The constant corresponding to an unknown field.
		 */
		UNDEFINED("Unknown"),

		/**
		 * The constant corresponding to the OK button of a field's editor.
		 */
		CLOSE_BUTTON_FID("VisitConstraintEditor.okButtonFID",
				"Finish editing"),

		/**
		 * The start date/time of the VC
		 */
		START_TIME_FID("MonitoringConstraintEditor.startTime",
				"start time for monitoring visit"),

		/**
		 * Choose the type of constraint
		 */
		FIXED_START_FID(
				"MonitoringConstraintEditor.isSpecificDateFID",
				"Choose type of constraint required");

		private String tooltip;

		/**
		 * Return the tooltip of this editor field.
		 * 
		 * @return the tooltip of this editor field.
		 */
		public String getTooltip() {
			return this.tooltip;
		}

		private FieldID id;

		/**
		 * Return the field ID of this editor field.
		 * 
		 * @return the field ID of this editor field.
		 */
		public FieldID getFieldID() {
			return this.id;
		}

		/**
		 * Constructor.
		 * 
		 * @param id
		 *            the field ID of the editor field.
		 */
		EditorField(String id) {
			this.id = new FieldID(id);
			this.tooltip = ""; // default value
		}

		/**
		 * Constructor.
		 * 
		 * @param id
		 *            the field ID of the editor field.
		 * @param tooltip
		 *            the tooltip of the editor field.
		 */
		EditorField(String id, String tooltip) {
			this.id = new FieldID(id);
			this.tooltip = tooltip;
		}

		/**
		 * Return the editor field corresponding to the specified field ID.
		 * 
		 * @param fid
		 *            the field ID.
		 * @return the editor field.
		 */
		public static EditorField getByFieldID(FieldID fid) {
			for (EditorField ef : values()) {
				if (ef.getFieldID().equals(fid)) {
					return ef;
				}
			}
			// An unmatched field ID falls back to UNDEFINED, which update ignores through its
			// default branch.
			return UNDEFINED;
		}
	}
}
