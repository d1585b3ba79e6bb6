/*
 * Nests a deep copy of a dragged ObsUnitSet inside another, refusing LINK and any drop into the
 * set itself or its descendants.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitSet;

import javax.swing.TransferHandler;

/** An ObsUnitSet dropped on another gets a copy, with its sets and scheduling blocks, there. */
public class Import_ObsUnitSet_to_ObsUnitSet implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof ObsUnitSet && op.destBo instanceof ObsUnitSet;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		if (op.action == TransferHandler.LINK)
			return "ObsUnitSets can only be copied or moved";
		// Walks from the destination up through its parents; for example, dragging set A onto C,
		// where C's parent B sits in A, reaches A and is refused.
		for (BusinessObject bo = op.destBo; bo != null; bo = bo.getParent())
			if (bo == op.dragBo)
				return "an ObsUnitSet cannot be put into itself";
		return null;
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		((ObsUnitSet) op.destBo).addObsUnitSet((ObsUnitSet) op.dragBo.deepCopy());
	}
}
