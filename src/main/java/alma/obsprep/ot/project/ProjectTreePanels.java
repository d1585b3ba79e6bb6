/*
 * Holds one project's two ProjectTrees, one per phase, and an Overview built over this holder, and
 * keeps all three on the same project: setObsProject gives it to both trees before the overview
 * refreshes. The constructor sets up drag, copy and drop on both trees, and for a read-only
 * project turns off drops, cut and paste.
 */
package alma.obsprep.ot.project;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.Overview;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.TransferHandler;
import java.awt.event.ActionEvent;

/** A project's proposal tree, program tree and overview. */
public class ProjectTreePanels {

    public final Overview overview;
    private final ProjectTree phase1Tree = new ProjectTree(true);
    private final ProjectTree phase2Tree = new ProjectTree(false);
    private ObsProject obsProject;

    /** Nodes can be dragged and copied from the trees; a read-only project takes no drops. */
    public ProjectTreePanels(ObservingToolGui gui, boolean readonly) {
        // Field initializers have already made both trees, so the Overview can reach them;
        // obsProject is still null here.
        overview = new Overview(gui, this);
        for (ProjectTree t : new ProjectTree[] { phase1Tree, phase2Tree }) {
            t.getTree().setTransferHandler(new ProjectTreeTransferHandler());
            t.getTree().setDragEnabled(true);
            t.getTree().setDropMode(DropMode.ON);
            if (readonly) {
                // Removing the drop target stops drops, and cut and paste are replaced in the
                // action map by an action that is disabled and does nothing; copy stays, so nodes
                // can still be copied out.
                t.getTree().setDropTarget(null);
                Action none = new AbstractAction() {
                    public boolean isEnabled() {
                        return false;
                    }

                    public void actionPerformed(ActionEvent e) {
                    }
                };
                t.getTree().getActionMap().put(TransferHandler.getCutAction().getValue(Action.NAME), none);
                t.getTree().getActionMap().put(TransferHandler.getPasteAction().getValue(Action.NAME), none);
            }
        }
    }

    public Overview getOverview() {
        return overview;
    }

    public void setObsProject(ObsProject project) {
        obsProject = project;
        phase1Tree.setObsProject(project);
        phase2Tree.setObsProject(project);
        // Runs last, after both trees hold the new project.
        overview.refresh();
    }

    public ObsProject getObsProject() {
        return obsProject;
    }

    public ProjectTree getPhase1Tree() {
        return phase1Tree;
    }

    public ProjectTree getPhase2Tree() {
        return phase2Tree;
    }
}
