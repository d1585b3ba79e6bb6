/*
 * Accepts dropped text and passes the string unchanged to an ImportDrop action on the main OT
 * window, the same path TransferImportFilelist uses for a file path; the destination node and the
 * action are ignored.
 */
package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.actions.ImportDrop;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;

public class TransferImportString implements TransferImport {

	private Log.Logger logger;

	/** Default constructor. */
	public TransferImportString() {
		logger = Log.logger(this);
	}

	@Override
	public boolean responsibleFor(DataFlavor[] flavors) {
		return Arrays.asList(flavors).contains(DataFlavor.stringFlavor);
	}

	@Override
	public boolean canImportAt(Transferable trans, ProjectTreeNode nDest, int action) {
		// Accepts any transferable offering the string flavor, whatever the destination or action.
		return responsibleFor(trans.getTransferDataFlavors());
	}

	@Override
	public boolean importAt(Transferable trans, ProjectTreeNode nDest, int action) {
		try {
			Object drag = trans.getTransferData(DataFlavor.stringFlavor);
			if( logger.debug() )
				logger.log(Log.DEBUG, "got: '" + drag + "'" );

			// The dropped text itself becomes the ImportDrop argument, with no check of its
			// content here.
			String str = (String) drag;

			ObservingToolGui otg = ObservingToolController.getOTGui();
			ImportDrop dropAction = new ImportDrop( otg, str );
			// Invoked directly with a null event; any exception it throws is logged at FINE and
			// yields false.
			dropAction.actionPerformed(null);

			return true;
		} catch (Exception exc) {
			logger.fine("failed to import data: " + exc );
		}

		return false;
	}
}
