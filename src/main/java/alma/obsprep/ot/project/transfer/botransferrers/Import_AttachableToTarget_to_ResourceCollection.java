package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.ResourceCollection;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;

import javax.swing.TransferHandler;

/** A field source, instrument spec or observing parameters dropped on the resources of a scheduling block. */
public class Import_AttachableToTarget_to_ResourceCollection implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof AttachableToTarget && op.destBo instanceof ResourceCollection;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		return (op.action == TransferHandler.LINK) ? "resources can only be copied or moved" : null;
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		// The copy goes to the scheduling block that owns the resource collection.
		addCopy(op.dragBo, ((ResourceCollection) op.destBo).getSchedBlock());
	}

	/** Adds a copy of the field source, instrument spec or observing parameters to sb; @return the copy */
	static BusinessObject addCopy(BusinessObject part, SchedBlock sb) throws Exception {
		BusinessObject copy = part.deepCopy();
		// Anything that is not a field source, spectral spec or optical camera spec is cast to
		// ObservingParameters. Another AttachableToTarget throws ClassCastException.
		if (copy instanceof FieldSource)
			sb.addFieldSource((FieldSource) copy);
		else if (copy instanceof SpectralSpec)
			sb.addSpectralSpec((SpectralSpec) copy);
		else if (copy instanceof OpticalCameraSpec)
			sb.addOpticalCameraSpec((OpticalCameraSpec) copy);
		else
			sb.addObservingParameters((ObservingParameters) copy);
		// Returned so a caller can point a target at the copy (see Import_Target_to_SchedBlock).
		return copy;
	}
}
