package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;

import javax.swing.TransferHandler;

/** Any part that knows how to leave its parent: copied or moved. */
public class Export_CompositionChild implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof CompositionChild;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		// Offers a move for every child. Removal is left to the child's own removeFromParent.
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		((CompositionChild) bo).removeFromParent();
	}
}
