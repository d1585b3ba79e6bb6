package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.ObservingGroup;

import javax.swing.TransferHandler;

/** Any part dropped on an object it can be a part of gets a copy there. */
public class Import_CompositionChild implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		// Matches every CompositionChild. Whether the destination can hold it is decided by
		// getParentTypes in objectionAgainst.
		return op.dragBo instanceof CompositionChild;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		if (op.action == TransferHandler.LINK)
			return "parts can only be copied or moved";
		// the group's targets are those of its own scheduling block
		if (op.dragBo instanceof ObservingGroup && op.dragBo.getParent() != op.destBo)
			return "an observing group can only be copied within its scheduling block";
		// The destination must be an instance of one of the child's parent types. For example, a
		// child whose only parent type is SchedBlock is refused on an ObsUnitSet.
		for (Class<?> c : op.dragBo.getParentTypes())
			if (c.isInstance(op.destBo))
				return null;
		return "a " + op.dragBo.getClass().getSimpleName() + " cannot be a part of a "
				+ op.destBo.getClass().getSimpleName();
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		((CompositionChild) op.dragBo.deepCopy()).addToParent(op.destBo);
	}
}
