/*
 * Lets any science goal be copied or moved; after a move, performRemoval detaches it from its
 * parent, which must be an ObsPhase or the cast fails.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;

import javax.swing.TransferHandler;

/** A science goal: copied or moved out of its proposal or program. */
public class Export_AbstractScienceGoal implements Export {

	@Override
	public boolean responsibleFor(BusinessObject bo) {
		return bo instanceof AbstractScienceGoal;
	}

	@Override
	public int allowedActions(BusinessObject bo) {
		// The same for every goal, whatever its state.
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public void performRemoval(BusinessObject bo) {
		((ObsPhase) bo.getParent()).removeAbstractScienceGoal((AbstractScienceGoal) bo);
	}
}
