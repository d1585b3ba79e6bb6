/*
 * Shows an optical pointing goal's list of targets in a table, with a count label and buttons to
 * load targets from a file, add, delete and move rows. The editor creates its own model and hands
 * the table to it. Each row action passes the table's selected row index to the model.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.TargetListModel;
import alma.obsprep.util.GUIUtilities;

import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The star list of an optical pointing goal: table, count, loading from a file, reordering. */
public class TargetListEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * This count id differs from the one the timing, monitoring and visit editors share.
	 */
	static final FieldID COUNT_FID = new FieldID("opCountLabelFID");

	public TargetListEditor() {
		super(new TargetListModel(null));
		setName("TargetListEditor");
	}

	@Override
	protected void build() {
		TargetListModel m = (TargetListModel) getModel();
		GroupPanel g = group("Optical pointing targets");
		JTable table = new JTable(m.getTableWidgetTableModel());
		table.setName("TargetListEditor.table");
		// The model gets the table itself, not just its table model.
		m.setOpTable(table);
		g.addWide(new JScrollPane(table));
		field(g, "Number of targets", new JLabel(), COUNT_FID);
		JPanel buttons = new JPanel();
		buttons.add(button("Load...", () -> {
			JFileChooser fc = new JFileChooser();
			// The document is checked first, so without one no file dialog opens at all.
			if (m.getDocument() != null && fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					m.load(fc.getSelectedFile());
				} catch (IOException e) {
					// Only an IOException from load is caught and reported in an error dialog;
					// other exceptions propagate.
					GUIUtilities.error(null, "Cannot read " + fc.getSelectedFile(), e);
				}
			}
		}));
		// Each row action passes the selected row, which is -1 when nothing is selected.
		buttons.add(button("Add", () -> m.addOpticalPointingTargetParameters(table.getSelectedRow())));
		buttons.add(button("Delete", () -> m.deleteOpticalPointingTargetParameters(table.getSelectedRow())));
		buttons.add(button("Up", () -> m.upOpticalPointingTargetParameters(table.getSelectedRow())));
		buttons.add(button("Down", () -> m.downOpticalPointingTargetParameters(table.getSelectedRow())));
		g.addRow(null, buttons);
	}
}
