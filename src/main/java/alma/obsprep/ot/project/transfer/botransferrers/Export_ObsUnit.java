package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;

import javax.swing.TransferHandler;

/**
 * An ObsUnitSet or SchedBlock: copied, or moved out of the set holding it when its status
 * allows deleting it. A program's plan is only copied.
 */
public class Export_ObsUnit implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof ObsUnit;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		// Outside an ObsUnitSet, as for a program's plan, there is no set to remove it from, so it
		// is copy only.
		if (!(bo.getParent() instanceof ObsUnitSet))
			return TransferHandler.COPY;
		// Any ObsUnit that is not a SchedBlock is cast to ObsUnitSet. The object's own isDeletable
		// decides whether a move is offered.
		boolean deletable = (bo instanceof SchedBlock) ? ((SchedBlock) bo).isDeletable() : ((ObsUnitSet) bo).isDeletable();
		return deletable ? TransferHandler.COPY_OR_MOVE : TransferHandler.COPY;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		ObsUnitSet parent = (ObsUnitSet) bo.getParent();
		// Picks the removal that matches the object's kind; the parent is cast to ObsUnitSet.
		if (bo instanceof SchedBlock)
			parent.removeSchedBlock((SchedBlock) bo);
		else
			parent.removeObsUnitSet((ObsUnitSet) bo);
	}
}
