package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.TargetParameters;

import javax.swing.TransferHandler;

/** A field of a goal's target: copied, or moved unless it is the target's last one. */
public class Export_Field implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof Field;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		BusinessObject parent = bo.getParent();
		// A move must leave the target at least one field. With 2 fields one may move; with 1 it
		// is copy only. A field not under TargetParameters is copy only.
		if (parent instanceof TargetParameters && ((TargetParameters) parent).getFieldCount() > 1)
			return TransferHandler.COPY_OR_MOVE;
		return TransferHandler.COPY;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		((TargetParameters) bo.getParent()).removeField((Field) bo);
	}
}
