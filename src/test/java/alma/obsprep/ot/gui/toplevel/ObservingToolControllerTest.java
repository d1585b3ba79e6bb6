/*
 * Runs the whole observing tool once per class in a temporary home folder and drives it as a user
 * would. start writes preferences that suppress message boxes, creates and starts the controller
 * on the event thread, and logs in. Every test then shares the static controller, GUI and folder,
 * so most begin with a new proposal or project. Menu items are found by component name and clicked
 * through edt, while modal windows are opened with invokeLater and found by title, since edt would
 * block on them.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static alma.obsprep.services.experts.TestGoals.continuum;
import static alma.obsprep.services.experts.TestGoals.target;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.gui.factory.TreePile;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.standin.StandIns;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.ClassRule;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program started as the README starts it, in a temporary home folder. */
public class ObservingToolControllerTest {

    /**
     * The class rule spans all tests, and login takes its role directory URL.
     */
    @ClassRule
    public static final StandIns standIns = new StandIns();

    /**
     * Set once in start and shared by every test, so each test sees whatever state the earlier
     * ones left.
     */
    static ObservingToolController c;
    static ObservingToolGui gui;
    static File folder;
    /**
     * Captured between start and the first real login, for
     * advancedOptionsComeFromARoleDirectoryLogin.
     */
    static String optionsBeforeLogin;

    @BeforeClass
    public static void start() throws Exception {
        File home = Files.createTempDirectory("ot-home").toFile();
        // user.home must move before the preferences file is written and the controller is
        // created, so that both use the temporary folder.
        System.setProperty("user.home", home.getPath());
        login("nobody", ""); // no user logged in, whatever other test classes left behind
        folder = new File(home, ".almaot");
        folder.mkdirs();
        ObsToolUserPrefs p = new ObsToolUserPrefs();
        p.addDialogSettings(suppressed(GUIUtilities.allOthersId.getId())); // message boxes answer "yes"
        // Both suppressed dialog ids go into the preferences before the controller exists.
        p.addDialogSettings(suppressed("Startup.UserDialog"));
        // The file goes under .almaot with the controller's PREFERENCES_FILE name.
        try (Writer w = new FileWriter(new File(folder, ObservingToolController.PREFERENCES_FILE))) {
            p.marshal(w);
        }
        // Services are initialised before the controller is built.
        InitServices.init();
        c = new ObservingToolController();
        gui = c.getGui();
        // start runs on the event thread, and edt rethrows here anything it throws.
        edt(() -> {
            c.start();
            return null;
        });
        optionsBeforeLogin = advancedOptionsShown();
        login("observer-a", "observer-a");
    }

    /** Logs in at the stand-in role directory, as Preferences > Archive does, and waits for the window. */
    static void login(String user, String password) throws Exception {
        // The login call runs on the test thread; the empty edt call after it returns only once
        // every event queued before it has run, so window changes caused by the login are done.
        RoleDirectoryService.login(standIns.url(), user, password);
        edt(() -> null);
    }

    /**
     * Gives three visibilities, as in "false false false": the menu second from the end (Debug, in
     * the seven-menu order the start test checks), then the items named Menu.NewProj and
     * Menu.NewCommProj.
     */
    static String advancedOptionsShown() throws Exception {
        return edt(() -> {
            JMenuBar mb = menubar();
            return mb.getMenu(mb.getMenuCount() - 2).isVisible() + " " + find(mb, "Menu.NewProj").isVisible() + " "
                    + find(mb, "Menu.NewCommProj").isVisible();
        });
    }

    @Test
    public void advancedOptionsComeFromARoleDirectoryLogin() throws Exception {
        assertEquals("false false false", optionsBeforeLogin);
        try {
            // A wrong password and a different user both leave the options hidden.
            login("observer-a", "wrong");
            assertEquals("false false false", advancedOptionsShown());
            login("observer-b", "observer-b");
            assertEquals("false false false", advancedOptionsShown());
        } finally {
            // observer-a logs in again whatever the asserts did, so the tests after this one run
            // with the same login as before.
            login("observer-a", "observer-a");
        }
        assertEquals("true true true", advancedOptionsShown());
    }

    /**
     * Builds settings that suppress the given dialog id, with answer index 0.
     */
    static DialogSettings suppressed(String id) {
        DialogSettings ds = new DialogSettings();
        ds.setDialogId(id);
        ds.setSuppress(true);
        ds.setAutoanswer(0);
        return ds;
    }

    /**
     * Runs the job on the event thread and waits, returning its result or rethrowing any Exception
     * it threw; an Error such as a failed assertion inside the job reaches the caller wrapped by
     * invokeAndWait.
     */
    static <T> T edt(Callable<T> job) throws Exception {
        AtomicReference<T> ret = new AtomicReference<T>();
        AtomicReference<Exception> exc = new AtomicReference<Exception>();
        // Must not be called on the event thread itself, where invokeAndWait throws an Error.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret.set(job.call());
            } catch (Exception e) {
                exc.set(e);
            }
        });
        if (exc.get() != null) {
            throw exc.get();
        }
        return ret.get();
    }

    static Component find(Container root, String name) {
        // A JMenu keeps its items in its popup, so its children come from getMenuComponents; the
        // search is depth first and returns the first component with the name, or null.
        for (Component child : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component c = find((Container) child, name);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Depth first, returning the first component that is an instance of type, or null.
     */
    static Component findOfType(Container root, Class<?> type) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container && findOfType((Container) child, type) != null) {
                return findOfType((Container) child, type);
            }
        }
        return null;
    }

    /**
     * doClick runs the item's action before edt returns, so an item that opens a modal dialog
     * would block here; tests click such items with invokeLater instead.
     */
    static void click(String menuItem) throws Exception {
        edt(() -> {
            ((AbstractButton) find(menubar(), menuItem)).doClick();
            return null;
        });
    }

    static JMenuBar menubar() {
        return (JMenuBar) findOfType(gui.frame.getContentPane(), JMenuBar.class);
    }

    /** Waits for a visible window with the title, as a modal dialog opens on the event thread. */
    public static Window waitForWindow(String title) throws Exception {
        // Polls up to 100 times, 100 ms apart, so about ten seconds before failing; only frames
        // and dialogs give a title, and other windows get null and never match.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof JDialog ? ((JDialog) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    static void select(ProjectTree tree, Object bo) throws Exception {
        edt(() -> {
            // The tree must hold a node for bo; that node's path is selected as a click would
            // select it.
            tree.select(new TreePath(tree.findNode(bo).getPath()));
            return null;
        });
    }

    @Test
    public void startShowsTheMainWindowWithANewProposal() throws Exception {
        assertTrue(gui.frame.isShowing());
        assertTrue(gui.frame.getTitle(), gui.frame.getTitle().contains("Observing Tool (1.0)"));
        JMenuBar mb = menubar();
        StringBuilder menus = new StringBuilder();
        for (int i = 0; i < mb.getMenuCount(); i++) {
            menus.append(mb.getMenu(i).getText()).append(' ');
        }
        // Seven menus in this order, so Debug is index 5, which debug and advancedOptionsShown
        // rely on.
        assertEquals("File Edit View Tool Search Debug Help ", menus.toString());
        assertEquals(3, ((JTabbedPane) find(gui.frame.getContentPane(), "FeedbackTabs")).getTabCount());
        ObsProject p = gui.getPrimaryProject();
        assertEquals(ObsProject.STATUS_NEWPHASE1, p.getStatus());
        // The Phase 1 tree root holds the project, and its first child holds the proposal.
        assertSame(p, gui.primaryProjectCompartment().getPhase1Tree().getTop().getUserObject());
        assertSame(p.getObsProposal(),
                ((DefaultMutableTreeNode) gui.primaryProjectCompartment().getPhase1Tree().getTop().getChildAt(0)).getUserObject());
    }

    @Test
    public void selectingTheProjectNodeOpensItsEditor() throws Exception {
        // A new proposal keeps edits from earlier tests out of this one.
        click("Menu.NewProp");
        ObsProject p = gui.getPrimaryProject();
        select(gui.primaryProjectCompartment().getPhase1Tree(), p);
        Editor ed = gui.getEditors().editorFor(EditorManager.EditorType.FORM, p);
        assertSame(p, ed.getModel().getDocument());
        assertTrue(ed.isShowing());
        edt(() -> {
            // The edit goes through the editor's controller, as a typed name would, and must then
            // show in the project, the window title and the modified flag.
            ed.getController().widgetUpdated(ed, FieldIDs.projectNameFID, "Crab nebula");
            return null;
        });
        assertEquals("Crab nebula", p.getProjectName());
        assertTrue(gui.frame.getTitle().contains("Crab nebula"));
        assertTrue(gui.isProjectModified(p));
    }

    @Test
    public void goalsAreCopiedThroughTheEditMenuAndValidatedAgainstTheLimit() throws Exception {
        click("Menu.NewProp");
        ObsProject p = gui.getPrimaryProject();
        ProjectTree tree = gui.primaryProjectCompartment().getPhase1Tree();
        select(tree, p.getObsProposal());
        click("Menu.AddPh1SG");
        AbstractScienceGoal sg = p.getObsProposal().getAbstractScienceGoal(0);
        // The goal's second child is its Field Setup workbook page, and the test selects it before
        // copying.
        DefaultMutableTreeNode page = (DefaultMutableTreeNode) tree.findNode(sg).getChildAt(1);
        select(tree, page.getUserObject());
        assertEquals("Field Setup", ((WorkbookPage) page.getUserObject()).getName());
        // Starting from one goal, each paste adds one, so the loop ends with 6 goals, one more
        // than the limit of 5 the validator must report.
        for (int n = 2; n <= 6; n++) {
            select(tree, sg);
            click("Menu.Copy");
            select(tree, p.getObsProposal());
            click("Menu.Paste");
            assertEquals(n, p.getObsProposal().getAbstractScienceGoalCount());
        }
        click("Menu.Validate");
        ProblemListModel problems = gui.getProblemModel(p);
        boolean tooMany = false;
        for (int i = 0; i < problems.getSize(); i++) {
            // Any problem mentioning the limit will do; the order and number of problems do not
            // matter.
            tooMany |= problems.getProblemAt(i).getDescription().contains("more than the 5 allowed");
        }
        assertTrue(tooMany);
    }

    @Test
    public void theTimeSummaryListsTheGoalsOfTheProposalOnShow() throws Exception {
        click("Menu.NewProp");
        ObsProposal prop = gui.getPrimaryProject().getObsProposal();
        for (double largestScale : new double[] { 4, -1 }) { // a negative scale is the form's "undefined"
            select(gui.primaryProjectCompartment().getPhase1Tree(), prop);
            click("Menu.AddPh1SG");
            // Each pass adds a goal and fills it as a continuum goal on one target; the first gets
            // a valid largest scale and the second the undefined one.
            continuum((ScienceGoal) prop.getAbstractScienceGoal(prop.getAbstractScienceGoalCount() - 1), 0.5, largestScale, 230,
                    target("TestSrc", 180, -30));
        }
        // Message-box suppression and all automatic answers are lifted while the summary window is
        // open; finally puts both back, with answer 0 for all other dialogs.
        boolean quiet = GUIUtilities.suppressAllMessageBoxes;
        GUIUtilities.suppressAllMessageBoxes = false;
        GUIUtilities.clearAutomatisedDialogs();
        try {
            // invokeLater, because the summary window would block an edt call while it is open.
            SwingUtilities.invokeLater(() -> ((AbstractButton) find(menubar(), "Menu.ProjectTimeSummaryDisplay")).doClick());
            Window w = waitForWindow("Project Time Summary");
            JTable t = (JTable) findOfType(w, JTable.class);
            // One row per goal: the first shows a time in minutes, the second the error for its
            // undefined largest scale.
            assertEquals(2, t.getRowCount());
            assertTrue(t.getValueAt(0, 1).toString(), t.getValueAt(0, 1).toString().endsWith(" min"));
            assertTrue(t.getValueAt(1, 1).toString(), t.getValueAt(1, 1).toString().endsWith("An invalid desired LAS has been specified"));
            edt(() -> {
                w.dispose();
                return null;
            });
        } finally {
            GUIUtilities.suppressAllMessageBoxes = quiet;
            GUIUtilities.automatiseDialog(GUIUtilities.allOthersId, 0);
        }
    }

    /** @return the SB, holding a bare target, of a new Phase 2 project's plan */
    static SchedBlock newProjectWithAnSB() throws Exception {
        // The SB is added straight to the model rather than through a menu, with one bare target
        // and nothing else.
        click("Menu.NewProj");
        SchedBlock sb = SchedBlock.createSchedBlock();
        gui.getPrimaryProject().getObsProgram().getObsPlan().addSchedBlock(sb);
        sb.createTarget();
        return sb;
    }

    @Test
    public void validationReachesTheTargetOfAnSB() throws Exception {
        newProjectWithAnSB();
        click("Menu.Validate");
        ProblemListModel problems = gui.getProblemModel(gui.getPrimaryProject());
        boolean found = false;
        for (int i = 0; i < problems.getSize(); i++) {
            // The bare target from newProjectWithAnSB has no field source, which validation must
            // report.
            found |= problems.getProblemAt(i).getDescription().equals("Target is not complete, it is missing its field source");
        }
        assertTrue(found);
    }

    @Test
    public void anSBEditIsAnUnsavedChange() throws Exception {
        SchedBlock sb = newProjectWithAnSB();
        ObsProject p = gui.getPrimaryProject();
        // Resetting the initial project makes the current state the unmodified baseline, so the
        // later rename of the SB must count as a change.
        gui.primaryProjectCompartment().resetInitialObsProject(p);
        assertFalse(gui.isProjectModified(p));
        sb.setName("Renamed");
        assertTrue(gui.isProjectModified(p));
    }

    @Test
    public void attachComponentsAttachesTheChosenFileAndACancelKeepsAll() throws Exception {
        click("Menu.NewProj");
        File pdf = File.createTempFile("scan", ".pdf");
        pdf.deleteOnExit();
        // A few bytes shaped like a minimal PDF are enough for the attachment.
        Files.write(pdf.toPath(), "%PDF-1.1\n%%EOF\n".getBytes());
        // The first pass approves the file and the second cancels with no file, so exactly one
        // link may result.
        for (File f : new File[] { pdf, null }) {
            // The chooser opens in a modal window titled Open, hence invokeLater and
            // waitForWindow.
            SwingUtilities.invokeLater(() -> ((AbstractButton) find(menubar(), "Menu.AttachComps")).doClick());
            JFileChooser fc = (JFileChooser) findOfType((Container) waitForWindow("Open"), JFileChooser.class);
            edt(() -> {
                fc.setSelectedFile(f);
                if (f == null) {
                    fc.cancelSelection();
                } else {
                    fc.approveSelection(); // the document class asked next is answered by its first choice
                }
                return null;
            });
            // Waits for the attach action to finish on the event thread before the next pass.
            edt(() -> null);
        }
        DocumentLink[] links = gui.getPrimaryProject().getObsAttachment().getDocumentLink();
        assertEquals(1, links.length);
        assertEquals(pdf.getName(), links[0].getFileName());
        assertEquals(DocumentLink.DOCUMENTCLASS_SCIENCE_CASE, links[0].getDocumentClass());
    }

    @Test
    public void theSecondTargetMadeRepresentativeGivesTheSpectralSpecFormItsVelocity() throws Exception {
        click("Menu.NewProj");
        ProjectTree tree = gui.primaryProjectCompartment().getPhase2Tree();
        select(tree, gui.getPrimaryProject().getObsProgram());
        click("Menu.AddSB");
        SchedBlock sb = (SchedBlock) ((DefaultMutableTreeNode) tree.getTree().getLastSelectedPathComponent()).getUserObject();
        // Each item is clicked with the SB selected again, since an add can leave the new node
        // selected, as AddSB does above.
        for (String item : new String[] { "Menu.AddFS", "Menu.AddBLSS", "Menu.AddTrg", "Menu.AddTrg" }) {
            select(tree, sb);
            click(item);
        }
        FieldSource fs = sb.getFieldSource(0);
        // The 5400 km/s goes on the field source, which the second target then uses.
        fs.getSourceVelocity().setCenterVelocity(Speed.createSpeed(5400, Speed.UNIT_KM_S));
        Target second = sb.getTarget(1);
        second.setFieldSource(fs);
        SpectralSpec ss = sb.getSpectralSpec(0);
        ss.getBaseBandConfig(0).setCenterFrequency(Frequency.createFrequency(100, Frequency.UNIT_GHZ));
        Action set = gui.primaryProjectCompartment().projectTiedActions.setRepresentativeTarget;
        // Applying the action with the field source selected must leave no representative target,
        // and with the second target selected must make it the representative.
        for (Object node : new Object[] { fs, second }) { // a field source is refused
            select(tree, node);
            edt(() -> {
                set.actionPerformed(new ActionEvent(tree.getTree(), ActionEvent.ACTION_PERFORMED, null));
                return null;
            });
            assertSame(node == fs ? null : second, sb.getSchedulingConstraints().getRepresentativeTarget());
        }
        select(tree, ss);
        JLabel sky = null;
        for (View v : gui.getEditors().editorFor(EditorManager.EditorType.FORM, ss).getSubViews()) {
            // The label comes from whichever sub-view holds the sky-frequency field.
            sky = v.retrieve(SpectralSpecModel.ACTUALCNTRFREQSKY_FID) == null ? sky : (JLabel) v.retrieve(SpectralSpecModel.ACTUALCNTRFREQSKY_FID);
        }
        for (int i = 0; i < 50 && !sky.getText().startsWith("98.19"); i++) {
            Thread.sleep(100); // the selection reaches the editor through the event queue
        }
        // 98.19 matches 100 × (1 − 5400 / 299792.458) ≈ 98.199 GHz.
        assertTrue(sky.getText(), sky.getText().startsWith("98.19")); // 100 GHz seen at 5400 km/s
    }

    @Test
    public void aRejectedProjectCannotBeEdited() throws Exception {
        click("Menu.NewProp");
        ObsProject p = gui.getPrimaryProject();
        // The name field is fetched once, before the status changes, and that same field is
        // watched as the editor updates.
        JTextField name = (JTextField) gui.getEditors().editorFor(EditorManager.EditorType.FORM, p)
                .retrieve(FieldIDs.projectNameFID);
        // A rejected project must lock its form and refuse new goals; going back to NEWPHASE1 and
        // updating the editor must unlock it.
        p.setStatus(ObsProject.STATUS_REJECTED);
        select(gui.primaryProjectCompartment().getPhase1Tree(), p.getObsProposal()); // the root may be selected already
        select(gui.primaryProjectCompartment().getPhase1Tree(), p);
        for (int i = 0; i < 50 && name.isEditable(); i++) {
            Thread.sleep(100); // the selection reaches the editor through the event queue
        }
        assertFalse(name.isEditable());
        select(gui.primaryProjectCompartment().getPhase1Tree(), p.getObsProposal());
        click("Menu.AddPh1SG");
        // The add is refused, so the proposal still has no goals.
        assertEquals(0, p.getObsProposal().getAbstractScienceGoalCount());
        p.setStatus(ObsProject.STATUS_NEWPHASE1);
        edt(() -> {
            // updateEditor(true) is called directly instead of waiting for a selection change.
            gui.updateEditor(true);
            return null;
        });
        assertTrue(name.isEditable());
    }

    @Test
    public void preferencesAndPerspectivesAreSavedAndReadBack() throws Exception {
        edt(() -> {
            // Red is saved together with perspective 2; green is then set in memory only, so
            // loading must bring back the saved red.
            c.getPreferences().setColorPhase1("ff0000");
            c.activatePerspective("2");
            c.jobCollectAndSavePreferences().go();
            return null;
        });
        // Saving the preferences also stores perspective 2 under the folder's perspectives
        // directory.
        assertTrue(new File(folder, "perspectives/StoredPerspective_2.ser").isFile());
        c.getPreferences().setColorPhase1("00ff00");
        edt(() -> {
            c.jobLoadPreferences().go();
            c.jobInitialApplyGuiPreferences().go();
            return null;
        });
        assertEquals("2", c.getPreferences().getPerspective());
        // getRGB carries alpha in its top byte, so masking with 0xffffff leaves 0xff0000 for red.
        assertEquals(0xff0000, gui.getPalette().getPhase1Color().getRGB() & 0xffffff);
        assertEquals(gui.frame.getWidth(), c.getPreferences().getFrameWidth());
        edt(() -> {
            // Perspective 1 is activated again so that later tests start from it.
            c.activatePerspective("1");
            return null;
        });
    }

    @Test
    public void thePreferencesDialogChangesTheWindow() throws Exception {
        SwingUtilities.invokeLater(c::showPreferencesDialog);
        JDialog dlg = (JDialog) waitForWindow("Preferences");
        edt(() -> {
            // The combo box is found because it offers BOTTOM, not by a component name.
            JComboBox<?> placement = (JComboBox<?>) findItem(dlg.getContentPane(), TabPlacementType.BOTTOM);
            placement.setSelectedItem(TabPlacementType.BOTTOM);
            button(dlg.getContentPane(), "OK").doClick();
            return null;
        });
        assertSame(TabPlacementType.BOTTOM, c.getPreferences().getTabPlacement());
        assertEquals(JTabbedPane.BOTTOM, ((JTabbedPane) find(gui.frame.getContentPane(), "TreeTabs")).getTabPlacement());
        // TOP is set back and announced so that later tests see the tree tabs on top again.
        c.getPreferences().setTabPlacement(TabPlacementType.TOP);
        edt(() -> {
            c.firePreferencesChanged();
            return null;
        });
    }

    /** @return the combo box offering the item */
    static Component findItem(Container root, Object item) {
        for (Component child : root.getComponents()) {
            if (child instanceof JComboBox) {
                for (int i = 0; i < ((JComboBox<?>) child).getItemCount(); i++) {
                    if (item.equals(((JComboBox<?>) child).getItemAt(i))) {
                        return child;
                    }
                }
            }
            if (child instanceof Container && findItem((Container) child, item) != null) {
                return findItem((Container) child, item);
            }
        }
        return null;
    }

    @Test
    public void theFileChooserRemembersRecentFiles() throws Exception {
        // The file must exist for the chooser to approve it.
        File f = new File(folder, "recent.aot");
        f.createNewFile();
        edt(() -> {
            JFileChooser fc = gui.getFactory().giveFileChooser("Open");
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
        // The chooser records recent files in user Preferences under GuiFactory's package node,
        // with the chosen file first.
        String list = Preferences.userNodeForPackage(GuiFactory.class).get("RecentFileList-Open.fileList", "");
        assertTrue(list, list.startsWith(f.getPath()));
    }

    @Test
    public void helpWindowsAboutAndReleaseNotes() throws Exception {
        // The combined map of the cookbook help set must know the intro id.
        assertTrue(c.getCookbookHS().getCombinedMap().isValidID("intro", c.getCookbookHS()));
        edt(() -> {
            // The user manual opens through edt without blocking, while About and Release Notes
            // are opened with invokeLater and waited for by title.
            c.showHelpUserManual();
            return null;
        });
        waitForWindow("User Manual");
        SwingUtilities.invokeLater(c::showAboutBox);
        JDialog about = (JDialog) waitForWindow("About");
        // The About box text must name version 1.0, as the main window title does.
        assertTrue(((JEditorPane) findOfType(about.getContentPane(), JEditorPane.class)).getText().contains("Version 1.0"));
        edt(() -> {
            about.setVisible(false);
            return null;
        });
        SwingUtilities.invokeLater(c::showReleaseNotes);
        JDialog notes = (JDialog) waitForWindow("Release Notes");
        edt(() -> {
            notes.setVisible(false);
            return null;
        });
    }

    @Test
    public void feedbackShowsProblemsInformationAndLog() throws Exception {
        click("Menu.NewProp");
        ObsProject p = gui.getPrimaryProject();
        // One validator that reports one error for any ObsProject, so the counts shown are known
        // exactly.
        ValidatorSet vs = new ValidatorSet();
        vs.registerValidator(ObsProject.class, new AbstractValidator() {
            public void localValidate(BusinessObject bo, ProblemListModel plm) {
                plm.add(DefaultProblem.createError("No science goal", "Add one", bo));
            }
        });
        edt(() -> {
            vs.validate(p, gui.getProblemModel(p));
            return null;
        });
        Container feedback = (Container) find(gui.frame.getContentPane(), "FeedbackTabs");
        assertTrue(((JLabel) findOfType((Container) find(feedback, "Problems"), JLabel.class)).getText()
                .startsWith("1 error, 0 warnings"));
        boolean reported = false;
        for (Component msg : ((Container) ((Container) find(feedback, "Information Panel")).getComponent(0)).getComponents()) {
            // Runs of whitespace collapse to one space, since the message text may break lines
            // anywhere.
            reported |= ((JEditorPane) msg).getText().replaceAll("\\s+", " ").contains("FAILED validation with 1 error and 0 warnings");
        }
        assertTrue(reported);
        select(gui.primaryProjectCompartment().getPhase1Tree(), p.getObsProposal());
        edt(() -> {
            // From the proposal, the next problem is the project's error, so the project becomes
            // selected.
            gui.seeNextProblem(true);
            return null;
        });
        assertSame(p, ((DefaultMutableTreeNode) gui.primaryProjectCompartment().getPhase1Tree().getTree()
                .getLastSelectedPathComponent()).getUserObject());
        // The logged warning must reach the Logging tab once the events queued so far have run.
        Log.logger(this).warning("the disk is full");
        edt(() -> null);
        assertTrue(((JTextArea) findOfType((Container) find(feedback, "Logging"), JTextArea.class)).getText()
                .contains("the disk is full"));
    }

    /**
     * Clicks every item of the Debug menu, index 5, whose text equals item; here items are found
     * by text, not by component name.
     */
    static void debug(String item) throws Exception {
        edt(() -> {
            for (Component c : menubar().getMenu(5).getMenuComponents()) {
                if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
                    ((AbstractButton) c).doClick();
                }
            }
            return null;
        });
    }

    @Test
    public void theDebugMenuValidatesAndInspectsTheProject() throws Exception {
        click("Menu.NewProp");
        // Clearing the proposal's reference to its project leaves exactly one problem for the
        // debug validation to report.
        gui.getPrimaryProject().getObsProposal().getCastorObject().setObsProjectRef(null);
        debug("Dbg-Validate active Project");
        ProblemListModel problems = gui.getProblemModel(gui.getPrimaryProject());
        assertEquals(1, problems.getSize());
        assertTrue(problems.getProblemAt(0).getDescription().endsWith("does not refer to its project"));
        debug("Inspect active Project in Model Debugger");
        // The Model Debugger window is closed so that it does not stay open for later tests.
        waitForWindow("ModelDebugger").dispose();
    }

    @Test
    public void theStartupChoiceIsActedOn() throws Exception {
        // Automatic answers are reset to index 0 for all other dialogs, so any question that
        // follows the choice is answered the same way.
        GUIUtilities.clearAutomatisedDialogs();
        GUIUtilities.automatiseDialog(GUIUtilities.allOthersId, 0);
        // askStartupChoice opens a modal dialog, hence invokeLater.
        SwingUtilities.invokeLater(c::askStartupChoice);
        Window dlg = waitForWindow("Startup Options");
        edt(() -> {
            // The DDT option is clicked first, then OK, which is found by its component name.
            for (AbstractButton b : new AbstractButton[] { button(dlg, "Create a new DDT proposal"),
                    (AbstractButton) find(dlg, "UserStartupDialog.OkButton") }) {
                b.doClick();
            }
            return null;
        });
        // Lets the actions that OK queued finish before the new project is checked.
        edt(() -> null);
        assertTrue(gui.getPrimaryProject().getIsDDT());
        assertNotNull(gui.primaryProjectCompartment());
    }

    /**
     * Depth first; returns the first button with exactly this text, or null.
     */
    static AbstractButton button(Container root, String text) {
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container && button((Container) child, text) != null) {
                return button((Container) child, text);
            }
        }
        return null;
    }

    @Test
    public void aClosedProjectLeavesTheTreePile() throws Exception {
        // addSecondaryProject runs on the event thread and returns the compartment it added.
        ObservingToolGuiProjectCompartment pc = edt(() -> gui.addSecondaryProject(
                OTActions.createProject(ObsProject.STATUS_NEWPHASE1, false, false, false), null, true));
        // The pile is the TreePile holding this compartment's Phase 1 tree, and closing the
        // project must remove exactly one component from it.
        Container pile = SwingUtilities.getAncestorOfClass(TreePile.class, pc.getPhase1Tree());
        int before = pile.getComponentCount();
        edt(() -> {
            gui.closeCompartment(pc.getObsProject());
            return null;
        });
        assertEquals(before - 1, pile.getComponentCount());
    }
}
