/*
 * Redirects a ScienceGoal dropped on a PhaseISciencePlanCollection to that collection's proposal,
 * reusing the goal-to-ObsPhase importer, which refuses LINK and clears the copy's ObsUnitSet
 * unless the action is MOVE.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.ScienceGoal;

/** A science goal dropped on the science goals of a proposal goes to the proposal. */
public class Import_ScienceGoal_to_PhaseISciencePlanCollection implements Import {

	private final Import_AbstractScienceGoal_to_ObsPhase worker = new Import_AbstractScienceGoal_to_ObsPhase();

	@Override
	public boolean responsibleFor(ImportOperation op) {
		// Narrower than the worker: only a ScienceGoal, not every AbstractScienceGoal, is taken
		// here.
		return op.dragBo instanceof ScienceGoal && op.destBo instanceof PhaseISciencePlanCollection;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		return worker.objectionAgainst(translate(op));
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		worker.performImport(translate(op));
	}

	private ImportOperation translate(ImportOperation op) {
		return new ImportOperation(op.dragBo, ((PhaseISciencePlanCollection) op.destBo).getObsProposal(), op.action);
	}
}
