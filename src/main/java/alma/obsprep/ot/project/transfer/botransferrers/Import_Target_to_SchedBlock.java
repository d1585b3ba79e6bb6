/*
 * Copies a dragged target into the scheduling block it is dropped on. When the target comes from
 * another block, its field source, instrument spec and each of its observing parameters are copied
 * into the destination block first, and the target's copy is pointed at those copies.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import javax.swing.TransferHandler;

/**
 * A target dropped on a scheduling block gets a copy there. From another scheduling block, the
 * field source, instrument spec and observing parameters it uses are copied along with it.
 */
public class Import_Target_to_SchedBlock implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof Target && op.destBo instanceof SchedBlock;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		return (op.action == TransferHandler.LINK) ? "targets can only be copied or moved" : null;
	}

	@Override
	public void performImport(ImportOperation op) {
		try {
			Target orig = (Target) op.dragBo;
			SchedBlock sb = (SchedBlock) op.destBo;
			Target copy = (Target) orig.deepCopy();
			// Within the same block, the copy keeps the parts the original uses, which already
			// belong to sb.
			if (orig.getSchedBlock() != sb) {
				if (orig.getFieldSource() != null)
					copy.setFieldSource((FieldSource) Import_AttachableToTarget_to_ResourceCollection.addCopy(orig.getFieldSource(), sb));
				if (orig.getAbstractInstrumentSpec() != null)
					copy.setAbstractInstrumentSpec((AbstractInstrumentSpec) Import_AttachableToTarget_to_ResourceCollection
							.addCopy(orig.getAbstractInstrumentSpec(), sb));
				// Loops over the original's parameters while changing only the copy's, swapping
				// each shared entry for its new copy in sb.
				for (ObservingParameters p : orig.getObservingParameters()) {
					copy.removeObservingParameters(p);
					copy.addObservingParameters((ObservingParameters) Import_AttachableToTarget_to_ResourceCollection.addCopy(p, sb));
				}
			}
			sb.addTarget(copy);
		} catch (Exception e) {
			// Any failure surfaces unchecked, named after the dragged object.
			throw new IllegalStateException("cannot copy " + op.dragBo.getNameOrDefault() + ": " + e.getMessage(), e);
		}
	}
}
