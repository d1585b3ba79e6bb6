package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.annotations.AttachableToTarget;

import javax.swing.TransferHandler;

/**
 * A field source, instrument spec or observing parameters of a scheduling block: copied, or
 * moved while no target uses it.
 */
public class Export_AttachableToTarget implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof AttachableToTarget;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		// A move needs both conditions: no target uses the part, and the part can leave its parent
		// as a CompositionChild. Example: a field source used by 1 target is copy only.
		boolean unused = ((AttachableToTarget) bo).getTargetList().length == 0;
		return (unused && bo instanceof CompositionChild) ? TransferHandler.COPY_OR_MOVE : TransferHandler.COPY;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		((CompositionChild) bo).removeFromParent();
	}
}
