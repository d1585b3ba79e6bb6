package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.FieldSourceCollection;
import alma.obsprep.bo.InstrumentSpecCollection;
import alma.obsprep.bo.ObservingParametersCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;

import javax.swing.TransferHandler;

/**
 * A field source, instrument spec or observing parameters dropped on the collection of its kind
 * in a scheduling block (field sources, instrument specs, observing parameters).
 */
public class Import_AttachableToTarget_to_SubSBCollection implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		// Responsible for any of the three collections, whatever kind is dragged. A mismatch is
		// refused in objectionAgainst instead, so the user gets a reason.
		return op.dragBo instanceof AttachableToTarget && schedBlockOf(op.destBo) != null;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		if (op.action == TransferHandler.LINK)
			return "resources can only be copied or moved";
		// The collection kind picks what fits. Field sources go only into a FieldSourceCollection,
		// and any AbstractInstrumentSpec into an InstrumentSpecCollection. Everything else must be
		// ObservingParameters for the parameters collection.
		boolean fits = (op.destBo instanceof FieldSourceCollection) ? op.dragBo instanceof FieldSource
				: (op.destBo instanceof InstrumentSpecCollection) ? op.dragBo instanceof AbstractInstrumentSpec
				: op.dragBo instanceof ObservingParameters;
		return fits ? null : "a " + op.dragBo.getClass().getSimpleName() + " doesn't belong in "
				+ op.destBo.getClass().getSimpleName();
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		// Same as a drop on the block's resources: the copy is added to the collection's
		// scheduling block.
		Import_AttachableToTarget_to_ResourceCollection.addCopy(op.dragBo, schedBlockOf(op.destBo));
	}

	/** @return the scheduling block of a field source, instrument spec or observing parameters collection, else null */
	private static SchedBlock schedBlockOf(BusinessObject collection) {
		// Null for anything but the three collections, which also makes responsibleFor false.
		if (collection instanceof FieldSourceCollection)
			return ((FieldSourceCollection) collection).getSchedBlock();
		if (collection instanceof InstrumentSpecCollection)
			return ((InstrumentSpecCollection) collection).getSchedBlock();
		if (collection instanceof ObservingParametersCollection)
			return ((ObservingParametersCollection) collection).getSchedBlock();
		return null;
	}
}
