/*
 * Lets an ObsUnitSet dropped on a program be handled as a drop on that program's plan, by handing
 * a rewritten operation to an ObsUnitSet-to-ObsUnitSet importer for both checking and importing.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;

/** An ObsUnitSet dropped on a program goes to the program's plan. */
public class Import_ObsUnitSet_to_ObsProgram implements Import {

	private final Import_ObsUnitSet_to_ObsUnitSet worker = new Import_ObsUnitSet_to_ObsUnitSet();

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof ObsUnitSet && op.destBo instanceof ObsProgram;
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
		// Keeps the dragged object and the action; only the destination becomes the program's
		// plan.
		return new ImportOperation(op.dragBo, ((ObsProgram) op.destBo).getObsPlan(), op.action);
	}
}
