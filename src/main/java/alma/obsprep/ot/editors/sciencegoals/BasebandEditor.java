/*
 * Builds the form for one baseband's spectral windows: the window table, Select lines and Delete
 * window buttons, and an image sideband check box. The lines button is created in build, stored as
 * a client property and wired in the constructor. Its chooser opens with the current windows as
 * preselected lines and publishes the result under FID_SELECT_LINES. update handles one key
 * itself, enabling or disabling the check box, and passes every other key to the superclass.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.SpectralWindowGroupModel;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.SpectralLineChooserImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The spectral windows of one baseband: the table, lines picked from the catalogue, deletion. */
public class BasebandEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	static final FieldID FID_SELECT_LINES = new FieldID("SpectralWindowSetupSuperEditor select lines");
	static final FieldID FID_DISPLAY_IMAGE_TABLE = new FieldID("SpectralWindowSetupSuperEditor.displayImageTable");
	static final FieldID FID_DISPLAY_IMAGE_TABLE_USER_CONTROLLABLE = new FieldID("SpectralWindowSetupSuperEditor.enableDisplayImageTableCheckBox");

	private JCheckBox image;

	public BasebandEditor(SpectralWindowGroupModel model, SpectralSetupParametersModel setupModel) {
		super(model);
		// the line button needs the setup model, which the build in the super constructor cannot see
		((JButton) getClientProperty("linesButton")).addActionListener(e -> chooseLines((JButton) e.getSource(), setupModel));
	}

	@Override
	protected void build() {
		SpectralWindowGroupModel m = (SpectralWindowGroupModel) getModel();
		// The heading counts from 1, so group index 0 gives "Baseband 1".
		GroupPanel g = group("Baseband " + (m.getGroupIndex() + 1));
		JTable table = new JTable(m.getTableModel());
		// The group index keeps table names distinct per baseband, such as
		// "BasebandEditor.table0".
		table.setName("BasebandEditor.table" + m.getGroupIndex());
		// Asks for a viewport 500 by 70 pixels.
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 70));
		g.addWide(new JScrollPane(table));
		JPanel buttons = new JPanel();
		JButton lines = new JButton("Select lines...");
		// The key "linesButton" must match the one the constructor reads, or its cast and listener
		// registration get null.
		putClientProperty("linesButton", lines);
		buttons.add(lines);
		buttons.add(button("Delete window", () -> {
			// Nothing happens while no row is selected; after a deletion the model publishes its
			// new state.
			if (table.getSelectedRow() >= 0) {
				m.deleteWindow(table.getSelectedRow());
				m.publish();
			}
		}));
		// The check box is kept in a field because update toggles whether it is enabled.
		image = field(g, "Show the image sideband", new JCheckBox(), FID_DISPLAY_IMAGE_TABLE);
		g.addRow(null, buttons);
	}

	/** Opens the line catalogue (this baseband's lines selected); the lines chosen become its windows. */
	private void chooseLines(JButton button, SpectralSetupParametersModel setupModel) {
		SpectralWindowGroupModel m = (SpectralWindowGroupModel) getModel();
		// Without setup parameters there is no source velocity to pass, so the chooser is not
		// opened.
		if (m.getSpectralSetupParameters() == null) {
			return;
		}
		List<SpectralLine> chosen = new ArrayList<SpectralLine>();
		for (ScienceSpectralWindow w : m.getScienceSpectralWindows()) {
			SpectralLine line = new SpectralLine();
			line.setFrequency(w.getCenterFrequency());
			line.setTransition(w.getTransitionName());
			// A window with no catalogue id gives a line whose id is null.
			line.setLineId(w.hasSplatalogId() ? w.getSplatalogId() : null);
			chosen.add(line);
		}
		SpectralLineChooserImpl chooser = new SpectralLineChooserImpl();
		chooser.chooseMultipleLines(chooser.createPublisher(this, FID_SELECT_LINES, button),
				m.getSpectralSetupParameters().getSourceVelocity(), chosen);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(FID_DISPLAY_IMAGE_TABLE_USER_CONTROLLABLE)) {
			// Only Boolean.TRUE enables the box; null or any other value disables it.
			image.setEnabled(Boolean.TRUE.equals(value));
		} else {
			super.update(fid, value);
		}
	}
}
