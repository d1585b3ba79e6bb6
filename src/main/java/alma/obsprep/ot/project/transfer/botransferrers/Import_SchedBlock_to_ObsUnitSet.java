/*
 * Adds a deep copy of a dragged scheduling block to the ObsUnitSet it is dropped on; only LINK is
 * refused.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

import javax.swing.TransferHandler;

/** A scheduling block dropped on an ObsUnitSet gets a copy (a new document) there. */
public class Import_SchedBlock_to_ObsUnitSet implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof SchedBlock && op.destBo instanceof ObsUnitSet;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		// There is no check on the destination, so a COPY onto the block's own set adds a second
		// block there.
		return (op.action == TransferHandler.LINK) ? "scheduling blocks can only be copied or moved" : null;
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		((ObsUnitSet) op.destBo).addSchedBlock((SchedBlock) op.dragBo.deepCopy());
	}
}
