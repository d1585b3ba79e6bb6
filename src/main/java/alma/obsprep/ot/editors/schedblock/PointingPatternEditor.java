/*
 * Builds the pointing pattern form on a model handed in by the caller: rows for offset mode,
 * offset unit, custom mosaic and pointing count, a table over the model's table model, and a row
 * of buttons. Each button calls a single model operation. Add does nothing while no pattern is
 * loaded, and Delete passes the table's selected row. Import asks whether to append only when
 * pointings already exist. Export turns the chosen label into one of six formats, and the kind of
 * format decides which export method runs.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.PointingPatternModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Longitude;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The pointings of a field (source): table, offset or absolute, mosaic flag, import and export. */
public class PointingPatternEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	// the model's field names
	static final FieldID OFFSET_FID = new FieldID("CoordTypeSelector");
	static final FieldID OFFSET_UNIT_FID = new FieldID("OffsetUnit");
	static final FieldID MOSAIC_FID = new FieldID("CustomMosaicCheckBox");
	/**
	 * Unlike the three keys above, this key carries the "PointingPatternEditor." prefix.
	 */
	static final FieldID NPOINTINGS_FID = new FieldID("PointingPatternEditor.Npointings");

	private JTable table;

	public PointingPatternEditor(PointingPatternModel model) {
		super(model);
	}

	private PointingPatternModel model() {
		return (PointingPatternModel) getModel();
	}

	@Override
	protected void build() {
		GroupPanel g = group("Pointings");
		field(g, "Offsets from the source", new JCheckBox(), OFFSET_FID);
		// Each String pair gives a Longitude unit constant and the text shown for it, so the field
		// holds the constant rather than the label.
		field(g, "Offset unit", combo(new String[] { Longitude.UNIT_ARCSEC, "arcsec" }, new String[] { Longitude.UNIT_ARCMIN, "arcmin" },
				new String[] { Longitude.UNIT_DEG, "deg" }), OFFSET_UNIT_FID);
		field(g, "Custom mosaic", new JCheckBox(), MOSAIC_FID);
		field(g, "Number of pointings", new JLabel(), NPOINTINGS_FID);
		// The table is kept in a field because the Delete button reads its selection.
		table = new JTable(model().getPointingPatternTableModel());
		table.setName("PointingPatternEditor.table");
		g.addWide(new JScrollPane(table));
		JPanel buttons = new JPanel();
		buttons.add(button("Add", () -> {
			if (model().getPointingPattern() != null) {
				// The new pointing is an offset or an absolute pointing to match the current
				// pattern.
				model().addPointing(-1, model().getPointingPattern().isOffsetPointingPattern());
			}
		}));
		// JTable.getSelectedRow is -1 when no row is selected, and that -1 is passed to the model
		// as it is.
		buttons.add(button("Delete", () -> model().deletePointing(table.getSelectedRow())));
		buttons.add(button("Delete all", () -> model().deleteAllPointings()));
		buttons.add(button("Reset", () -> model().performCoordinateResetOfAllPointings()));
		buttons.add(button("Import...", this::importPointings));
		buttons.add(button("Export...", this::exportPointings));
		g.addRow(null, buttons);
	}

	private void importPointings() {
		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Because of the short-circuit, an empty pattern gives append false with no dialog,
			// and a No answer means the file replaces the existing pointings.
			boolean append = model().getPointingCount() > 0 && GUIUtilities.confirm(null, "Append to the pointings already there (No replaces them)?");
			model().importPointingsFromFile(fc.getSelectedFile(), append);
		}
	}

	private void exportPointings() {
		Object[] formats = { PointingPatternModel.AbsoluteCoordsFormat.SEXAGESIMAL, PointingPatternModel.AbsoluteCoordsFormat.DEGREES,
				PointingPatternModel.AbsoluteCoordsFormat.RADIANS, PointingPatternModel.OffsetCoordsFormat.ARCSECS,
				PointingPatternModel.OffsetCoordsFormat.ARCMINS, PointingPatternModel.OffsetCoordsFormat.DEGREES };
		String[] labels = { "Absolute, sexagesimal", "Absolute, degrees", "Absolute, radians", "Offsets, arcsec", "Offsets, arcmin", "Offsets, degrees" };
		// Returns the chosen label, or null when the dialog is cancelled.
		Object label = JOptionPane.showInputDialog(this, "Export the pointings as", "Export", JOptionPane.QUESTION_MESSAGE, null, labels, labels[0]);
		JFileChooser fc = new JFileChooser();
		// If the format dialog is cancelled, the save dialog is never shown; cancelling either
		// dialog exports nothing.
		if (label == null || fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = fc.getSelectedFile();
		// labels and formats are parallel, so "Offsets, arcmin" at index 4 gives
		// OffsetCoordsFormat.ARCMINS.
		Object format = formats[java.util.Arrays.asList(labels).indexOf(label)];
		// The first three formats are absolute and the last three are offsets, and the type of the
		// format picks the export method.
		if (format instanceof PointingPatternModel.AbsoluteCoordsFormat) {
			model().exportAbsoluteCoordsToFile(f, (PointingPatternModel.AbsoluteCoordsFormat) format);
		} else {
			model().exportOffsetCoordsToFile(f, (PointingPatternModel.OffsetCoordsFormat) format);
		}
	}
}
