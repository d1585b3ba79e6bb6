/*
 * Edits a science goal's time windows: a table of start and end dates, a count label, a shared
 * allowed margin and the selected window's note. Selecting a row makes that window current and
 * shows its note. Add and delete republish so the count follows. Import reads windows from a
 * comma-separated file and either appends to the current list or replaces it.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.TimingConstraintsListModel;
import alma.obsprep.util.GUIUtilities;

import java.time.ZonedDateTime;

import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/** The time windows of a science goal: table (start, end in UTC), margin and note, CSV import. */
public class TimingConstraintsEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * The same count id string is used by the monitoring and visit editors.
	 */
	static final FieldID COUNT_FID = new FieldID("tpCountLabelFID");

	private JTable table;
	private JTextField note;

	public TimingConstraintsEditor(TimingConstraintsListModel model) {
		super(model);
	}

	@Override
	protected void build() {
		TimingConstraintsListModel m = (TimingConstraintsListModel) getModel();
		GroupPanel g = group("Time windows");
		table = new JTable(m.getTimingConstraintsTableModel());
		table.setName("TimingConstraintsEditor.table");
		// a date is typed as ISO text, e.g. 2025-03-01T00:00:00
		table.setDefaultEditor(ZonedDateTime.class, new DefaultCellEditor(new JTextField()));
		// note is created later in build; the lambda reads the field only once a selection
		// happens, after build.
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			// A row of -1 or one past the current count is ignored.
			if (!e.getValueIsAdjusting() && row >= 0 && row < m.getTemporalParametersCount()) {
				m.setCurrentTimingConstraint(m.getTemporalParameters(row));
				note.setText(m.getCurrentTimingConstraint().getNote());
			}
		});
		g.addWide(new JScrollPane(table));
		field(g, "Number of windows", new JLabel(), COUNT_FID);
		ExtendedValueUnitPairEditor margin = new ExtendedValueUnitPairEditor(m.getAllowedMarginModel());
		subViews.add(margin);
		g.addRow("Allowed margin", margin);
		note = new JTextField(30);
		// The note is sent to the model only when Enter fires the action event; typing alone does
		// not commit it.
		note.addActionListener(e -> m.updateAssociatedeNote(note.getText()));
		g.addRow("Note", note);
		JPanel buttons = new JPanel();
		// publish: the count of windows changes
		buttons.add(button("Add", () -> { m.addTemporalParameters(table.getSelectedRow()); m.publish(); }));
		buttons.add(button("Delete", () -> { m.deleteTemporalParameters(table.getSelectedRow()); m.publish(); }));
		buttons.add(button("Down", () -> m.downTemporalParameters(table.getSelectedRow())));
		buttons.add(button("Import...", this::importFile));
		g.addRow(null, buttons);
	}

	/** Reads start and end dates (yyyy-MM-ddTHH:mm[:ss], UTC) from a comma-separated file. */
	private void importFile() {
		TimingConstraintsListModel m = (TimingConstraintsListModel) getModel();
		JFileChooser fc = new JFileChooser();
		// Nothing opens unless the model has performance parameters.
		if (m.getPerformanceParameters() != null && fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// The question is asked only when windows already exist. Example: with 3 windows,
			// answering No gives append == false and the file replaces them; with none, append is
			// false without asking.
			boolean append = m.getTemporalParametersCount() > 0
					&& GUIUtilities.confirm(null, "Append to the time windows already there (No replaces them)?");
			m.importTimingConstraintsFromFile(fc.getSelectedFile(), append);
		}
	}
}
