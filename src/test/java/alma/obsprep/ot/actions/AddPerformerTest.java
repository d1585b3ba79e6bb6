/*
 * Drives the Add action without a window. A recording interactor tells the performer which node is
 * selected and what type to add, and keeps what the performer displays or reports as an error.
 * Each add builds a new interactor and runs one perform, so a test chains several adds and
 * inspects the business objects after each. Where the performer asks the user, the test answers
 * through automatised dialogs and clears them after the call.
 */
package alma.obsprep.ot.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.actions.AddInteractor.ObjectType;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.UnitMapConfigurator;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Edit > Add on a selected node. */
public class AddPerformerTest {

	/** Records what the performer shows and reports. */
	static class Gui implements AddInteractor {
		/**
		 * The node and type are fixed for one add; shownParent, shownChild and error start null
		 * and stay so when nothing is added.
		 */
		final BusinessObject selected;
		final ObjectType type;
		BusinessObject shownParent, shownChild;
		String error;

		Gui(BusinessObject selected, ObjectType type) {
			this.selected = selected;
			this.type = type;
		}

		public BusinessObject getSelectedBO() {
			return selected;
		}

		public ObjectType whatType() {
			return type;
		}

		/**
		 * The insert position is ignored; only the parent and the new child matter to these tests.
		 */
		public void updateDisplay(BusinessObject parent, BusinessObject child, int insertAt) {
			shownParent = parent;
			shownChild = child;
		}

		public void error(String message) {
			error = message;
		}
	}

	@BeforeClass
	public static void units() {
		UnitMapConfigurator.configureUnitMaps();
	}

	private static Gui add(BusinessObject selected, ObjectType type) {
		Gui g = new Gui(selected, type);
		new AddPerformer(g).perform();
		return g;
	}

	@Test
	public void addsUnderTheSelectedNode() {
		ObsProgram program = ObsProgram.createObsProgram();
		ObsUnitSet plan = program.getObsPlan();
		// Adding to a program puts the new set or block into its plan, yet the display is updated
		// with the program itself as parent.
		Gui g = add(program, ObjectType.OBSUNITSET);
		assertEquals(1, plan.getObsUnitSetCount());
		assertSame(plan.getObsUnitSet(0), g.shownChild);

		g = add(program, ObjectType.SCHEDBLOCK);
		assertEquals(1, plan.getSchedBlockCount());
		SchedBlock sb = (SchedBlock) g.shownChild;
		assertSame(program, g.shownParent);

		add(sb, ObjectType.SCIENCEPARAMETERS);
		add(sb, ObjectType.PHASECALPARAMETERS);
		assertEquals(2, sb.getObservingParametersCount());
		add(sb, ObjectType.BLSPECTRALSPEC);
		assertEquals(1, sb.getSpectralSpecCount());
		// Adding a baseline spectral spec also sets the block's requested array to the 12 m array.
		assertEquals(ControlBlock.ARRAYREQUESTED_TWELVE_M, sb.getObsUnitControl().getArrayRequested());
		add(sb, ObjectType.SQUARELAWSPECTRALSPEC);
		// The second spec, the square-law one, gets a default integration of 16 ms.
		assertEquals(16.0, sb.getSpectralSpec()[1].getSquareLawSetup().getIntegrationDuration().getContentInUnits("ms"), 1e-9);
	}

	@Test
	public void goalsGoToThePhaseOfTheSelectedNode() {
		ObsProgram program = ObsProgram.createObsProgram();
		Gui g = add(program, ObjectType.SCIENCEGOAL);
		assertSame(program, g.shownParent);
		// With the confirmation answered yes, the wizard adds an observatory goal, which is
		// expected in the program beside the science goal.
		GUIUtilities.automatiseDialog(new DialogId("Add.Confirm"), JOptionPane.YES_OPTION); // "add into the goal?"
		add(program.getAbstractScienceGoal(0), ObjectType.CALIBRATORSURVEYWIZARD);
		// Automatised answers are cleared so they cannot answer dialogs in later tests.
		GUIUtilities.clearAutomatisedDialogs();
		assertEquals(2, program.getAbstractScienceGoalCount());
		assertTrue(program.getAbstractScienceGoal(1) instanceof ObservatoryGoal);
	}

	@Test
	public void refusesANodeThatCannotTakeTheChild() {
		ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
		ous.setName("Plan");
		Gui g = add(ous, ObjectType.OBSERVINGGROUP);
		// A refused add reports a message naming the type and the selected node, and shows
		// nothing.
		assertEquals("Cannot add an Observing Group to Plan", g.error);
		assertNull(g.shownChild);

		SchedBlock sb = SchedBlock.createSchedBlock();
		add(sb, ObjectType.BLSPECTRALSPEC);
		// A block that holds a baseline spec does not take an ACA spec once the warning is
		// answered; nothing is shown and the request stays at 12 m.
		GUIUtilities.automatiseDialog(GUIUtilities.allOthersId, JOptionPane.OK_OPTION); // the mixing warning
		g = add(sb, ObjectType.ACASPECTRALSPEC);
		GUIUtilities.clearAutomatisedDialogs();
		assertNull(g.shownChild);
		assertEquals(ControlBlock.ARRAYREQUESTED_TWELVE_M, sb.getObsUnitControl().getArrayRequested());
	}
}
