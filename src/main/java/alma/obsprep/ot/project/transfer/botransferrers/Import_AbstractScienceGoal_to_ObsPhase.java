package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;

import javax.swing.TransferHandler;

/**
 * A science goal dropped on a proposal or program gets a copy there. Only a moved goal keeps
 * the observing unit set generated for it; a copy has none yet.
 */
public class Import_AbstractScienceGoal_to_ObsPhase implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof AbstractScienceGoal && op.destBo instanceof ObsPhase;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		// Refuses LINK; COPY and MOVE pass.
		return (op.action == TransferHandler.LINK) ? "science goals can only be copied or moved" : null;
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		AbstractScienceGoal copy = (AbstractScienceGoal) op.dragBo.deepCopy();
		// A copy drops the original's ObsUnitSet. A move keeps it, because the original goal is
		// removed afterwards.
		if (op.action != TransferHandler.MOVE)
			copy.setObsUnitSet(null);
		((ObsPhase) op.destBo).addAbstractScienceGoal(copy);
	}
}
