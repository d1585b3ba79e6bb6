/*
 * Edits a science goal's monitoring constraints. A table summarises each constraint in one
 * rendered cell. Selecting a row makes that constraint current in the model and copies its start
 * type and start time into the widgets below it. Length and margin have their own value-unit
 * editors on the model's submodels. Add and delete republish the model so the count label follows,
 * and every incoming update also repaints the table so the summaries stay current.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.MonitoringConstraintsListModel;
import alma.obsprep.ot.models.sciencegoals.MonitoringConstraintsListModel.EditorField;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

/** The monitoring constraints of a science goal: table, the selected one's start, length and margin. */
public class MonitoringConstraintsEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * TimingConstraintsEditor and VisitConstraintsEditor use the same id string for their count
	 * labels.
	 */
	static final FieldID COUNT_FID = new FieldID("tpCountLabelFID");

	private JTable table;
	private JComboBox<String> fixed;
	private JTextField start;

	public MonitoringConstraintsEditor(MonitoringConstraintsListModel model) {
		super(model);
	}

	@Override
	protected void build() {
		MonitoringConstraintsListModel m = (MonitoringConstraintsListModel) getModel();
		GroupPanel g = group("Monitoring");
		table = new JTable(m.getMonitoringConstraintsTableModel());
		table.setName("MonitoringConstraintsEditor.table");
		// Every cell of class MonitoringConstraint is drawn as one line. A fixed start gives "from
		// <start>, for <length>, margin <margin>", and any other constraint gives "any start, for
		// <length>, margin <margin>". A null cell is left empty.
		table.setDefaultRenderer(MonitoringConstraint.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void setValue(Object value) {
				MonitoringConstraint mc = (MonitoringConstraint) value;
				setText(mc == null ? "" : (mc.getIsFixedStart() ? "from " + mc.getStartTime() : "any start") + ", for " + mc.getMonitoringLength()
						+ ", margin " + mc.getAllowedMargin());
			}
		});
		// fixed and start are fields rather than locals because they are created later in build.
		// The lambda reads them only when a selection happens, which is after build has finished.
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			// The row must lie inside the model's current count, so a cleared selection (-1) or an
			// index past the end is ignored.
			if (!e.getValueIsAdjusting() && row >= 0 && row < m.getMonitoringConstraintCount()) {
				MonitoringConstraint mc = m.getMonitoringConstraint(row);
				m.setCurrentMonitoringConstraint(mc);
				quietly(() -> {
					// Index 1 is the second label added from START_TYPE_LABELS and stands for a
					// fixed start; index 0 is the first label.
					fixed.setSelectedIndex(mc.getIsFixedStart() ? 1 : 0);
					start.setText(mc.getStartTime());
				});
			}
		});
		g.addWide(new JScrollPane(table));
		field(g, "Number of constraints", new JLabel(), COUNT_FID);
		fixed = new JComboBox<String>();
		// The loop is bounded by START_TYPE_OPTIONS but also indexes START_TYPE_LABELS, so the
		// labels array must be at least as long. Each option is paired with the label at the same
		// position.
		for (int i = 0; i < MonitoringConstraintsListModel.START_TYPE_OPTIONS.length; i++) {
			fixed.addItem(MonitoringConstraintsListModel.START_TYPE_LABELS[i]);
			createUILabelMapping(fixed, MonitoringConstraintsListModel.START_TYPE_OPTIONS[i], MonitoringConstraintsListModel.START_TYPE_LABELS[i]);
		}
		field(g, "Start", fixed, EditorField.FIXED_START_FID.getFieldID());
		start = dateField(g, "Start time (UTC)", EditorField.START_TIME_FID.getFieldID());
		ExtendedValueUnitPairEditor length = new ExtendedValueUnitPairEditor(m.getLengthOfMonitoringModel());
		ExtendedValueUnitPairEditor margin = new ExtendedValueUnitPairEditor(m.getAllowedMarginModel());
		subViews.add(length);
		subViews.add(margin);
		g.addRow("Length", length);
		g.addRow("Allowed margin", margin);
		JPanel buttons = new JPanel();
		// publish: the count of constraints changes
		buttons.add(button("Add", () -> { m.addMonitoringConstraint(m.getMonitoringConstraintCount()); m.publish(); }));
		buttons.add(button("Delete", () -> { m.deleteMonitoringConstraint(table.getSelectedRow()); m.publish(); }));
		// Up and Down do not republish, because the number of constraints does not change.
		buttons.add(button("Up", () -> m.upMonitoringConstraints(table.getSelectedRow())));
		buttons.add(button("Down", () -> m.downMonitoringConstraints(table.getSelectedRow())));
		g.addRow(null, buttons);
	}

	/**
	 * The table is repainted after every field update so the rendered summary cells pick up a
	 * changed start, length or margin.
	 */
	@Override
	public void update(FieldID fid, Object value) {
		super.update(fid, value);
		table.repaint();
	}
}
