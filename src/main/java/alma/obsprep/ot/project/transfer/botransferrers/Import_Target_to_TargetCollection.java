package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.TargetCollection;
import alma.obsprep.bo.schedblock.Target;

/**
 * Handles a Target dropped onto a TargetCollection by passing it on to
 * Import_Target_to_SchedBlock, with the collection's SchedBlock as the destination. Objections and
 * the import itself therefore follow the SchedBlock rules.
 */
public class Import_Target_to_TargetCollection
implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		if (!(op.dragBo instanceof Target))
			return false;
		if (!(op.destBo instanceof TargetCollection))
			return false;
		return true;
	}
	
	@Override
	public String objectionAgainst(ImportOperation op) {
		// The operation is translated anew on each call, so the objection check and the import
		// both see the same SchedBlock.
		final ImportOperation translated = translate(op);
		return worker.objectionAgainst(translated);
	}

	@Override
	public void performImport(ImportOperation op) {
		final ImportOperation translated = translate(op);
		worker.performImport(translated);
	}
	
	/**
	 * redirects the operation to the SchedBlock that owns the
	 * TargetCollection, so the dragged Target is handled as if it
	 * had been dropped onto that SchedBlock
	 */
	private ImportOperation translate(ImportOperation op) {
		final Target target = (Target) op.dragBo;
		final TargetCollection collection = (TargetCollection) op.destBo;
		final int action = op.action; 
		return new ImportOperation(
					target,
					collection.getSchedBlock(),
					action
				);
	}

	private Import_Target_to_SchedBlock worker = new Import_Target_to_SchedBlock();
}
