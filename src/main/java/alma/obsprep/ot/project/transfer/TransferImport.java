package alma.obsprep.ot.project.transfer;

import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/** The target side of a transfer onto the project tree (see ProjectTreeTransferHandler). */
public interface TransferImport {

    /** @return true if this importer handles one of the flavors */
    boolean responsibleFor(DataFlavor[] flavors);

    /**
     * Asked during drag-over and again before importing. nDest is null for a drop outside every
     * row, and action is COPY for a paste.
     */
    boolean canImportAt(Transferable trans, ProjectTreeNode nDest, int action);

    /** @return true if the data was imported */
    boolean importAt(Transferable trans, ProjectTreeNode nDest, int action);
}
