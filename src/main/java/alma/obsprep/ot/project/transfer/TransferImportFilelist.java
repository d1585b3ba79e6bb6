/*
 * Accepts dropped file lists and hands the first file's canonical path to an ImportDrop action on
 * the main OT window; the destination node and the action are ignored.
 */
package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.actions.ImportDrop;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TransferImportFilelist implements TransferImport {

	private Log.Logger logger;

	/** Default constructor. */
	public TransferImportFilelist() {
		logger = Log.logger(this);
	}

	@Override
	public boolean responsibleFor(DataFlavor[] flavors) {
		return Arrays.asList(flavors).contains(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean canImportAt(Transferable trans, ProjectTreeNode nDest, int action) {
		// Accepts any transferable offering the file-list flavor, whatever the destination or
		// action.
		return responsibleFor(trans.getTransferDataFlavors());
	}

	@Override
	public boolean importAt(Transferable trans, ProjectTreeNode nDest, int action) {
		try {
			Object drag = trans.getTransferData(DataFlavor.javaFileListFlavor);
			if( logger.debug() )
				logger.log(Log.DEBUG, "got: '" + drag + "'" );

			List<?> list = (List<?>) drag;
			// Only the first file is used; an empty list throws IndexOutOfBoundsException, which
			// the catch below turns into false.
			File f = (File) list.get(0);
			// getCanonicalPath may throw IOException, handled the same way.
			String str = f.getCanonicalPath();

			ObservingToolGui otg = ObservingToolController.getOTGui();
			ImportDrop dropAction = new ImportDrop( otg, str );
			// The action is invoked directly with a null event, so the import runs inside this
			// call.
			dropAction.actionPerformed(null);

			return true;
		} catch (Exception exc) {
			logger.fine("failed to import data: " + exc );
		}

		return false;
	}
}
