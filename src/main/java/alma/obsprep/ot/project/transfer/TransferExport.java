package alma.obsprep.ot.project.transfer;

import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler;

import java.awt.datatransfer.Transferable;

/** Packs dragged or copied project tree nodes for a transfer, and finishes a move. */
public interface TransferExport {
    /** @return the TransferHandler actions (COPY, MOVE ...) allowed on the node */
    int allowedActions(ProjectTreeNode node);

    /**
     * Adds this exporter's flavor, with the data packed for the node, to trans.
     */
    void addFlavor(ProjectTreeTransferHandler.PTTTransferable trans, ProjectTreeNode node);

    /**
     * Called from exportDone with the action actually taken. A MOVE is the point where the
     * original gets removed.
     */
    void finishExport(Transferable trans, int endAction);
}
