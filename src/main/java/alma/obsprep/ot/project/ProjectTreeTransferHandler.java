/*
 * Couples a JTree of ProjectTreeNodes to Swing transfers. For a drag or copy, each exporter adds
 * the actions it allows for the selected node, packs its flavor into one PTTTransferable, and is
 * told how the transfer ended. For a drop or paste, the first importer that accepts the flavors
 * checks and imports at the target node, with a paste counting as a COPY. The source's ProjectTree
 * is rebuilt after a MOVE, and the target's after a successful import.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.project.transfer.TransferExport;
import alma.obsprep.ot.project.transfer.TransferExportBo;
import alma.obsprep.ot.project.transfer.TransferImport;
import alma.obsprep.ot.project.transfer.TransferImportBo;
import alma.obsprep.ot.project.transfer.TransferImportFilelist;
import alma.obsprep.ot.project.transfer.TransferImportString;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Drag and drop, cut, copy and paste on a project tree: the exporters pack the selected node,
 * the first importer responsible for the transferred flavors puts it at the drop (or selected)
 * node, and the trees involved are rebuilt afterwards.
 */
public class ProjectTreeTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    private final Log.Logger logger = Log.logger(this);

    /**
     * Holds one exporter; getSourceActions, createTransferable and exportDone each loop over this
     * array, so an added exporter takes part in all three.
     */
    private final TransferExport[] exporters = { new TransferExportBo() };

    /** In the search order: nodes of this program first, then dropped files and text. */
    private final TransferImport[] importers = { new TransferImportBo(), new TransferImportFilelist(),
            new TransferImportString() };

    /** What the exporters packed, one object per flavor. */
    public static class PTTTransferable implements Transferable {
        /**
         * Insertion order is kept, so flavors are listed in the order the exporters added them;
         * adding the same flavor again replaces its object in place.
         */
        private final Map<DataFlavor, Object> data = new LinkedHashMap<>();

        public void add(Object o, DataFlavor flavor) {
            data.put(flavor, o);
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return data.keySet().toArray(new DataFlavor[0]);
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return data.containsKey(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!data.containsKey(flavor))
                throw new UnsupportedFlavorException(flavor);
            return data.get(flavor);
        }
    }

    /** @return the name of a TransferHandler action, e.g. "MOVE" */
    public static String decode(int action) {
        switch (action) {
        case NONE:
            return "NONE";
        case COPY:
            return "COPY";
        case MOVE:
            return "MOVE";
        case COPY_OR_MOVE:
            return "COPY_OR_MOVE";
        case LINK:
            return "LINK";
        default:
            return "action " + action;
        }
    }

    private static ProjectTreeNode selectedNode(JComponent c) {
        // Null for a component that isn't a JTree or has no selection; the cast assumes every tree
        // path ends in a ProjectTreeNode.
        TreePath p = (c instanceof JTree) ? ((JTree) c).getSelectionPath() : null;
        return (p == null) ? null : (ProjectTreeNode) p.getLastPathComponent();
    }

    @Override
    public int getSourceActions(JComponent c) {
        ProjectTreeNode node = selectedNode(c);
        // Starts at NONE so the OR collects only what exporters allow; with no selection NONE is
        // returned and no drag starts.
        int ret = NONE;
        if (node != null)
            for (TransferExport e : exporters)
                ret |= e.allowedActions(node);
        return ret;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        ProjectTreeNode node = selectedNode(c);
        // Null tells Swing there is nothing to transfer; exportDone then sees null data and
        // returns early.
        if (node == null)
            return null;
        PTTTransferable ret = new PTTTransferable();
        for (TransferExport e : exporters)
            e.addFlavor(ret, node);
        return ret;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        if (data == null)
            return;
        for (TransferExport e : exporters)
            e.finishExport(data, action);
        // Only a MOVE changes the source tree here; the new nodes of a COPY appear through the
        // rebuild in importData.
        if (action == MOVE)
            rebuild(source);
    }

    /** The drop node, or for a paste the selected node; a paste copies. */
    private static ProjectTreeNode target(TransferSupport s) {
        if (s.isDrop()) {
            // Assumes the component is a JTree; a drop outside any row gives a null path and so a
            // null target.
            TreePath p = ((JTree.DropLocation) s.getDropLocation()).getPath();
            return (p == null) ? null : (ProjectTreeNode) p.getLastPathComponent();
        }
        return selectedNode((JComponent) s.getComponent());
    }

    /**
     * The first match wins, so the array order decides which importer handles flavors that several
     * accept; null when none does.
     */
    private TransferImport importer(TransferSupport s) {
        for (TransferImport i : importers)
            if (i.responsibleFor(s.getDataFlavors()))
                return i;
        return null;
    }

    @Override
    public boolean canImport(TransferSupport s) {
        TransferImport i = importer(s);
        return i != null && i.canImportAt(s.getTransferable(), target(s), s.isDrop() ? s.getDropAction() : COPY);
    }

    @Override
    public boolean importData(TransferSupport s) {
        // Repeats canImport's checks so the import is refused the same way on every path that
        // reaches here.
        if (!canImport(s))
            return false;
        int action = s.isDrop() ? s.getDropAction() : COPY;
        if (logger.fine())
            logger.fine(decode(action) + " onto " + target(s));
        boolean ret = importer(s).importAt(s.getTransferable(), target(s), action);
        if (ret)
            rebuild((JComponent) s.getComponent());
        return ret;
    }

    /** Rebuilds the nodes of the project tree of c from its business objects. */
    private static void rebuild(JComponent c) {
        // Searches c's ancestors for the enclosing ProjectTree; with none, or with no top node,
        // nothing is rebuilt, and the top node's user object must be a BusinessObject.
        ProjectTree tree = (ProjectTree) SwingUtilities.getAncestorOfClass(ProjectTree.class, c);
        if (tree != null && tree.getTop() != null)
            tree.update((BusinessObject) tree.getTop().getUserObject());
    }
}
