/*
 * Builds an editor of titled tables, each filled by a row function that turns the node shown into
 * a list of summary rows held in a SummaryTableModel. The static factories choose the tables for a
 * phase or for a SchedBlock. addTable gives each table an export button and, when asked, an import
 * button. Import reads a comma-separated file into science goals, appends them to the phase,
 * publishes the model once and refreshes both project trees.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.misc.SummaryTableModel;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.misc.SummaryTablesModel;
import alma.obsprep.util.GUIUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Summary tables of the parts of a node, each exportable as comma-separated text; for a proposal
 * or program, science goals can be imported from such a text.
 */
public class SummaryTableEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public SummaryTableEditor() {
		// All tables share this one SummaryTablesModel; addTable casts getModel() back to it, so
		// that cast holds only for editors built through this constructor.
		super(new SummaryTablesModel());
		setName("SummaryTableEditor");
	}

	/** The science goals of a proposal or program, with import. */
	public static SummaryTableEditor forScienceGoals() {
		SummaryTableEditor e = new SummaryTableEditor();
		// The row function casts the node to ObsPhase, so this editor suits only phase nodes; any
		// other node throws ClassCastException once its rows are asked for.
		e.addTable("Science goals", bo -> Arrays.asList(((ObsPhase) bo).getAbstractScienceGoalScienceGoal()), true);
		return e;
	}

	/** The targets, spectral specs and observing parameters of a SchedBlock. */
	public static SummaryTableEditor forSchedBlock() {
		SummaryTableEditor e = new SummaryTableEditor();
		// Each of the three tables casts the node to SchedBlock and lists one kind of its parts.
		e.addTable("Targets", bo -> Arrays.asList(((SchedBlock) bo).getTarget()), false);
		e.addTable("Spectral specs", bo -> Arrays.asList(((SchedBlock) bo).getSpectralSpec()), false);
		e.addTable("Observing parameters", bo -> Arrays.asList(((SchedBlock) bo).getObservingParameters()), false);
		return e;
	}

	/** Adds a table of rows of the node shown. */
	public SummaryTableModel addTable(String title, Function<Object, List<? extends SummaryTableRow>> rows, boolean importsScienceGoals) {
		// The model keeps the row function and returns the table model that both the JTable and
		// the export button read.
		SummaryTableModel t = ((SummaryTablesModel) getModel()).addTable(rows);
		GroupPanel g = group(title);
		JTable table = new JTable(t);
		table.setName("SummaryTableEditor." + title);
		g.addWide(new JScrollPane(table));
		JPanel buttons = new JPanel();
		buttons.add(button("Export as text...", () -> {
			JFileChooser fc = new JFileChooser();
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// Files.write creates the file or truncates an existing one, and the text is
					// written as UTF-8.
					Files.write(fc.getSelectedFile().toPath(), t.getText().getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					GUIUtilities.error(null, "Cannot write " + fc.getSelectedFile(), e);
				}
			}
		}));
		if (importsScienceGoals) {
			buttons.add(button("Import science goals...", () -> {
				JFileChooser fc = new JFileChooser();
				// With no document shown, the import button does nothing, not even open the
				// chooser, since importScienceGoals needs a phase to add to.
				if (getModel().getDocument() != null && fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					importScienceGoals(fc.getSelectedFile());
				}
			}));
		}
		g.addRow(null, buttons);
		return t;
	}

	/** Adds the goals of a comma-separated file (one per line, columns as the table's) to the node's phase. */
	public int importScienceGoals(File file) {
		ScienceGoalSummaryTableLoader loader = new ScienceGoalSummaryTableLoader();
		try {
			// A false result still leaves the lines that were read in the loader, so after the
			// warning those goals are added below.
			if (!loader.loadList(file, ",")) {
				GUIUtilities.warning(null, "Some lines of " + file + " could not be read, see the log");
			}
		} catch (IOException e) {
			GUIUtilities.error(null, "Cannot read " + file, e);
			// A file that cannot be read adds nothing, and the caller gets 0.
			return 0;
		}
		ObsPhase phase = (ObsPhase) getModel().getDocument();
		for (int i = 0; i < loader.size(); i++) {
			phase.addAbstractScienceGoal((ScienceGoal) loader.get(i));
		}
		// publish runs once, after every goal is added, rather than once per goal.
		getModel().publish();
		ObservingToolGui gui = ObservingToolController.getOTGui();
		// Trees are refreshed only when a GUI exists and has at least one project compartment;
		// both the Phase 1 and the Phase 2 tree of the active compartment are updated for the
		// phase.
		if (gui != null && gui.allProjectCompartments().length > 0) {
			gui.activeProjectCompartment().getPhase1Tree().update(phase);
			gui.activeProjectCompartment().getPhase2Tree().update(phase);
		}
		// The count is the number of goals the loader held, e.g. 3 for a file whose three lines
		// were all read.
		return loader.size();
	}
}
