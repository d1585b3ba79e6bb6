/*
 * Lays out the Swing form for a science goal's targets. A single-selection table shows the model's
 * target table model, with buttons to add a target or delete the selected one. Below it sit the
 * selected target's source name, a resolve action, sky coordinates, a rectangular-field flag with
 * its two sides, and a pointing pattern. Choosing a row tells the model which target is current.
 * The coordinate, side and pointing editors are built on the model's own submodels and are also
 * kept in subViews.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.schedblock.PointingPatternEditor;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/** The targets of a science goal; the selected one's name, coordinates and pointings. */
public class FieldSetupEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public FieldSetupEditor(FieldSetupModel model) {
		super(model);
	}

	@Override
	protected void build() {
		FieldSetupModel m = (FieldSetupModel) getModel();
		GroupPanel g = group("Targets");
		JTable table = new JTable(m.getTargetTableModel());
		table.setName("FieldSetupEditor.targets");
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener also fires while the selection is still moving and when it is cleared, when
		// getSelectedRow() is -1. Both cases are skipped, so selectTarget only ever receives a
		// settled, existing row.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
				m.selectTarget(table.getSelectedRow());
			}
		});
		g.addWide(new JScrollPane(table));
		JPanel buttons = new JPanel();
		buttons.add(button("Add target", m::addTarget));
		// The row is read when the button is pressed, so with no selection the model receives -1.
		buttons.add(button("Delete target", () -> m.deleteTarget(table.getSelectedRow())));
		g.addRow(null, buttons);
		GroupPanel s = group("Selected target");
		field(s, "Source name", new JTextField(20), FieldSetupModel.FID_SOURCE_NAME);
		// Resolve sits in a row of its own under the source name field.
		s.addRow(null, button("Resolve", m::resolveSourceName));
		SkyCoordsEditor coords = new SkyCoordsEditor(m.getCoordsModel());
		PointingPatternEditor pointings = new PointingPatternEditor(m.getPointingPatternModel());
		subViews.add(coords);
		subViews.add(pointings);
		s.addRow(null, coords);
		field(s, "Rectangular field", new JCheckBox(), FieldSetupModel.FID_RECTANGLE);
		ExtendedValueUnitPairEditor longSide = new ExtendedValueUnitPairEditor(m.getLongSideModel());
		ExtendedValueUnitPairEditor shortSide = new ExtendedValueUnitPairEditor(m.getShortSideModel());
		subViews.add(longSide);
		subViews.add(shortSide);
		s.addRow("Rectangle, long side", longSide);
		s.addRow("Rectangle, short side", shortSide);
		// The pointing editor is created with the others above but is placed last, spanning the
		// full width under the rectangle sides.
		s.addWide(pointings);
	}
}
