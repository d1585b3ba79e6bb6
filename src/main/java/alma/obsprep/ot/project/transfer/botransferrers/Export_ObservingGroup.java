package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ObservingGroup;

import javax.swing.TransferHandler;

/** An observing group: copied or moved (it lists targets of its scheduling block, see Import_CompositionChild). */
public class Export_ObservingGroup implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof ObservingGroup;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		// Import_CompositionChild accepts a group only on its own scheduling block, so a moved
		// group stays in that block.
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		((ObservingGroup) bo).removeFromParent();
	}
}
