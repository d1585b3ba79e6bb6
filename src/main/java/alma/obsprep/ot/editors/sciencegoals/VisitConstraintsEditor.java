/*
 * Edits a science goal's visits. A table shows one row per visit, and selecting a row makes that
 * visit current. The selected visit's start type, start time and predecessor are then shown, with
 * the predecessor list rebuilt from the model's ids each time. Required delay and allowed margin
 * use value-unit editors on the model's submodels. Buttons add, delete, move and reorder visits by
 * start, and add and delete republish so the count label follows. Every update repaints the table.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/** The visits of a science goal: table, the selected visit's start, predecessor, delay and margin, ordering. */
public class VisitConstraintsEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	static final FieldID START_TIME_FID = new FieldID("VisitConstraintEditor.startTime");
	static final FieldID FIXED_START_FID = new FieldID("VisitConstraintEditor.isSpecificDateFID");
	static final FieldID PREVIOUS_VISIT_FID = new FieldID("VisitConstraintEditor.previousVisitFID");
	static final FieldID COUNT_FID = new FieldID("tpCountLabelFID");
	/**
	 * The same text is a combo item and the value showVisit selects for a fixed start, so both
	 * must stay equal.
	 */
	static final String SPECIFIC_DATE = "Specific Date";

	private JTable table;
	private JComboBox<String> fixed;
	private JComboBox<String> previous;
	private JTextField start;

	public VisitConstraintsEditor(VisitConstraintsListModel model) {
		super(model);
	}

	private VisitConstraintsListModel model() {
		return (VisitConstraintsListModel) getModel();
	}

	@Override
	protected void build() {
		VisitConstraintsListModel m = model();
		GroupPanel g = group("Visits");
		table = new JTable(m.getVisitConstraintsTableModel());
		table.setName("VisitConstraintsEditor.table");
		// Bounds are checked in showVisit rather than here, so a cleared selection still reaches
		// it and is ignored there.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				showVisit(table.getSelectedRow());
			}
		});
		g.addWide(new JScrollPane(table));
		field(g, "Number of visits", new JLabel(), COUNT_FID);
		fixed = field(g, "Start", new JComboBox<String>(new String[] { "After previous visit", SPECIFIC_DATE }), FIXED_START_FID);
		start = dateField(g, "Start time (UTC)", START_TIME_FID);
		// Its items are not set here; showVisit fills them for each selected visit.
		previous = field(g, "Previous visit", new JComboBox<String>(), PREVIOUS_VISIT_FID);
		ExtendedValueUnitPairEditor delay = new ExtendedValueUnitPairEditor(m.getRequiredDelayModel());
		ExtendedValueUnitPairEditor margin = new ExtendedValueUnitPairEditor(m.getAllowedMarginModel());
		subViews.add(delay);
		subViews.add(margin);
		g.addRow("Required delay", delay);
		g.addRow("Allowed margin", margin);
		JPanel buttons = new JPanel();
		// publish: the count of visits changes
		buttons.add(button("Add", () -> { m.addVisitConstraint(m.getVisitConstraintCount()); m.publish(); }));
		buttons.add(button("Delete", () -> { m.deleteVisitConstraint(table.getSelectedRow()); m.publish(); }));
		buttons.add(button("Up", () -> m.upVisitConstraints(table.getSelectedRow())));
		buttons.add(button("Down", () -> m.downVisitConstraints(table.getSelectedRow())));
		buttons.add(button("Order by start", m::orderVisitConstraints));
		g.addRow(null, buttons);
	}

	/** Makes the visit in the row the current one and shows its start and predecessor. */
	private void showVisit(int row) {
		VisitConstraintsListModel m = model();
		// A cleared selection (-1) or a row beyond the current count is ignored.
		if (row < 0 || row >= m.getVisitConstraintCount()) {
			return;
		}
		VisitConstraint vc = m.getVisitConstraint(row);
		m.setCurrentVisitConstraint(vc);
		quietly(() -> {
			// Item 0 is "After previous visit".
			fixed.setSelectedItem(vc.getIsFixedStart() ? SPECIFIC_DATE : fixed.getItemAt(0));
			start.setText(vc.getStartTime());
			// "None" comes first, followed by the ids the model offers as predecessors, rebuilt
			// for every selected visit.
			previous.removeAllItems();
			previous.addItem("None");
			for (String id : m.getPreviousVistIds()) {
				previous.addItem(id);
			}
			// A predecessor id of 0 selects "None", otherwise its decimal text. Example: id 3
			// selects "3".
			previous.setSelectedItem(vc.getPreviousVisitId() == 0 ? "None" : Integer.toString(vc.getPreviousVisitId()));
		});
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Repainting after each update lets the table show edits made through the fields below it.
		super.update(fid, value);
		table.repaint();
	}
}
