/*
 * Generates SchedBlocks for each science goal the GUI supplies, in turn, with the GUI shown busy
 * throughout. An earlier ObsUnitSet of a goal is replaced only with the user's consent, and kept
 * beside the new one when it holds a non-deletable SchedBlock. The new set goes to the program's
 * plan or to the proposal's shared Phase 1 plan. A failure on one goal is reported and the
 * remaining goals still run.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.boEditors.AbstractWizard;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;

/**
 * Generates the SchedBlocks of science goals: one new ObsUnitSet per goal, in the program's plan
 * (or, for a proposal's goals, the proposal's Phase 1 plan), replacing the one generated before
 * unless that one holds a SchedBlock which cannot be deleted.
 */
public class WizardPerformer extends Performer {

	public WizardPerformer(WizardInteractor gui) {
		super(gui);
	}

	@Override
	public void perform() {
		WizardInteractor gui = (WizardInteractor) getGui();
		// The finally block clears the busy state even if an exception escapes generate.
		gui.busy(true);
		try {
			for (AbstractScienceGoal goal : gui.getScienceGoals()) {
				generate(gui, goal);
			}
		} finally {
			gui.busy(false);
		}
	}

	private void generate(WizardInteractor gui, AbstractScienceGoal goal) {
		try {
			ObsUnitSet old = goal.gettrueObsUnitSet();
			boolean keepOld = false;
			// An earlier set without SchedBlocks needs no confirmation and is removed below
			// without asking.
			if (old != null && !old.findSchedBlocks().isEmpty()) {
				if (!gui.confirmOverwrite()) {
					return;
				}
				for (SchedBlock sb : old.findSchedBlocks()) {
					if (!sb.isDeletable() && !gui.requestConfirmation("SchedBlock " + sb.getNameOrDefault() + " of "
							+ goal.getNameOrDefault() + " cannot be deleted. Generate new SchedBlocks beside it?")) {
						return;
					}
					// One non-deletable SchedBlock is enough to keep the whole old set.
					keepOld |= !sb.isDeletable();
				}
			}
			ObsUnitSet plan = goal.getParent() instanceof ObsProposal ? AbstractWizard.getPlanForPhase1SBs((ObsProposal) goal.getParent())
					: ((ObsProgram) goal.getParent()).getObsPlan();
			ObsUnitSet root = ObsUnitSet.createObsUnitSet();
			// Generation runs before the old set is removed, so an exception here leaves the old
			// set where it was.
			new ScienceGoalSchedBlockGenerator((CalibratedAbstractScienceGoal) goal, root, true).generate();
			if (!keepOld && old != null && old.getParent() instanceof ObsUnitSet) {
				((ObsUnitSet) old.getParent()).removeObsUnitSet(old);
			}
			plan.addObsUnitSet(root);
			if (gui.shouldScienceGoalKnowItGotGenerated()) {
				goal.setObsUnitSet(root);
			}
		} catch (WizardSBGenerationException | UnknownEntityException | ClassCastException e) {
			// Caught per goal, so the loop in perform goes on; ClassCastException covers a goal
			// that is not calibrated or a parent that is neither proposal nor program.
			gui.error("Cannot generate the SchedBlocks of " + goal.getNameOrDefault() + ": " + e.getMessage(), e);
		}
	}
}
