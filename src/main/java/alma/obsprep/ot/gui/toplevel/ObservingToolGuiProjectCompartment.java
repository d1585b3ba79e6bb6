/*
 * Groups what one open project needs in the window: tree panels, problem table, menus, toolbar and
 * tree pop-ups, all built by a GuiFactory. buildGui must run before buildActions, because the
 * pop-ups attach to the trees the panels hold, and the project getters delegate to those panels.
 * Change tracking works on snapshots: resetInitialObsProject stores the XML of the project's
 * entities, and obsProjectModified compares a new snapshot with it.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreePanels;
import alma.obsprep.ot.valdef.ValidatorSet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * One open project in the main window: its trees, problems, menus and actions. The first one is
 * the primary project; the others are opened read-only beside it.
 */
public class ObservingToolGuiProjectCompartment {

    /** the file the project was read from or saved to, or null */
    public File fileLocation;
    /**
     * Both set by buildActions; null before it runs.
     */
    public Action[] toolbarActions;
    public OTActions.ProjectTied projectTiedActions;

    /**
     * Passed to the factory when the tree panels are built.
     */
    private final boolean readonly;
    private ProjectTreePanels panels;
    private ProblemTableModel problemModel;
    private List<JMenu> menus;
    /**
     * Null until resetInitialObsProject, or when taking that snapshot failed.
     */
    private String initialState;

    public ObservingToolGuiProjectCompartment(boolean readonly) {
        this.readonly = readonly;
    }

    public void buildGui(ObservingToolGui gui, GuiFactory factory) {
        panels = factory.giveTreePanels(gui, readonly);
    }

    public void buildActions(GuiFactory factory, ObservingToolController c, ObservingToolGui gui, ProjectRepository repo) {
        projectTiedActions = new OTActions.ProjectTied(c, gui, repo, this);
        // Menus are kept in the order File, Edit, View, Tool, Search; only the search menu is
        // built without the project's actions.
        menus = Arrays.asList(factory.giveFileMenu(projectTiedActions), factory.giveEditMenu(projectTiedActions),
                factory.giveViewMenu(projectTiedActions), factory.giveToolMenu(projectTiedActions), factory.giveSearchMenu());
        toolbarActions = factory.giveToolBarActions(projectTiedActions);
        popup(getPhase1Tree(), factory.givePhase1TreePopupMenuItemList(projectTiedActions));
        popup(getPhase2Tree(), factory.givePhase2TreePopupMenuItemList(projectTiedActions));
    }

    /** The pop-up menu of a tree: a right click selects the node below the mouse and shows it. */
    private static void popup(ProjectTree tree, List<Action> actions) {
        final JPopupMenu menu = new JPopupMenu();
        for (Action a : actions) {
            if (a == null) {
                menu.addSeparator();
            } else {
                menu.add(a);
            }
        }
        tree.getTree().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                show(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                show(e);
            }

            private void show(MouseEvent e) {
                JTree t = (JTree) e.getComponent();
                TreePath p = t.getPathForLocation(e.getX(), e.getY());
                // A right click over empty tree space selects nothing and shows no menu.
                if (e.isPopupTrigger() && p != null) {
                    t.setSelectionPath(p);
                    menu.show(t, e.getX(), e.getY());
                }
            }
        });
    }

    public void buildData() {
        problemModel = new ProblemTableModel();
    }

    public ObsProject getObsProject() {
        return panels.getObsProject();
    }

    public ProjectTreePanels getProjectTreePanels() {
        return panels;
    }

    public ProjectTree getPhase1Tree() {
        return panels.getPhase1Tree();
    }

    public ProjectTree getPhase2Tree() {
        return panels.getPhase2Tree();
    }

    public ProblemTableModel getProblemModel() {
        return problemModel;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public List<JMenu> getMenus() {
        return menus;
    }

    public OTActions.ProjectTied getProjectTiedActions() {
        return projectTiedActions;
    }

    /** Takes the project's present state as the unmodified one. */
    public void resetInitialObsProject(ObsProject project) {
        initialState = state(project);
    }

    public boolean obsProjectModified() {
        // Objects.equals treats two null snapshots as unmodified; a failed reset followed by a
        // good snapshot counts as modified.
        return !Objects.equals(initialState, state(getObsProject()));
    }

    /** @return the XML of the project's documents */
    private static String state(ObsProject project) {
        // Concatenates the XML of each Entity among the project's objects, in the order
        // ValidatorSet gives them; any RuntimeException along the way yields null.
        StringBuilder s = new StringBuilder();
        try {
            for (BusinessObject bo : ValidatorSet.objectsOf(project)) {
                if (bo instanceof Entity) {
                    s.append(bo.toXml());
                }
            }
        } catch (RuntimeException exc) {
            return null;
        }
        return s.toString();
    }
}
