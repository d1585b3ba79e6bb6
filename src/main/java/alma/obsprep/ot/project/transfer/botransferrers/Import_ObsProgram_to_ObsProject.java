/*
 * Replaces a project's program with a deep copy of a dragged program, refusing LINK and a drop of
 * the project's own program.
 */
package alma.obsprep.ot.project.transfer.botransferrers;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;

import javax.swing.TransferHandler;

/** A program dropped on another project replaces that project's program by a copy. */
public class Import_ObsProgram_to_ObsProject implements Import {

	@Override
	public boolean responsibleFor(ImportOperation op) {
		return op.dragBo instanceof ObsProgram && op.destBo instanceof ObsProject;
	}

	@Override
	public String objectionAgainst(ImportOperation op) {
		if (op.action == TransferHandler.LINK)
			return "programs can only be copied or moved";
		// Compared by identity: dropping a program onto the project that already holds it is
		// refused, while a drop onto any other project is accepted.
		if (((ObsProject) op.destBo).gettrueObsProgram() == op.dragBo)
			return "the program is this project's already";
		return null;
	}

	@Override
	public void performImport(ImportOperation op) throws Exception {
		((ObsProject) op.destBo).setObsProgram((ObsProgram) op.dragBo.deepCopy());
	}
}
