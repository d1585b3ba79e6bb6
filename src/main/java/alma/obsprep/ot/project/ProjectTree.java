/*
 * Builds a Swing tree of ProjectTreeNodes over one project's business objects and keeps it in step
 * with them. setObsProject makes the project the root node, held in top, and fill recurses through
 * children(), which decides per object type which parts appear below it; update rebuilds one
 * subtree the same way and then reopens the paths that were open. findNode and the other lookups
 * search breadth-first from top and match objects by identity. The inner Renderer draws each node
 * from its object's tree string for this tree's phase, with an icon by type and a bold blue mark
 * for highlighted nodes.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.boEditors.MultiPageEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.util.ObjectFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One of a project's two trees: the proposal (Phase I) or the program (Phase II). Selecting a
 * node publishes a NODESELECTED event with the node as source and its business object as data.
 */
public class ProjectTree extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The tree component itself. */
    public class Tree extends JTree {
        private static final long serialVersionUID = 1L;
        /**
         * Read by the Renderer on each paint; it starts false, so nodes show their tree strings
         * until toggled.
         */
        private boolean debugRendering;

        Tree() {
            // Starts with a model whose root is null, so nothing is shown until setObsProject sets
            // a root.
            super(new DefaultTreeModel(null));
        }

        /** Redraws the nodes, whose texts may have changed with their objects. */
        public void repaintMaybeNeeded() {
            // Before setObsProject top is null and there is nothing to redraw; nodeChanged on each
            // node makes the tree ask the renderer again for that cell, so a longer or shorter
            // text gets a cell of the right size.
            if (top != null) {
                for (Enumeration<?> e = top.breadthFirstEnumeration(); e.hasMoreElements();) {
                    model().nodeChanged((ProjectTreeNode) e.nextElement());
                }
            }
        }

        /** Switches between the user's view and one that shows each node's class and identity. */
        public void toggleDebugRendering() {
            debugRendering = !debugRendering;
            repaintMaybeNeeded();
        }
    }

    private final Tree tree = new Tree();
    private final boolean phase1;
    /**
     * Root of the shown project, null until setObsProject; update, findNode and repaintMaybeNeeded
     * all start from it.
     */
    private ProjectTreeNode top;

    /** @param phase1 the proposal tree (true) or the program tree (false) */
    public ProjectTree(boolean phase1) {
        super(new BorderLayout());
        this.phase1 = phase1;
        add(tree, BorderLayout.CENTER);
        // Single selection keeps each NODESELECTED event about exactly one node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new Renderer());
        tree.setDragEnabled(true);
        tree.setDropMode(DropMode.ON);
        tree.setTransferHandler(new ProjectTreeTransferHandler());
        // Publishes only when the new lead path was added, so a selection being cleared or removed
        // sends no event.
        tree.addTreeSelectionListener(e -> {
            TreePath p = e.getNewLeadSelectionPath();
            if (p != null && e.isAddedPath(p)) {
                ProjectTreeNode node = (ProjectTreeNode) p.getLastPathComponent();
                EventManager.publish(new Event(EventTypes.NODESELECTED, node, node.getUserObject()));
            }
        });
    }

    private DefaultTreeModel model() {
        return (DefaultTreeModel) tree.getModel();
    }

    public Tree getTree() {
        return tree;
    }

    public ProjectTreeNode getTop() {
        return top;
    }

    /** Shows the project; its root is the project, with the proposal or the program below it. */
    public void setObsProject(ObsProject project) {
        // Replaces every node, so highlights and expansions made on the previous nodes are lost.
        top = new ProjectTreeNode(project);
        fill(top);
        model().setRoot(top);
        // The row count grows as rows open: row 0, the project, shows the proposal or program as
        // row 1; opening that lists its children from row 2; row 2, the first of them, is opened
        // too, and the loop ends there.
        for (int row = 0; row < tree.getRowCount() && row < 3; row++) {
            tree.expandRow(row);
        }
    }

    /** Rebuilds the nodes below the one of the given object after its parts have changed. */
    public void update(BusinessObject bo) {
        // An object without a node makes the whole tree rebuild from the root.
        ProjectTreeNode node = findNode(bo);
        if (node == null) {
            node = top;
        }
        // Expanded paths are gathered before the children are removed; getExpandedDescendants
        // returns null when the node itself is not expanded, hence the null check.
        List<TreePath> expanded = new ArrayList<TreePath>();
        Enumeration<TreePath> e = tree.getExpandedDescendants(new TreePath(node.getPath()));
        while (e != null && e.hasMoreElements()) {
            expanded.add(e.nextElement());
        }
        node.removeAllChildren();
        fill(node);
        // Tells the JTree that everything below the node changed, so it drops its view of the old
        // children; the expansions it held were on removed nodes, which is why they are reopened
        // below.
        model().nodeStructureChanged(node);
        for (TreePath p : expanded) {
            // Saved paths end in removed nodes, so each is matched to a new node through its
            // business object; an object that is no longer in the tree is skipped.
            ProjectTreeNode n = findNode(((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject());
            if (n != null) {
                tree.expandPath(new TreePath(n.getPath()));
            }
        }
    }

    /**
     * Builds the whole subtree at once, depth-first, rather than on expansion, so every node
     * exists for findNode even when it is collapsed.
     */
    private void fill(ProjectTreeNode node) {
        for (BusinessObject child : children((BusinessObject) node.getUserObject())) {
            ProjectTreeNode c = new ProjectTreeNode(child);
            node.add(c);
            fill(c);
        }
    }

    /** The structure shown: proposal or program, science goals, the OUS plan, its SBs and their parts. */
    private List<BusinessObject> children(BusinessObject bo) {
        List<BusinessObject> ret = new ArrayList<BusinessObject>();
        try {
            if (bo instanceof ObsProject) {
                ObsProject p = (ObsProject) bo;
                // This single child is the only place where the two trees of a project differ.
                ret.add(phase1 ? p.getObsProposal() : p.getObsProgram());
            } else if (bo instanceof ObsProposal) {
                ret.addAll(Arrays.asList(((ObsProposal) bo).getAbstractScienceGoal()));
            } else if (bo instanceof ObsProgram) {
                ret.addAll(Arrays.asList(((ObsProgram) bo).getAbstractScienceGoal()));
                ret.add(((ObsProgram) bo).getObsPlan());
            } else if (bo instanceof AbstractScienceGoal && ObservingToolController.getOTGui() != null) {
                // one node per page of the goal's form
                Editor ed = ObservingToolController.getOTGui().getEditorManager().editorFor(EditorType.FORM, bo.getClass());
                // Without a GUI, or when the form editor for the goal's class is not a
                // MultiPageEditor, the goal gets no children; a goal whose form has three pages
                // gets WorkbookPages 0, 1 and 2.
                for (int i = 0; ed instanceof MultiPageEditor && i < ((MultiPageEditor) ed).getPageCount(); i++) {
                    ret.add(new WorkbookPage(bo, (MultiPageEditor) ed, i));
                }
            } else if (bo instanceof ObsUnitSet) {
                ret.addAll(Arrays.asList(((ObsUnitSet) bo).getObsUnitSet()));
                ret.addAll(Arrays.asList(((ObsUnitSet) bo).getSchedBlock()));
            } else if (bo instanceof SchedBlock) {
                SchedBlock sb = (SchedBlock) bo;
                ret.addAll(Arrays.asList(sb.getObservingGroup()));
                ret.addAll(Arrays.asList(sb.getTarget()));
                for (int i = 0; i < sb.getFieldSourceCount(); i++) {
                    ret.add(sb.getFieldSource(i));
                }
                ret.addAll(Arrays.asList(sb.getSpectralSpec()));
                ret.addAll(Arrays.asList(sb.getObservingParameters()));
            }
        } catch (UnknownEntityException exc) {
            Log.logger(this).warning("cannot show all parts of " + bo.getNameOrDefault() + ": " + exc.getMessage());
        }
        // Getters may yield null, e.g. a project with no program in the phase 2 tree; removing
        // nulls keeps them from becoming nodes.
        ret.removeIf(x -> x == null);
        return ret;
    }

    public void select(TreePath path) {
        tree.setSelectionPath(path);
    }

    public void scrollTo(TreePath path) {
        tree.scrollPathToVisible(path);
    }

    /** @return the node of the object, or null */
    public ProjectTreeNode findNode(Object obj) {
        // Before any project is shown nothing can be found.
        if (top == null) {
            return null;
        }
        for (Enumeration<?> e = top.breadthFirstEnumeration(); e.hasMoreElements();) {
            ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
            // Matches by identity, not equals, so an equal but distinct object has no node here.
            if (n.getUserObject() == obj) {
                return n;
            }
        }
        return null;
    }

    /** @return the node of the object, else that of the nearest object holding it, or null */
    public ProjectTreeNode findNodeRepresentingBo(BusinessObject bo) {
        // Walks up getParent(), so an object with no node of its own resolves to the node of the
        // nearest containing object that has one.
        for (BusinessObject b = bo; b != null; b = b.getParent()) {
            ProjectTreeNode n = findNode(b);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    /** @return the nodes below the given one that the filter accepts */
    public List<ProjectTreeNode> findNodesBelow(ProjectTreeNode node, ObjectFilter<ProjectTreeNode> filter) {
        List<ProjectTreeNode> ret = new ArrayList<ProjectTreeNode>();
        if (node == null) {
            return ret;
        }
        for (Enumeration<?> e = node.breadthFirstEnumeration(); e.hasMoreElements();) {
            ProjectTreeNode n = (ProjectTreeNode) e.nextElement();
            // The start node is left out even when the filter accepts it; the list is in
            // breadth-first order, nearer levels first.
            if (n != node && filter.accept(n)) {
                ret.add(n);
            }
        }
        return ret;
    }

    public void setBusyCursor(boolean busy) {
        // A null cursor makes the tree use its parent's cursor again.
        tree.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    private class Renderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            // Sets the default text, icon and selection colors; everything after it overrides
            // those, so it must come first.
            super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
            ProjectTreeNode node = (ProjectTreeNode) value;
            BusinessObject bo = (BusinessObject) node.getUserObject();
            // A node with no object keeps the default rendering from the super call.
            if (bo == null) {
                return this;
            }
            // The phase passed to toTreeString, 1 or 2, follows which tree this is; the debug text
            // adds the identity hash, so two objects with the same class and name still show
            // different texts.
            setText(tree.debugRendering ? bo.getClass().getSimpleName() + "@" + System.identityHashCode(bo)
                    : bo.toTreeString(phase1 ? 1 : 2, true, expanded));
            Icon icon = iconOf(bo);
            // Types without an icon keep the leaf or folder icon the super call chose.
            if (icon != null) {
                setIcon(icon);
            }
            // Font and color are set on every call because one renderer component draws every
            // cell; without the PLAIN and default-color branches, a highlighted node's bold blue
            // would carry over to the next cell, and a selected highlighted node keeps the
            // selection color.
            setFont(getFont().deriveFont(node.isHighlight() ? Font.BOLD : Font.PLAIN));
            setForeground(node.isHighlight() && !sel ? Color.BLUE : getForeground());
            return this;
        }

        private Icon iconOf(BusinessObject bo) {
            // The first matching type wins, and any type not listed gets null.
            return bo instanceof ObsProject ? Icons.project
                    : bo instanceof ObsProposal ? Icons.proposal
                    : bo instanceof ObsProgram ? Icons.program
                    : bo instanceof AbstractScienceGoal ? Icons.scienceGoal
                    : bo instanceof ObsUnitSet ? Icons.obsUnitSet
                    : bo instanceof SchedBlock ? Icons.schedBlock
                    : bo instanceof ObservingGroup ? Icons.observingGroup
                    : bo instanceof Target ? Icons.target
                    : bo instanceof SpectralSpec ? Icons.spectralSetupElement : null;
        }
    }
}
