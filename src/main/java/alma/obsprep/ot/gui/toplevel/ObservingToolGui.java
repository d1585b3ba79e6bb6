/*
 * Builds and runs the main Swing window of the observing tool and routes the user's work between
 * project trees, editors and feedback panes. After construction, jobBuildGui sets up look and
 * feel, palette and editors, listeners, the frame with its tabbed areas (Proposal/Program trees;
 * Spectral, Spatial and Forms editors; Problems, Information and Logging feedback; overview) and
 * the help brokers, and jobStart then shows the frame. Open projects live in projectCompartments:
 * index 0 is the primary project and one compartment is active, whose menus, toolbar and problem
 * model fill the shared window. A NODESELECTED event sets currentNode and drives updateEditor,
 * which asks EditorManager for form, spatial and spectral editors, works out a read-only flag and
 * brings the preferred editor tab forward. Preference callbacks restore frame bounds, colours,
 * perspective and look and feel.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.MultipartBOComponent;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.data.ObsUnitData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.GuiApi;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.guiutil.mvc.MultipageView;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.guiutil.perspectives.BadLookAndFeelException;
import alma.obsprep.guiutil.perspectives.PerspectivePane;
import alma.obsprep.guiutil.perspectives.UndefinedPerspectiveException;
import alma.obsprep.guiutil.perspectives.ViewPane;
import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.obstooluserprefs.types.BLCorrelatorType;
import alma.obsprep.obstooluserprefs.types.DefaultEditorTypeType;
import alma.obsprep.obstooluserprefs.types.TabPlacementType;
import alma.obsprep.ot.actions.OTAction;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.factory.TreePile;
import alma.obsprep.ot.gui.feedback.ProblemTableModel;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.ObjectFilter;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import com.google.common.base.Stopwatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InputMapUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The entry points from outside are modelChanged (form editors subscribed by listenUp),
 * receiveEvent (NODESELECTED), the preference callbacks, and stateChanged for the editor tab pane.
 */
public class ObservingToolGui implements ModelChangeSubscriber, EventReceiver, PreferencesReadWrite,
        PreferencesListener, GuiApi, ChangeListener {

    private Log.Logger logger = Log.logger(this);
    /**
     * These indices follow the order of the addTab calls in buildGui_initFrontend: Proposal is
     * added first and gets 0, Program gets 1.
     */
    private static final int PROJSTRUCT_PROPOSAL_TAB = 0;
    private static final int PROJSTRUCT_PROGRAM_TAB = 1;

    private final ObservingToolController controller;

    private PerspectivePane perspectPane;

    private DefaultHelpBroker quickStartGuideHB;

    private DefaultHelpBroker userManualHB;

    private DefaultHelpBroker referenceManualHB;

    private DefaultHelpBroker cookbookHB;

    /**
     * Set only by receiveEvent, and null until the first node selection arrives; the no-argument
     * updateEditor and refreshCrossHighlight work on it.
     */
    private ProjectTreeNode currentNode = null;

    private EditorManager editorManager;

    private Colors palette;

    private GuiFactory guiFactory;

    /**
     * Null until buildGui_initFrontend runs, which is why readPreferences, showAsBusy and
     * makeFrameTitle check it first.
     */
    JFrame frame;

    private JTabbedPane tabContainerTree = new JTabbedPane();

    private JTabbedPane tabContainerEditor = new JTabbedPane();

    private JTabbedPane tabContainerFeedback = new JTabbedPane();

    private GuiFactory.Problems problems;

    private GuiFactory.Information information;

    private GuiFactory.LoggingPanel logging;

    private GuiFactory.ProblemPrinter problemPrinter;

    JPanel panelTree;

    JPanel panelEditor;

    JPanel panelOverview;

    JPanel panelFeedback;

    private JPanel spatialFormPanel;

    private JPanel spatialVisualPanel;

    private JPanel spectralVisualPanel;
    
    private EditorManager.EditorType editPreference;
    
    /**
     * Filled as the editor tabs are added, giving Spectral 0, Spatial 1 and Forms 2; used to
     * select and enable a tab for a given editor type.
     */
    private Map<EditorManager.EditorType, Integer> editorTypeToTabInPanelMap = new HashMap<EditorManager.EditorType, Integer>();
    
    /**
     * Reverse of editorTypeToTabInPanelMap, indexed by tab position; only slots 0 to 2 are filled,
     * so slot 3 stays null.
     */
    private EditorManager.EditorType[] tab2EditorType = new EditorManager.EditorType[4];

    PreferencesDialog dlgPreferences;

    private JMenuBar menubar;

    private JMenu menDebug;

    private JMenu menHelp;

    private JLabel lblAreaA;

    private JLabel lblAreaB;

    private JLabel lblAreaC;

    private JLabel lblAreaD;

    private JToolBar toolbar;

    private JLabel lblProgress;

    private TreePile phase2Pile;

    private TreePile phase1Pile;

    private OTActions.ApplicationWide appWideActions;
    /**
     * Holds the overview component of the primary compartment only; setObsProject empties it and
     * adds the new one whenever the primary project is set.
     */
    JPanel overviewPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 10, 10 ));

    /**
     * Statuses that count as Phase 1; every phase decision in this class (tab choice, accent
     * colour, read-only rules, tree string level) tests membership here.
     */
    private static List<String> phase1stati = Arrays.asList(ObsProject.STATUS_NEWPHASE1,
            ObsProject.STATUS_PHASE1SUBMITTED, ObsProject.STATUS_REJECTED);

    /**
     * Monitors are keyed by their message text, so starting a second monitor with the same message
     * replaces the map entry, and only that newer one can be stopped.
     */
    private HashMap<String,IndeterminateProgressMonitor> progressMons = new HashMap<String,IndeterminateProgressMonitor>();

    /**
     * The newest delayed "clear progress text" job; older ones compare themselves with this and do
     * nothing if replaced.
     */
    private AbstractJob latestProgress;

    /**
     * A Vector whose element 0 is the primary compartment; lookups that walk or copy it lock the
     * vector itself.
     */
    private Vector<ObservingToolGuiProjectCompartment> projectCompartments = new Vector<ObservingToolGuiProjectCompartment>();

    /**
     * Null until switchToProject first runs; activeProjectCompartment() refuses to return it while
     * null.
     */
    private ObservingToolGuiProjectCompartment activeProjectCompartment;

    /**
     * The editor whose pending user edits must be finalised before the selection or the editor tab
     * changes; replaced each time a new editor becomes current.
     */
    private Optional<Editor> previousEditor = Optional.empty();
	
    /**
     * Accepts only nodes with zero children; refreshCrossHighlight uses it to reset highlights on
     * the leaves of the Program tree.
     */
    private ObjectFilter<ProjectTreeNode> leavesOnly = new ObjectFilter<ProjectTreeNode>() {
        @Override
        public boolean accept(ProjectTreeNode node) {
            if (node.getChildCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Together with currFontSize, records the last requested look and feel so activateLookAndFeel
     * can skip a repeat request with identical values.
     */
    private String currLafName;

    private int currFontSize;

    /**
     * Created in buildGui_initFrontend over the editor tab pane; setEnabledOverride checks it for
     * null because it may be called before then.
     */
    private EditorDisablerController componentDisabler;
    
    /**
     * Builds no widgets; setImplicitExit(false) keeps the JavaFX runtime from shutting down when
     * its last JavaFX window closes.
     */
    ObservingToolGui(final ObservingToolController controller) {
        this.controller = controller;
        guiFactory = GuiFactory.getFactory();
        editorManager = new EditorManager(this, controller);
        Platform.setImplicitExit(false);
    }

    /**
     * The steps run in this order: look and feel first so later widgets pick up its defaults,
     * palette and editors before listenUp walks the editors, the frame before the help brokers,
     * and the brokers before applyHelpIDs uses the user manual broker.
     */
    protected AbstractJob jobBuildGui() {

        return new AbstractJob("build gui", true) {
            @Override
            public void job() throws Exception {
                buildGui_initLookAndFeel();
                buildGui_initEditors();
                buildGui_initListeners();
                buildGui_initFrontend();
                buildGui_initHelpAndDiagnostics();
            }
        };
    }

    public static List<String> getPhase1stati() {
        // Returns a read-only view, so callers cannot change which statuses count as Phase 1.
        return Collections.unmodifiableList(phase1stati);
    }

    /**
     * Copies the label foreground into the inactive and disabled text colours, so non-editable
     * fields and combo boxes still show text in the normal colour on the panel background; the
     * custom Obsprep key publishes that background under a name of its own.
     */
    private void buildGui_initLookAndFeel() {
        try {
            OceanTheme theme = new OceanTheme();
            MetalLookAndFeel.setCurrentTheme(theme);
            
            UIManager.put("swing.boldMetal", Boolean.FALSE);
            UIManager.setLookAndFeel(new MetalLookAndFeel());
            Object enabledTextColor = UIManager.get("Label.foreground");
            UIManager.put("TextField.inactiveForeground", enabledTextColor);
            UIManager.put("TextArea.inactiveForeground", enabledTextColor);
            UIManager.put("ComboBox.disabledForeground", enabledTextColor);
            UIManager.put("ComboBox.disabledBackground", UIManager.get("Panel.background"));
            UIManager.put("TextField.inactiveBackground", UIManager.get("Panel.background"));
            UIManager.put("Obsprep.disabledBackground", UIManager.get("ComboBox.disabledBackground"));
        } catch (UnsupportedLookAndFeelException exc) {
            // If Metal is refused, the look and feel already in place stays in use and the
            // UIManager colour overrides are skipped.
            logger.info("Metal Look and Feel not supported on this platform");
        }
    }

    /**
     * Chooses the headline colour and the foreground tree tab from the primary project.
     * Commissioning wins first (Program tab, commission colour); a Phase 1 status gives the
     * Proposal tab with the Program tab disabled and the DDT or Phase 1 colour; anything else
     * gives the Program tab with the VLBI or Phase 2 colour. For example, a non-commissioning DDT
     * project in a Phase 1 status gets the DDT colour.
     */
    private void makeFrameAccent(boolean welcome) {
        // With no project open there is nothing to colour, and primaryProjectCompartment would
        // return null.
        if (projectCompartments.isEmpty()) {
            return;
        }
        ObservingToolGuiProjectCompartment primary = primaryProjectCompartment();
        boolean isCsv = primary.getObsProject().getIsCommissioning();
        String status = primary.getObsProject().getStatus();
        final boolean DDTProposal = primary.getObsProject().getIsDDT();

        boolean isVLBI;
        // A proposal that cannot be resolved throws UnknownEntityException; the project is then
        // treated as non-VLBI rather than stopping the recolouring.
        try {
            isVLBI = primary.getObsProject().getObsProposal().isVLBI();
        } catch (UnknownEntityException e1) {
            isVLBI = false;
        }

        boolean programTabEnabled;
        final int tabToForeground;
        Color color;
        if (isCsv) {
            programTabEnabled = true;
            tabToForeground = PROJSTRUCT_PROGRAM_TAB;
            color = getPalette().getCommissionColor();
        } else if (phase1stati.contains(status)) {
            programTabEnabled = false;
            tabToForeground = PROJSTRUCT_PROPOSAL_TAB;
            if (!DDTProposal) {
                color = getPalette().getPhase1Color();
            } else {
                color = getPalette().getDDTColor();
            }
        } else {
            programTabEnabled = true;
            tabToForeground = PROJSTRUCT_PROGRAM_TAB;
            color = isVLBI ? getPalette().getVLBIColor() : getPalette().getPhase2Color();
        }
        lblAreaA.setBackground(color);
        lblAreaB.setBackground(color);
        lblAreaC.setBackground(color);
        lblAreaD.setBackground(color);

        // The overview is refreshed here because it draws with the same palette colours just
        // applied to the headlines.
        primary.getProjectTreePanels().getOverview().refreshColors();

        // Only setObsProject passes true, so a preference change recolours the window without
        // moving the user's tab or tree selection.
        if (welcome) {
        	final int tab = tabToForeground;
            tabContainerTree.setSelectedIndex(tabToForeground);
            // Selecting the root is queued as a job on JobUtility.swing; the captured tab value
            // decides whether the Phase 1 or Phase 2 tree of the primary compartment is used.
            new AbstractJob("select root", false, JobUtility.swing) {
                @Override
                public void job() throws Exception {
                    ProjectTree pt = tab == PROJSTRUCT_PROPOSAL_TAB ? primary.getPhase1Tree() : primary.getPhase2Tree();
                    pt.select(new TreePath(pt.getTop().getPath()));
                }
            }.go();
        }
        // The Program tab is enabled or disabled after the selection change, so in Phase 1 the
        // Proposal tab is already selected when the Program tab becomes disabled.
        tabContainerTree.setEnabledAt(PROJSTRUCT_PROGRAM_TAB, programTabEnabled);
    }

    private void buildGui_initEditors() {
        createPalette();
        editorManager.init();
    }

    private void buildGui_initListeners() {
        // Subscribes to every form editor and its subviews so modelChanged hears name, version and
        // commissioning edits.
        listenUp(editorManager);
        controller.addPreferencesListener(this);
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);
    }

    /**
     * Returns the index of the new tab, which is the last one (count minus one). The tooltip is
     * wrapped in html so the br tags in tooltips render as line breaks, and the logical name later
     * serves as the help ID in applyHelpIDs.
     */
    private int addTab(JTabbedPane to, String title, JComponent component, String tooltip, boolean enabled,
            String logicalName) {
        to.addTab(title, component);
        int i = to.getTabCount() - 1;
        to.setToolTipTextAt(i, new StringBuilder("<html>").append(tooltip).append("</html>").toString());
        to.setEnabledAt(i, enabled);
        to.getComponentAt(i).setName(logicalName);
        return i;
    }

    private void buildGui_initFrontend() {

        componentDisabler = new EditorDisablerController(tabContainerEditor);

        UIManager.put("MultiSplitPane.minimizeIcon", Icons.minimizeView);
        UIManager.put("MultiSplitPane.restoreIcon", Icons.restoreView);
        UIManager.put("MultiSplitPane.closeIcon", Icons.closeView);
        phase2Pile = guiFactory.giveTreePile();
        phase1Pile = guiFactory.giveTreePile();
        lblAreaA = guiFactory.giveHeadline("Project Structure");
        lblAreaB = guiFactory.giveHeadline("Editors");
        lblAreaC = guiFactory.giveHeadline("Overview");
        lblAreaD = guiFactory.giveHeadline("Feedback");

        int index;

        // Proposal gets index 0 and Program index 1; the Program tab starts selected because index
        // holds the second result.
        index = addTab(tabContainerTree, "Proposal", getPhase1TreePile(), "Your Observing Proposal (Phase I)", true,"Proposal");
        index = addTab(tabContainerTree, "Program", getPhase2TreePile(), "Your Observing Programme (Phase II)", true,"Program");
        tabContainerTree.setSelectedIndex(index);

        // When the tree tab changes, the selection of the newly shown tree is cleared and set
        // again with the same paths, so the tree fires selection changes anew and takes keyboard
        // focus; it does nothing before a project is active.
        tabContainerTree.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                if (activeProjectCompartment != null) {
                    // tabindex changes regardless of phase. Find out of now relevant phase.
                    int tab = tabContainerTree.getSelectedIndex();
                    boolean isPhase1 = (tab == PROJSTRUCT_PROPOSAL_TAB);
                    ObservingToolGuiProjectCompartment pc = activeProjectCompartment();
                    ProjectTree ptree = isPhase1 ? pc.getPhase1Tree() : pc.getPhase2Tree();
                    JTree t = ptree.getTree();
                    TreePath[] selpath = t.getSelectionPaths();
                    t.getSelectionModel().clearSelection();
                    t.setSelectionPaths(selpath);
                    t.requestFocusInWindow();
                }
            }
        });

        // A second listener tells the primary compartment's overview which phase is now shown; it
        // reads the primary, not the active, compartment.
        tabContainerTree.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                if (projectCompartments.size() > 0) {
                    // tabindex changes regardless of phase. Find out of now relevant phase.
                    int tab = tabContainerTree.getSelectedIndex();
                    boolean isPhase1 = (tab == PROJSTRUCT_PROPOSAL_TAB);
                    ObservingToolGuiProjectCompartment pc = primaryProjectCompartment();
                    final Overview.Phase phase = isPhase1 ? Overview.Phase.PHASE1 : Overview.Phase.PHASE2; 
                    pc.getProjectTreePanels().overview.setProjectPhase(phase);
                }
            }
        });

        // The combined editor panel holds leftPanel, whose north slot spatialFormPanel is where
        // updatePanel places the form editor.
        JPanel form = guiFactory.giveCombinedEditorsPanel();
        form.setName("form");
        spatialFormPanel = guiFactory.giveSpatialFormPanel();
        spatialFormPanel.setName("spatialFormPanel");
        JPanel leftPanel = new JPanel();
        leftPanel.setName("leftPanel");
        leftPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(spatialFormPanel, "North");
        form.add(leftPanel);
        spatialVisualPanel = guiFactory.giveSpatialVisualPanel();
        spatialVisualPanel.setName("spatialVisualPanel");
        spectralVisualPanel = guiFactory.giveSpectralVisualPanel();
        spectralVisualPanel.setName("spectralVisualPanel");
        // Tabs are added as Spectral, Spatial, Forms, and both lookup tables are filled from the
        // returned index so type and tab position always agree.
        index = addTab(tabContainerEditor, DefaultEditorTypeType.SPECTRAL.toString(),guiFactory.giveScrollPane(spectralVisualPanel), "Graphical visualisation of spectral<br>facets of the observation program", true, "Spectral");
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.VISUAL_SPECTRAL, index);
        tab2EditorType[index] = EditorManager.EditorType.VISUAL_SPECTRAL;
        index = addTab(tabContainerEditor, DefaultEditorTypeType.SPATIAL.toString(),guiFactory.giveScrollPane(spatialVisualPanel), "Graphical visualisation of spatial<br>facets of the observation program",true, "Spatial");
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.VISUAL_SPATIAL, index);
        tab2EditorType[index] = EditorManager.EditorType.VISUAL_SPATIAL;
        index = addTab(tabContainerEditor, DefaultEditorTypeType.FORMS.toString(),guiFactory.giveScrollPane(form), "Textual entry of the observation program", true, "Forms");
        editorTypeToTabInPanelMap.put(EditorManager.EditorType.FORM, index);
        tab2EditorType[index] = EditorManager.EditorType.FORM;
        // This object becomes the tab listener before Forms is selected, so the selection fires
        // stateChanged with FORM; with currentNode still null, updateCurrentEditorType finds no
        // class and returns.
        tabContainerEditor.addChangeListener(this);
        tabContainerEditor.setSelectedIndex(index);

        problems = (GuiFactory.Problems) guiFactory.giveProblems();
        information = (GuiFactory.Information) guiFactory.giveInformation();
        logging = (GuiFactory.LoggingPanel) guiFactory.giveLogging();
        problemPrinter = guiFactory.giveProblemPrinter(this);
        addTab(tabContainerFeedback, "Problems", problems, "Problems found in the project", true, problems.getName());
        addTab(tabContainerFeedback, "Information", information, "Results of validations and tools", true, information.getName());
        addTab(tabContainerFeedback, "Logging", logging, "Warnings and errors of the program", true, logging.getName());
        // The action command holds the table row as a decimal string; only problems whose resource
        // is a BusinessObject cause a jump to its tree node.
        problems.addTableActionListener(e -> {
            Object res = problems.get(Integer.parseInt(e.getActionCommand())).getResource();
            if (res instanceof BusinessObject) {
                jumpToBO((BusinessObject) res);
            }
        });
        tabContainerFeedback.setSelectedIndex(0);
        ((Logger) Log.logger(controller)).addHandler(controller.new LogToFeedbackConnect());

        // Each area is a headline label over its content, and each gets a JavaHelp context ID so
        // context help can open the matching manual section.
        panelTree = guiFactory.giveLabeledPanel(lblAreaA, tabContainerTree);
        CSH.setHelpIDString(panelTree, "TOC-Overview of the Observing Tool-Panes-Project Structure");
        panelEditor = guiFactory.giveLabeledPanel(lblAreaB, tabContainerEditor);
        CSH.setHelpIDString(panelEditor, "TOC-Overview of the Observing Tool-Panes-Editors");
        panelOverview = guiFactory.giveLabeledPanel(lblAreaC, overviewPanel);
        CSH.setHelpIDString(panelOverview, "TOC-Overview of the Observing Tool-Panes-Overview");
        panelFeedback = guiFactory.giveLabeledPanel(lblAreaD, tabContainerFeedback);
        CSH.setHelpIDString(panelFeedback, "TOC-Overview of the Observing Tool-Panes-Feedback");

        // Zero minimum sizes let split panes collapse the feedback and overview areas fully; the
        // overview's preferred height of 220 matches the space setOverviewPanelVisible restores.
        panelEditor.setMinimumSize(new Dimension(100, 100));
        panelFeedback.setMinimumSize(new Dimension(0, 0));
        panelTree.setMinimumSize(new Dimension(100, 0));
        panelOverview.setMinimumSize(new Dimension(0, 0));

        panelEditor.setPreferredSize(new Dimension(100, 100));
        panelFeedback.setPreferredSize(new Dimension(0, 0));
        panelTree.setPreferredSize(new Dimension(180, 100));
        panelOverview.setPreferredSize(new Dimension(100, 220));

        // The names given here are the view IDs used by saved perspectives; the editor panel is
        // registered as "spatial" and the overview as "spectral".
        perspectPane = new PerspectivePane();
        perspectPane.registerView(panelTree, "tree");
        perspectPane.registerView(panelEditor, "spatial");
        perspectPane.registerView(panelOverview, "spectral");
        perspectPane.registerView(panelFeedback, "feedback");
        perspectPane.setRepository(controller.getPerspectiveRepository());

        JLabel perspectLabel = guiFactory.givePerspectiveLabel(controller);

        lblProgress = new JLabel("");
        lblProgress.setBorder(new EmptyBorder(0, 5, 0, 5));

        // The application-wide actions are built and handed to the factory before the debug and
        // help menus are requested from it.
        appWideActions = new OTActions.ApplicationWide();
        ProjectRepository pr = controller.heap.getProjectRepository();
        appWideActions.initialize(controller, this, pr);
        guiFactory.setApplicationWideActions(appWideActions);

        menDebug = guiFactory.giveDebugMenu(controller);
        menHelp = guiFactory.giveHelpMenu();

        menubar = new JMenuBar();
        CSH.setHelpIDString(menubar, "TOC-Overview of the Observing Tool-Menu Bar");
        toolbar = new JToolBar("Main Tools");
        CSH.setHelpIDString(toolbar, "TOC-Overview of the Observing Tool-Tool Bar");

        // A second menu bar on the right carries the progress label and the perspective label,
        // placed east of the main menu bar.
        JMenuBar menubar2 = new JMenuBar();
        menubar2.add(lblProgress);
        menubar2.add(new JSeparator(SwingConstants.VERTICAL));
        menubar2.add(perspectLabel);
        JPanel northNorthEast = new JPanel(new BorderLayout());
        northNorthEast.add(menubar2, BorderLayout.EAST);

        JPanel northNorth = new JPanel(new BorderLayout());
        northNorth.add(menubar, BorderLayout.CENTER);
        northNorth.add(northNorthEast, BorderLayout.EAST);

        JPanel north = new JPanel(new BorderLayout());
        north.add(northNorth, BorderLayout.NORTH);
        north.add(toolbar, BorderLayout.SOUTH);

        frame = guiFactory.giveFrame();
        frame.setName("ObservingToolGui.mainFrame");
        frame.getContentPane().add(north, BorderLayout.NORTH);
        frame.getContentPane().add(perspectPane, BorderLayout.CENTER);

        // Both utilities receive the frame as the parent window for the dialogs they open.
        GUIUtilities.setParentWindow(frame);
        GuiFactory.setParentWindow(frame);

        // The preferences dialog needs the controller and this GUI, so it is created once the
        // frame exists, and is then registered for user authentication changes.
        dlgPreferences = new PreferencesDialog(controller, this);

        RoleDirectoryService.addUserAuthenticatesListener(UserEditRestrictionController.getInstance());
        RoleDirectoryService.addUserAuthenticatesListener(dlgPreferences);

        tabContainerEditor.setName("EditorTabs");
        tabContainerFeedback.setName("FeedbackTabs");
        tabContainerTree.setName("TreeTabs");
        overviewPanel.setName("overviewPanel");
    }

    /**
     * Each help broker comes from its own help set on the controller; only the feedback tab tree
     * gets widget help IDs here.
     */
    private void buildGui_initHelpAndDiagnostics() {
        cookbookHB = (DefaultHelpBroker) controller.getCookbookHS().createHelpBroker();
        referenceManualHB = (DefaultHelpBroker) controller.getReferenceManualHS().createHelpBroker();
        userManualHB = (DefaultHelpBroker) controller.getUserManualHS().createHelpBroker();
        quickStartGuideHB = (DefaultHelpBroker) controller.getQuickStartGuideHS().createHelpBroker();

        applyHelpIDs(tabContainerFeedback);

    }

    /**
     * Walks the component tree depth-first, registering each non-empty component name as a help ID
     * with the user manual broker. An exception while reading children stops the walk below this
     * component only and is logged.
     */
    protected void applyHelpIDs(JComponent root) {
        String name = root.getName();
        if ((name != null) && (!"".equals(name))) {
            userManualHB.enableHelp(root, name, null);
            if (logger.finest()) {
                logger.finest(new StringBuilder("registered helpID for widget '").append(name).append("'").toString());
            }
        }

        try {
            Component[] kids = root.getComponents();
            for (int i = 0; i < kids.length; i++) {
                if (kids[i] instanceof JComponent) {
                    applyHelpIDs((JComponent) kids[i]);
                }
            }
        } catch (Exception e) {
            if (logger.finest()) {
                logger.fine(new StringBuilder("probably concurrent modification in jcomponent tree of ").append(root)
                        .append(": ").append(e).toString());
            }
        }
    }

    /**
     * Must run after jobBuildGui, since frame is null until then.
     */
    protected AbstractJob jobStart() {
        return new AbstractJob("start gui", true) {
            @Override
            public void job() {
                frame.setVisible(true);
            }
        };
    }

    protected AbstractJob jobStop() {
        return new AbstractJob("stop gui", false) {
            @Override
            public void job() {
                guiFactory.dispose();
            }
        };
    }

    /**
     * Applies the stored bounds, then fits them to the usable screen area. Example with screen
     * 1920x1050 at 0,0 and stored 2000x900 at -10,50: the width does not fit, so state becomes
     * "width" and x is raised to 0; the height fits; the frame then keeps the stored bounds and is
     * maximised horizontally.
     */
    public void readPreferences(ObsToolUserPrefs model) {
        if (frame != null) {
            int frameWidth = model.getFrameWidth();
            int frameHeight = model.getFrameHeight();
            int x = model.getFrameX();
            int y = model.getFrameY();

            Log.logger(ObservingToolGui.class).finest(
                    "Stored x,y,w,h from preferences: " + x + ", " + y + ", " + frameWidth + ", " + frameHeight);

            // These stored bounds stay in effect unless the "none" branch below replaces them with
            // the clamped values.
            frame.setBounds(x, y, frameWidth, frameHeight);

            // The maximum window bounds leave out areas reserved by the desktop, so the clamping
            // targets the usable area.
            Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            double availableWidth = screenSize.getWidth();
            double availableHeight = screenSize.getHeight();

            Log.logger(ObservingToolGui.class).finest("availableWidth = " + availableWidth + " availableHeight = " + availableHeight);
            
            double screenX = screenSize.getLocation().getX();
            double screenY = screenSize.getLocation().getY();

            int w = frameWidth;
            int h = frameHeight;
            String maximizedState = "none"; // "none", "width", "height", "both"

            // The comparison uses less-or-equal, so a frame exactly as wide as the screen also
            // counts as maximised in width.
            if (availableWidth <= frameWidth) {
                Log.logger(ObservingToolGui.class).finest("Maximising width");
                w = (int) availableWidth;
                maximizedState = "width";
            }
            if (x < screenX) {
                Log.logger(ObservingToolGui.class).finest("Overriding x position");
                x = (int) screenX;
            }
            if (availableHeight <= frameHeight) {
                Log.logger(ObservingToolGui.class).finest("Maximising height");
                h = (int) availableHeight;
                // Adds height to the state already found for width, so "width" plus an oversized
                // height becomes "both".
                switch (maximizedState) {
                case "none": {
                    maximizedState = "height";
                    break;
                }
                case "width": {
                    maximizedState = "both";
                    break;
                }
                }
            }
            if (y < screenY) {
                Log.logger(ObservingToolGui.class).finest("Overriding y position");
                y = (int) screenY;
            }
            // "none" has no break and falls into default, which applies the clamped position with
            // the stored size; the other three states use window maximisation instead of explicit
            // bounds.
            switch (maximizedState) {
            case "none": {
            }
            default: {
                frame.setBounds(x, y, w, h);
                break;
            }
            case "width": {
                frame.setExtendedState(JFrame.MAXIMIZED_HORIZ);
                break;
            }
            case "height": {
                frame.setExtendedState(JFrame.MAXIMIZED_VERT);
                break;
            }
            case "both": {
                frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                break;
            }
            }
        }
        
        // The factory restores its own settings whether or not the frame exists.
        guiFactory.readPreferences(model);
        

    }

    /**
     * Re-applies every preference. Colours are hex strings parsed as long and cast to int, so
     * eight-digit values fit; Color(int) uses only the low 24 bits. For example "FF0000" gives
     * red, and "FFFF0000" becomes -65536, also red. A string that is not hex throws
     * NumberFormatException.
     */
    public void handlePreferencesChanged(ObsToolUserPrefs model) {
        // Clears all automatic dialog answers before adding the current ones, so answers removed
        // from the preferences stop applying.
        GUIUtilities.clearAutomatisedDialogs();
        for (DialogSettings ds : model.getDialogSettings()) {
            DialogId id = new DialogId(ds.getDialogId(), ds.getDescription());
            GUIUtilities.automatiseDialog(id, ds.getAutoanswer());
        }

        activatePerspective(model.getPerspective());
        activateLookAndFeel(model.getLookAndFeel(), model.getFontSize());

        Colors palette = getPalette();
        palette.setColor("Foreground", new Color((int) Long.parseLong(model.getColorForeground(), 16)));
        palette.setColor("Clipboard", new Color((int) Long.parseLong(model.getColorClipboard(), 16)));
        palette.setColor("Error", new Color((int) Long.parseLong(model.getColorError(), 16)));
        palette.setColor("Phase1", new Color((int) Long.parseLong(model.getColorPhase1(), 16)));
        palette.setColor("Phase2", new Color((int) Long.parseLong(model.getColorPhase2(), 16)));
        palette.setColor("Catalog Lines", new Color((int) Long.parseLong(model.getColorCatalogueLines(), 16)));
        palette.setColor("Centre Frequency", new Color((int) Long.parseLong(model.getColorCentreFrequency(), 16)));
        palette.setColor("Rest Frequency", new Color((int) Long.parseLong(model.getColorRestFrequency(), 16)));
        palette.setColor("Sidebands", new Color((int) Long.parseLong(model.getColorSidebands(), 16)));
        palette.setColor("Warning", new Color((int) Long.parseLong(model.getColorWarning(), 16)));
        palette.setColor("Zoom Box", new Color((int) Long.parseLong(model.getColorZoomBox(), 16)));
        palette.setColor("DDT", new Color((int) Long.parseLong(model.getColorDDT(), 16)));
        palette.setColor("FOV", new Color((int) Long.parseLong(model.getColorFOV(), 16)));
        palette.setColor("FOV 1/3 HPBW", new Color((int) Long.parseLong(model.getColorFOVMainFluxHPBW(), 16)));
        
        // A value other than the three known types leaves editPreference as it was.
        DefaultEditorTypeType ep = model.getDefaultEditorType();
        if (ep == DefaultEditorTypeType.FORMS) {
            editPreference = EditorManager.EditorType.FORM;
        } else if (ep == DefaultEditorTypeType.SPECTRAL) {
            editPreference = EditorManager.EditorType.VISUAL_SPECTRAL;            
        } else if (ep == DefaultEditorTypeType.SPATIAL) {
            editPreference = EditorManager.EditorType.VISUAL_SPATIAL;            
        }
        
        // Any placement other than TOP puts the tabs of all three containers at the bottom.
        if (model.getTabPlacement().equals(TabPlacementType.TOP)) {
            tabContainerTree.setTabPlacement(JTabbedPane.TOP);
            tabContainerEditor.setTabPlacement(JTabbedPane.TOP);
            tabContainerFeedback.setTabPlacement(JTabbedPane.TOP);
        } else {
            tabContainerTree.setTabPlacement(JTabbedPane.BOTTOM);
            tabContainerEditor.setTabPlacement(JTabbedPane.BOTTOM);
            tabContainerFeedback.setTabPlacement(JTabbedPane.BOTTOM);
        }
        
        int tooltipDelay = model.getTooltipDismissDelay();
        
        // The dismiss delay is in seconds; a negative value falls back to 4 seconds, and 10
        // becomes 10000 ms for the ToolTipManager.
        tooltipDelay = tooltipDelay < 0 ? 4 : tooltipDelay;
        ToolTipManager.sharedInstance().setDismissDelay(tooltipDelay*1000);
        
        // BLCorrelator Opt
        BLCorrelatorType blcorr = model.getBLCorrelator();
        // Publishes the correlator choice as a JVM system property for code that reads it there; a
        // null choice leaves the property as it was.
        if (blcorr != null) {
            System.setProperty("BLCorrelator", blcorr.toString());
        }


        // BLCorrelator For Aca Opt
        Boolean useBLCorrForAca = model.getUseBlCorrForAca();
        if (useBLCorrForAca != null) {
            System.setProperty("UseBLCorrForAca", useBLCorrForAca.toString());
        }

        // Recolours for a possibly changed palette without reselecting tabs.
        makeFrameAccent(false);
        
        // The controller re-evaluates its advanced options first, so readAdvancedOptions applies
        // the current values to menus and actions.
        controller.advancedOptionsReassess();
        readAdvancedOptions();

    }

    /**
     * Stores the frame's current bounds, so frame must already exist; the factory and the
     * preferences dialog then store their own settings.
     */
    public void writePreferences(ObsToolUserPrefs model) {

        Rectangle bounds = frame.getBounds();

        model.setFrameX(bounds.x);
        model.setFrameY(bounds.y);
        model.setFrameWidth(bounds.width);
        model.setFrameHeight(bounds.height);

        guiFactory.writePreferences(model);
        dlgPreferences.writePreferences("Dialogs");

    }

    /**
     * Replace mode is simply the negation of the insert preference.
     */
    public boolean isFieldReplace() {
        return !controller.getPreferences().getFieldInsert();

    }

    public boolean usesWorkbookSummary() {
        return controller.getPreferences().getShowsAllWorkbookPagesAsSummary();
    }

    /**
     * Perspective 1: tree on the left, editors over feedback on the right, overview across the
     * bottom; isFeedbackPanelVisible relies on the feedback split being the right side of the top
     * pane.
     */
    protected void setupDefaultPerspective1() {
        if (logger.finest()) {
            logger.fine("setting up default perspective 1");
        }

        JSplitPane spltPane10 = guiFactory.giveSplitPane(JSplitPane.VERTICAL_SPLIT);
        JSplitPane spltPane11 = guiFactory.giveSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        JSplitPane spltPane12 = guiFactory.giveSplitPane(JSplitPane.VERTICAL_SPLIT);

        spltPane10.setName("MainWindow.split10-vertical");
        spltPane11.setName("MainWindow.split11-horizontal");
        spltPane12.setName("MainWindow.split12-vertical");

        spltPane12.setTopComponent(new ViewPane(panelEditor));
        spltPane12.setBottomComponent(new ViewPane(panelFeedback));
        spltPane11.setLeftComponent(new ViewPane(panelTree));
        spltPane11.setRightComponent(spltPane12);
        spltPane10.setTopComponent(spltPane11);
        spltPane10.setBottomComponent(new ViewPane(panelOverview));

        perspectPane.setChild(spltPane10);

        // give extra space to the top components
        spltPane10.setResizeWeight(1.0d);
        spltPane12.setResizeWeight(1.0d);
    }

    /**
     * Perspective 2: tree over feedback on the left, editors on the right, overview at the bottom;
     * the feedback split is therefore the left side of the top pane.
     */
    protected void setupDefaultPerspective2() {
        if (logger.finest()) {
            logger.fine("setting up default perspective 2");
        }

        JSplitPane spltPane20 = guiFactory.giveSplitPane(JSplitPane.VERTICAL_SPLIT);
        JSplitPane spltPane21 = guiFactory.giveSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        JSplitPane spltPane22 = guiFactory.giveSplitPane(JSplitPane.VERTICAL_SPLIT);

        spltPane20.setName("MainWindow.split20-vertical");
        spltPane21.setName("MainWindow.split21-horizontal");
        spltPane22.setName("MainWindow.split22-vertical");

        spltPane22.setTopComponent(new ViewPane(panelTree));
        spltPane22.setBottomComponent(new ViewPane(panelFeedback));
        spltPane21.setLeftComponent(spltPane22);
        spltPane21.setRightComponent(new ViewPane(panelEditor));
        spltPane20.setTopComponent(spltPane21);
        spltPane20.setBottomComponent(new ViewPane(panelOverview));

        perspectPane.setChild(spltPane20);

        spltPane20.setResizeWeight(1.0);
        spltPane22.setResizeWeight(1.0);
    }

    public OTActions.ApplicationWide getApplicationWideActions() {
        return appWideActions;
    }

    public GuiFactory getFactory() {
        return guiFactory;
    }

    /**
     * Adds Command-key copy, paste, select-all and cut to the focus input maps of text, list,
     * table and tree widgets; each key is cast to InputMapUIResource.
     */
    private void setupMacOSBindings() {
        String[] keys = { "TextField.focusInputMap", "PasswordField.focusInputMap", "TextArea.focusInputMap",
                "TextPane.focusInputMap", "EditorPane.focusInputMap", "FormattedTextField.focusInputMap",
                "List.focusInputMap", "Table.ancestorInputMap", "Tree.focusInputMap" };
        for (String item : keys) {
            InputMapUIResource map = (InputMapUIResource) UIManager.get(item);
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK), "copy-to-clipboard");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK), "paste-from-clipboard");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.META_DOWN_MASK), "select-all");
            map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.META_DOWN_MASK), "cut-to-clipboard");
        }
    }

    /**
     * Starts from the development name if that property is set, else the site's observatory name,
     * with the user version; then appends the active project's tree string and, for an assigned
     * code, the code, a DDT mark and the last submission or creation time. An exception in either
     * block keeps the title built so far.
     */
    protected void makeFrameTitle() {
        String title;
        SiteCharacteristics sc = SiteCharacteristics.getInstance();
        
      
        if ( System.getProperty("alma.obsprep.developmentversion") != null) {
            title = String.format("%s (%s)", System.getProperty("alma.obsprep.developmentversion"), InitServices.getUserVersion());
        } else {
            title = String.format("%s Observing Tool (%s)", sc.getObsName(), InitServices.getUserVersion());
        }
        
        try {
            String proj = activeProjectCompartment().getObsProject().toTreeString(1, true, false);
            title = new StringBuilder(title).append(" - ").append(proj).append(" ").toString();
        } catch (Exception e) {
        }
        
        try {
            String projectCode = activeProjectCompartment().getObsProject().getCode();
            // A null code or "None Assigned" (any case) leaves out the bracketed code and date
            // part.
            if ( projectCode != null && !projectCode.equalsIgnoreCase("None Assigned") ) {
                ObsProject proj = activeProjectCompartment().getObsProject();
                ObsProposal proposal = proj.getObsProposal();
                String ddtString = proj.getIsDDT() ? " [DDT] " : " ";
                
                if ( proposal != null ) {
                    // With a proposal the received date is formatted as yyyy-MM-dd HH:mm:ss;
                    // without one the project's creation time string is used as it is.
                    SimpleDateFormat titleBarDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String lastSubmissionDate = titleBarDateFormat.format( proposal.getDateReceived() );
                    title = new StringBuilder(title).append("(").append(projectCode).append(ddtString).append("last submitted ").append(lastSubmissionDate).append(")").toString();
                } else {
                    String projectCreationDate = proj.getTimeOfCreation();
                    title = new StringBuilder(title).append("(").append(projectCode).append(ddtString).append("created ").append(projectCreationDate).append(")").toString();
                }
                
            }
        } catch (Exception e) {
        }
        
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    /**
     * Titles both trees with the project name, or "(unnamed project)" when empty. For the primary
     * compartment the Proposal title then becomes "Unsubmitted Proposal" while the entity ID is an
     * on-the-fly ID, or a red "SUBMITTED" otherwise, and the Program title turns red "SUBMITTED"
     * only in the Phase 2 submitted status.
     */
    protected void makeTreeTitle(ObservingToolGuiProjectCompartment pc) {
        ObsProject obsProject = pc.getObsProject();
        String name = obsProject.getProjectName();
        if (name.equals("")) {
            name = "(unnamed project)";
        }

        String title = name;
        getPhase1TreePile().setTitle(pc.getPhase1Tree(), title, null);

        getPhase2TreePile().setTitle(pc.getPhase2Tree(), title, null);

        if (pc == primaryProjectCompartment()) {
            boolean isNotSubmitted = EntityIdFactoryImpl.isOnTheFlyId(obsProject.getEntityID());
            Color submitColor = isNotSubmitted ? null : Color.RED;
            String submitTitle = isNotSubmitted ? "Unsubmitted Proposal" : "SUBMITTED";
            getPhase1TreePile().setTitle(pc.getPhase1Tree(), submitTitle, submitColor);
            if (obsProject.getStatus().equals(ObsProject.STATUS_PHASE2SUBMITTED)) {
                getPhase2TreePile().setTitle(pc.getPhase2Tree(), "SUBMITTED", Color.RED);
            }
        }
    }

    /**
     * Each help opener without a target shows its manual at the "intro" ID.
     */
    protected void showHelpCookbook() {
        showHelpCookbook("intro");
    }

    protected void showHelpCookbook(String target) {
        cookbookHB.setCurrentID(target);
        cookbookHB.setDisplayed(true);
    }

    protected void showHelpReferenceManual() {
        showHelpReferenceManual("intro");
    }

    protected void showHelpReferenceManual(String target) {
        referenceManualHB.setCurrentID(target);
        referenceManualHB.setDisplayed(true);
    }

    protected void showHelpUserManual() {
        showHelpUserManual("intro");
    }

    protected void showHelpUserManual(String target) {
        userManualHB.setCurrentID(target);
        userManualHB.setDisplayed(true);
    }

    protected void showHelpQuickStartGuide() {
        showHelpQuickStartGuide("intro");
    }

    protected void showHelpQuickStartGuide(String target) {
        quickStartGuideHB.setCurrentID(target);
        quickStartGuideHB.setDisplayed(true);
    }

    protected void showAboutBox() {
        AboutDialog tmp = new AboutDialog(InitServices.getUserVersion(), InitServices.getAlmaVersion(), InitServices.getPatchVersion());
        tmp.showDialog();
    }

    protected void showReleaseNotes() {
        AboutDialog tmp = new AboutDialog(InitServices.getUserVersion(), InitServices.getAlmaVersion(), InitServices.getPatchVersion());
        tmp.showReleaseNotes();
    }

    /**
     * A true flag sets the wait cursor on the frame and a busy cursor on every tree; false sets
     * the frame cursor to null, which restores the inherited cursor.
     */
    public void showAsBusy(boolean b) {
        if (frame != null) {
            frame.setCursor(b ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
            for (ObservingToolGuiProjectCompartment pc : projectCompartments) {
                pc.getProjectTreePanels().getPhase1Tree().setBusyCursor(b);
                pc.getProjectTreePanels().getPhase2Tree().setBusyCursor(b);
            }
        }
    }

    public void monitorJob(AbstractJob job) {
        new IndeterminateProgressMonitor(frame, job);

    }

    /**
     * Start and stop calls are paired by message text. Starting pops up at once and sends a
     * STARTED state change to the monitor; stopping sends DONE and returns the removed monitor, or
     * null if none was registered under that message.
     */
    public IndeterminateProgressMonitor showProgressMonitor(boolean b, String message) {
        if (b) {
            IndeterminateProgressMonitor mon = new IndeterminateProgressMonitor(frame, message, " ");
            progressMons.put(message, mon);
            mon.setMillisToPopup(0);
            mon.propertyChange(new PropertyChangeEvent(this, "state", null, SwingWorker.StateValue.STARTED));
            return mon;
        } else {
            IndeterminateProgressMonitor mon = progressMons.remove(message);
            if (mon != null) {
                mon.propertyChange(new PropertyChangeEvent(this, "state", null, SwingWorker.StateValue.DONE));
            }
            return mon;
        }
    }

    /**
     * Sets the text now and schedules a clear five seconds later. Each call replaces
     * latestProgress, so only the newest clear job acts: with calls A and then B three seconds
     * apart, A's clear sees B's job as newest and returns, and B's clear empties the label.
     */
    public void setProgressText(final String text) {
        new AbstractJob("set progress text", false, JobUtility.swing) {
            @Override
            public void job() {
                lblProgress.setText(text);
            }
        }.go();
        latestProgress = new AbstractJob("", false, JobUtility.fiveSecondsLater) {

            public void job() {
                if (latestProgress != this) {
                    return;
                }
                new AbstractJob("unset progress text", false, JobUtility.swing) {
                    @Override
                    public void job() {
                        lblProgress.setText(null);
                    }
                }.go();
            }
        }.go();
    }

    protected void addLoggingMessage(String summary) {
        logging.addMessage(summary);
    }

    public void addInformationMessage(String summary, String details) {
        information.addMessage(summary, details);
    }

    /**
     * An immutable summary and details pair handed to addInformationMessage.
     */
    public static class FeedbackInfo {
        private String summary;
        private String details;

        public FeedbackInfo(String summary, String details) {
            this.summary = summary;
            this.details = details;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetails() {
            return details;
        }

    }

    public void addInformationMessage(FeedbackInfo feedback) {
        addInformationMessage(feedback.getSummary(), feedback.getDetails());
    }

    public void setProblemStatusText(String text) {
        problems.setStatusText(text);
    }

    /**
     * A negative index from the problem list means there is nothing to move to; otherwise the row
     * is selected, scrolled into view and its action run, which may jump to the problem's node.
     */
    public void seeNextProblem(boolean forward) {
        int i = problems.nextIndexInCycle(forward);
        if (i >= 0) {
            problems.setSelectedIndex(i);
            problems.scrollTo(i);
            problems.doAction(i);
        }
    }

    /**
     * The first call creates compartment 0 (not read-only) and activates it. Later calls reuse
     * compartment 0, run the mosaic check first, and switch only if another compartment is active;
     * the mosaic check runs only on this second path.
     */
    public void setPrimaryProject(ObsProject project, File fileLocation, boolean ignored) {
        if (projectCompartments.isEmpty()) {
            ObservingToolGuiProjectCompartment primary = openCompartment(false);
            setObsProject(primary, project, fileLocation);
            switchToProject(project);
        } else {
            performIsMosaicConsistencyCheck( project );
            ObservingToolGuiProjectCompartment primary = primaryProjectCompartment();
            setObsProject(primary, project, fileLocation);
            if (activeProjectCompartment != primary) {
                switchToProject(project);
            }
        }
    }
    
    /**
     * Update the isMosaic parameter of TargetParameters appropriately, on the assumption that
     * single-point mosaics are not allowed. (Any mosaic with field count 1 thus won't be a mosaic)
     */
    private void performIsMosaicConsistencyCheck( ObsProject project ) {
        try {
            ObsProposal proposal = project.getObsProposal();
            // Science goals of both the proposal and the program are visited. A target with
            // exactly one field loses its mosaic flag, while a count of 7 is left alone; an
            // unresolved proposal abandons the whole pass, the program part included.
            if ( proposal != null ) {
                for ( ScienceGoal sg: proposal.getAbstractScienceGoalScienceGoal() ) {
                    for ( TargetParameters tp: sg.getTargetParameters() ) {
                        if ( 1==tp.getFieldSinglePointCount() ) {
                            tp.setIsMosaic( false );
                        }
                    }
                }
            }
            ObsProgram program = project.getObsProgram();
            if ( program != null ) {
                for ( ScienceGoal sg: program.getAbstractScienceGoalScienceGoal() ) {
                    for ( TargetParameters tp: sg.getTargetParameters() ) {
                        if ( 1==tp.getFieldSinglePointCount() ) {
                            tp.setIsMosaic( false );
                        }
                    }
                }
            }
        }
        catch ( UnknownEntityException cantFindObsProposalNoAction ) {
        }
    }

    /**
     * Reads the project through the primary compartment's tree panels; with no compartment open
     * this has no compartment to read from.
     */
    public ObsProject getPrimaryProject() {
        return primaryProjectCompartment().getProjectTreePanels().getObsProject();
    }

    /**
     * The new compartment is appended after the primary and is not activated; read-only
     * compartments also get a close action on their tree piles.
     */
    public ObservingToolGuiProjectCompartment addSecondaryProject(ObsProject project, File fileLocation, boolean readonly) {
        ObservingToolGuiProjectCompartment pc = openCompartment(readonly);
        setObsProject(pc, project, fileLocation);
        return pc;
    }

    public ObsProject getActiveProject() {
        return activeProjectCompartment().getObsProject();
    }

    /**
     * Read-only compartments never report changes.
     */
    public boolean isProjectModified(ObsProject project) {
        ObservingToolGuiProjectCompartment pc = compartment4proj(project);
        if(pc.isReadonly()) return false;
        return pc.obsProjectModified();
    }

    @Override
    public ProblemTableModel getProblemModel(ObsProject project) {
        ObservingToolGuiProjectCompartment pc = compartment4proj(project);
        return pc.getProblemModel();
    }

    /**
     * Returns a snapshot array, so callers may iterate while compartments are opened or closed.
     */
    public ObservingToolGuiProjectCompartment[] allProjectCompartments() {
    	synchronized (projectCompartments) {
    		ObservingToolGuiProjectCompartment[] ret = new ObservingToolGuiProjectCompartment[projectCompartments.size()];
    		projectCompartments.toArray(ret);
    		return ret;
		}
        
    }

    /**
     * Matches by object identity, not equals, so an equal but distinct project instance is not
     * found and null is returned.
     */
    private ObservingToolGuiProjectCompartment compartment4proj(ObsProject proj) {
    	synchronized (projectCompartments) {
    		int nPC = projectCompartments.size();
            for (int i = 0; i < nPC; i++) {
                ObservingToolGuiProjectCompartment pc = projectCompartments.get(i);
                ObsProject p = pc.getObsProject();
                if (p == proj) {
                    return pc;
                }
            }
            return null;
		}
        
    }

    /**
     * Throws AssertionError instead of returning null, so callers that run before any project is
     * active fail at once.
     */
    public ObservingToolGuiProjectCompartment activeProjectCompartment() {
        if (activeProjectCompartment == null) {
            throw new AssertionError("no project is active! this won't work");
        }
        return activeProjectCompartment;
    }

    /**
     * Returns null when no compartment is open; otherwise the first compartment, which is the
     * primary project.
     */
    public ObservingToolGuiProjectCompartment primaryProjectCompartment() {
        if ((projectCompartments.size() == 0) || (projectCompartments.get(0) == null)) {
            return null;
        }
        return projectCompartments.get(0);
    }

    /**
     * Clears old problems, hands the project to the tree panels and resets the compartment's
     * initial project before the titles are rebuilt. Only the active compartment updates the frame
     * title, and only the primary puts its overview in the shared panel and recolours the frame
     * with welcome selection.
     */
    private void setObsProject(ObservingToolGuiProjectCompartment pc, ObsProject project, File fileLocation) {
        pc.getProblemModel().clear();
        pc.getProjectTreePanels().setObsProject(project);
        pc.resetInitialObsProject(project);
        pc.fileLocation = fileLocation;

        makeTreeTitle(pc);
        if (pc == activeProjectCompartment) {
            makeFrameTitle();
        }
        if (pc == primaryProjectCompartment()) {
            overviewPanel.removeAll();
            overviewPanel.add(pc.getProjectTreePanels().overview);

            makeFrameAccent(true);
        }
    }

    /**
     * Swaps the shared window over to the compartment of the given project: problem models, menu
     * bar (its menus, then debug and help), toolbar, tree highlighting and focus. The active
     * compartment is changed only after the swap, then the title, advanced options and a
     * PROJECT_ACTIVATED event follow.
     */
    private void switchToProject(ObsProject project) {
        if (project == null) {
            // we currently don't have a use for having 'null' as a project
            // nor for having 'null' as argument
            // if both of these requirements change, these errors can be removed or changed.
            throw new AssertionError("Who passed in 'null' as the obsProject to switch to?");
        }
        ObservingToolGuiProjectCompartment pc = null;

        pc = compartment4proj(project);
        if (pc == null) {
            throw new AssertionError("Where does this obsProject instance come from? It was not opened through openObsProject(): " + project);
        }
        problems.setModel(pc.getProblemModel());
        problemPrinter.setModel(pc.getProblemModel());
        menubar.removeAll();
        for (JMenu m : pc.getMenus()) {
            menubar.add(m);
        }
        menubar.add(menDebug);
        menubar.add(menHelp);

        toolbar.removeAll();
        // A null action marks a toolbar separator; an action with a SwingSelectedKey value becomes
        // a toggle button, and OTActions learn their button so they can update it later.
        for (Action a : pc.toolbarActions) {
            if (a == null) {
                toolbar.addSeparator();
            } else {
                boolean hasSelectedKey = a.getValue("SwingSelectedKey") != null;
                AbstractButton btn = hasSelectedKey ? new JToggleButton(a) : new JButton(a);
                btn.setHideActionText(true);
                toolbar.add(btn);
                if (a instanceof OTAction) {
                    ((OTAction) a).addComponent(btn);
                }
            }
        }
        toolbar.addSeparator();
        JButton button = new JButton(Icons.help);
        button.setToolTipText("Contextual Help");
        button.addActionListener(new CSH.DisplayHelpAfterTracking(controller.getReferenceManualHS(),
                "javax.help.MainWindow", null));
        toolbar.add(button);
        toolbar.repaint();

        // The previous active compartment loses its highlight before the new one gets it, so
        // exactly one pair of trees is highlighted.
        if (activeProjectCompartment != null) {
            getPhase2TreePile().setHighlighted(activeProjectCompartment.getPhase2Tree(), null);
            getPhase1TreePile().setHighlighted(activeProjectCompartment.getPhase1Tree(), null);
        }
        getPhase2TreePile().setHighlighted(pc.getPhase2Tree(), GuiFactory.COLOR_TREE_BACKGROUND_SELECTED);
        getPhase1TreePile().setHighlighted(pc.getPhase1Tree(), GuiFactory.COLOR_TREE_BACKGROUND_SELECTED);

        // Focus goes to whichever of the compartment's trees is in the selected tree tab; if
        // neither is, focus stays where it was.
        if (showingTree(pc.getPhase1Tree())) {
            pc.getPhase1Tree().getTree().requestFocusInWindow();
        } else if (showingTree(pc.getPhase2Tree())) {
            pc.getPhase2Tree().getTree().requestFocusInWindow();
        }
        activeProjectCompartment = pc;
        makeFrameTitle();
        readAdvancedOptions();
        EventManager.publish(new Event(EventTypes.PROJECT_ACTIVATED, this, pc));
    }

    /**
     * Builds a compartment, its actions and data, appends it to the list and adds its trees at the
     * bottom of both piles. The close action is offered only for read-only compartments, so the
     * primary, opened non-read-only by setPrimaryProject, gets none.
     */
    private ObservingToolGuiProjectCompartment openCompartment(boolean readonly) {
        boolean closable = readonly;
        final ObservingToolGuiProjectCompartment pc = new ObservingToolGuiProjectCompartment(readonly);
        pc.buildGui(this, guiFactory);

        MouseListener l = new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // A press in an inactive compartment's tree activates its project first, then
                // re-applies the tree's selection paths so the new highlight is drawn with the
                // existing selection.
                if (activeProjectCompartment != pc) {
                    switchToProject(pc.getObsProject());
                    // recopy sel.paths to make it look nicer
                    JTree t = (JTree) evt.getComponent();
                    TreePath[] sel = t.getSelectionPaths();
                    t.getSelectionModel().clearSelection();
                    t.setSelectionPaths(sel);
                }
            }

        };
        pc.getPhase2Tree().getTree().addMouseListener(l);
        pc.getPhase1Tree().getTree().addMouseListener(l);

        ProjectRepository projRep = controller.heap.getProjectRepository();
        pc.buildActions(guiFactory, controller, this, projRep);
        pc.buildData();
        projectCompartments.add(pc);

        Action closeAction = closable ? pc.projectTiedActions.close : null;
        getPhase1TreePile().addAtBottom(pc.getPhase1Tree(), closeAction);
        getPhase2TreePile().addAtBottom(pc.getPhase2Tree(), closeAction);

        // Re-applies advanced options so the new compartment's actions get the same visibility as
        // the others.
        readAdvancedOptions();

        return pc;
    }

    /**
     * Closing an unknown project does nothing. Closing the active one clears the editors and
     * switches to the primary project first, while the compartment is still in the list, and only
     * then removes its trees and the compartment.
     */
    public void closeCompartment(ObsProject project) {
        if (project == null) {
            throw new AssertionError("need to change this method's impl if you want to use 'null' as project");
        }
        ObservingToolGuiProjectCompartment pc = compartment4proj(project);
        if (pc == null) {
            return;
        }
        if (pc == activeProjectCompartment) {
            clearEditorArea();
            if (!projectCompartments.isEmpty()) {
                switchToProject(getPrimaryProject());
            }
        }
        getPhase2TreePile().remove(pc.getPhase2Tree());
        getPhase1TreePile().remove(pc.getPhase1Tree());
        projectCompartments.remove(pc);
    }

    public void bringToFront(ObsProject project) {
        if (project != getActiveProject()) {
            switchToProject(project);
        }
    }

    /**
     * Returns the active compartment's Phase 2 tree; getOusTree below returns its Phase 1 tree.
     */
    ProjectTree getProjectTree() {
        return activeProjectCompartment().getPhase2Tree();
    }

    ProjectTree getOusTree() {
        return activeProjectCompartment().getPhase1Tree();
    }

    /**
     * Brings the tree's tab forward before selecting and scrolling, so the selection is visible.
     */
    void showNode(ProjectTree tree, ProjectTreeNode node) {
        showTree(tree);
        TreePath p = new TreePath(node.getPath());
        tree.select(p);
        tree.scrollTo(p);
    }

    /**
     * Climbs from the tree to the first JTabbedPane ancestor, keeping the child just below it as
     * the tab component; if there is no such pane or the child is not one of its tabs,
     * IllegalArgumentException is thrown.
     */
    private void showTree(ProjectTree tree) {
        Component tab = tree;
        Container parent = tree.getParent();
        while ((parent != null) && !(parent instanceof JTabbedPane)) {
            tab = parent;
            parent = parent.getParent();
        }

        if (parent != null) {
            JTabbedPane t = (JTabbedPane) parent;
            if (t.indexOfComponent(tab) > -1) {
                t.setSelectedComponent(tab);
                return;
            }
        }
        throw new IllegalArgumentException("tree not known to exist in any tabbedpane");
    }

    /**
     * True when the tree sits anywhere inside the tab currently selected in the project structure
     * area.
     */
    private boolean showingTree(ProjectTree tree) {
        Component selectedTab = tabContainerTree.getSelectedComponent();
        return SwingUtilities.isDescendingFrom(tree, selectedTab);
    }

    /**
     * Searches compartments in order and stops at the first whose Phase 1 or Phase 2 tree has a
     * node for bo; the tree in the visible tab is the front one. Preference runs: front node
     * holding bo itself, hidden node holding bo, then any front node, then any hidden node.
     * Example: Phase 1 shown, bo held only by a Phase 2 node, so the hidden Phase 2 tree is chosen
     * and brought forward.
     */
    public void jumpToBO(BusinessObject bo) {
        ProjectTree frontTree = null;
        ProjectTree hiddenTree = null;
        ProjectTreeNode frontNode = null;
        ProjectTreeNode hiddenNode = null;
        outer: for (ObservingToolGuiProjectCompartment pc : allProjectCompartments()) {
            ProjectTree phase1 = pc.getPhase1Tree();
            ProjectTree phase2 = pc.getPhase2Tree();

            ProjectTreeNode n1 = phase1.findNodeRepresentingBo(bo);
            ProjectTreeNode n2 = phase2.findNodeRepresentingBo(bo);

            if ((n1 == null) && (n2 == null)) {
                continue;
            }

            if (showingTree(phase1)) {
                frontTree = phase1;
                frontNode = n1;
                hiddenTree = phase2;
                hiddenNode = n2;
            } else {
                frontTree = phase2;
                frontNode = n2;
                hiddenTree = phase1;
                hiddenNode = n1;
            }
            break outer;
        }

        // The object appears in no open compartment, so selection stays unchanged.
        if ((frontNode == null) && (hiddenNode == null)) {
            return; // not found
        }

        ProjectTree resultTree = null;
        ProjectTreeNode resultNode = null;

        // The loop body runs once, as pass is 0 only on the first test; it serves as a block that
        // the labelled breaks can leave.
        find: for (int pass = 0; pass == 0; pass++) {
            if ((frontNode != null) && (frontNode.getUserObject() == bo)) {
                resultTree = frontTree;
                resultNode = frontNode;
                break find;
            } else if ((hiddenNode != null) && (hiddenNode.getUserObject() == bo)) {
                resultTree = hiddenTree;
                resultNode = hiddenNode;
                break find;
            } else if (frontNode != null) {
                resultTree = frontTree;
                resultNode = frontNode;
                break find;
            } else if (hiddenNode != null) {
                resultTree = hiddenTree;
                resultNode = hiddenNode;
                break find;
            }
        }

        showNode(resultTree, resultNode);
    }

    /**
     * Name or version edits retitle the active tree and the frame, a commissioning edit recolours
     * the window, and every edit asks all trees to repaint if their labels may have changed.
     */
    public void modelChanged(Model m, FieldID fid, Object value) {

        if (fid.equals(FieldIDs.projectNameFID) || fid.equals(FieldIDs.versionFID)) {
            makeTreeTitle(activeProjectCompartment);
            makeFrameTitle();
        }
        if (fid.equals(FieldIDs.isCommissioningFID)) {
            makeFrameAccent(false);
        }
        for (ObservingToolGuiProjectCompartment pc : allProjectCompartments()) {
            pc.getPhase2Tree().getTree().repaintMaybeNeeded();
            pc.getPhase1Tree().getTree().repaintMaybeNeeded();
        }
    }

    /**
     * Recurse into all subviews - if any - and subscribe this class to the controller of every view that is an
     * instance of Editor.
     * 
     * @param view
     *            the view to subscribe to
     */
    private void listenUpSubViews(View view) {
        // Subviews are visited before the view itself, so nested editors are subscribed before
        // their parent editor.
        if (!view.isSubViewsEmpty()) {
            Iterator<View> subViewIterator = view.getSubViews().iterator();
            while (subViewIterator.hasNext()) {
                View subView = subViewIterator.next();
                listenUpSubViews(subView);
            }
        }
        if (view instanceof Editor) {
            view.getController().subscribe(this);
        }
    }

    /**
     * Subscribe this to all form editors of the given manager and their subviews.
     * 
     * @param em
     *            the Parent EditorManager
     */
    private void listenUp(EditorManager em) {
        Iterator<Editor> editorIterator = em.getAllFormEditors().iterator();

        while (editorIterator.hasNext()) {
            Editor ed = editorIterator.next();
            listenUpSubViews(ed);
        }
    }

    /**
     * Empties the form, spatial and spectral editor panels; a MultipageViewException is logged at
     * finer level and the remaining panels are still cleared.
     */
    private void clearEditorArea() {
        JPanel[] clear = { spatialFormPanel, spatialVisualPanel, spectralVisualPanel };
        for (JPanel panel : clear) {
            try {
                updatePanel(panel, null);
                updateEditor(null, null);

            } catch (MultipageViewException exc) {
                logger.finer("problem clearing the editor area: " + exc);
            }
        }
    }

    /**
     * Does nothing without an editor. A multipage editor given a multipart component shows the
     * parent document one page at a time, chosen by component number when the view has page
     * numbers or else by the object; any other object is shown with all pages in one view.
     */
    private void updateEditor(BusinessObject bo, Editor ed) throws MultipageViewException {
    	
        if (ed != null) {

            Model m = ed.getModel();
            if (ed.isMultipage()) {
                if (bo instanceof MultipartBOComponent) {
                    ((MultipageView) ed).showAllPageInOneView(false);
                    m.setDocument(bo.getParent());
                    MultipageView med = (MultipageView) ed;
                    if (med.hasPageNumbers()) {
                        MultipartBOComponent mbo = (MultipartBOComponent) bo;
                        int page = mbo.getComponentNumber();
                        med.displayPageNumber(page);
                    } else {
                        med.displayPageFor(bo);
                    }

                } else {
                    m.setDocument(bo);
                    ((MultipageView) ed).showAllPageInOneView(true);
                }
            } else {
                m.setDocument(bo);
            }
        }
    }

    /**
     * Reads the field ID and editor stored as client properties on the focused widget and passes
     * its current text to the editor's controller; widgets without both properties, or other than
     * text fields and areas, are skipped.
     */
    private void saveCurrentComponent(JComponent comp) {

        FieldID fid = (FieldID) comp.getClientProperty("fieldId");
        Editor editor = (Editor) comp.getClientProperty("editor");
        if ((fid == null) || (editor == null)) {
            return;
        }

        if (comp instanceof JTextField)
            editor.getController().widgetUpdated(editor, fid, ((JTextField) comp).getText());

        else if (comp instanceof JTextArea)
            editor.getController().widgetUpdated(editor, fid, ((JTextArea) comp).getText());

    }

    /**
     * Swaps the editors for the selected node unless only the read-only status is to be refreshed,
     * then OR-combines the read-only rules. Any one rule makes the whole editor area read-only: a
     * read-only compartment, a contact scientist without the P2G role, protected OUS components, a
     * Phase 1 tree node of a Phase 2 project, OUS nodes for non-P2G users, cancelled units, Phase
     * 2 science goal members for non-P2G users, and the project node rules.
     */
    private void updateEditor(ProjectTreeNode node, boolean isROStatusOnlyToBeRefreshed)
            throws MultipageViewException {
        Stopwatch stopWatch = Stopwatch.createStarted();
        BusinessObject bo = (BusinessObject) node.getUserObject();
        BusinessObject spatial = node.spatialBO();
        BusinessObject spectral = node.spectralBO();
        Editor formEd = null;
        Editor spatEd = null;
        Editor specEd = null;

        // when only the read-only status is to be refreshed, the editors themselves are left untouched

        if (!isROStatusOnlyToBeRefreshed) {
            refreshCrossHighlight(node);

            // Text still being typed in the focused widget is passed on, and the previous editor
            // finalises its edits, before the editors are replaced.
            Component compFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

            if (compFocusOwner instanceof JComponent) {
                saveCurrentComponent((JComponent) compFocusOwner);
            }
            
            previousEditor.ifPresent(e -> e.finalizeUserEdits());

            // The form editor for the node becomes previousEditor, so the next selection or tab
            // change finalises its edits.
            formEd = editorManager.editorFor(EditorManager.EditorType.FORM, bo);
            // this is the editor which's contents have to be finalised before the new tree-selection occurs
            previousEditor = Optional.ofNullable(formEd);
			
            spatEd = editorManager.editorFor(EditorManager.EditorType.VISUAL_SPATIAL, spatial);
            specEd = editorManager.editorFor(EditorManager.EditorType.VISUAL_SPECTRAL, spectral);
            // SchedBlock, ObsUnitSet and ObservingGroup nodes never get a spectral editor, even if
            // the manager offers one.
            if ((bo instanceof SchedBlock || bo instanceof ObsUnitSet || bo instanceof ObservingGroup)) {
                specEd = null;
            } 
            updatePanel(spatialFormPanel, formEd);
            updatePanel(spatialVisualPanel, spatEd);
            updatePanel(spectralVisualPanel, specEd);
        }

        // The project is taken from the user object of the node's tree root, so nodes in either
        // tree resolve to their own project.
        ProjectTreeNode root = ((ProjectTreeNode) node.getRoot());
        ObsProject project = (ObsProject) root.getUserObject();
        ObservingToolGuiProjectCompartment pc = compartment4proj(project);
		
        // A project with no open compartment is not made read-only by this term; later rules may
        // still apply.
        boolean readOnly = pc != null && pc.isReadonly();
        readOnly |= RoleDirectoryServiceHelper.isContactScientist(project) && !RoleDirectoryServiceHelper.isUserP2G();

        readOnly |= isOUSReadOnly(node);

        readOnly |= isScienceGoalReadOnly(node, project);

        boolean isPhase2ProjectAndPhase1Node = isPhase2ProjectAndPhase1Node(node, project, pc);
		
        readOnly |= isPhase2ProjectAndPhase1Node;

        boolean isUserP2G = RoleDirectoryServiceHelper.isUserP2G();
        // read only all ous nodes for non-P2G users
        readOnly |= !isUserP2G && isPhase2ProjectAndOUSNode(node, project);

        // read only all cancelled ous nodes
        readOnly |= isPhase2ProjectAndOUSNodeCancelled(node, project);

        ScienceGoal p2ScienceGoal = getPhase2ScienceGoal(node, project);
        // read only members of phase 2 science goals for non-P2G users
        readOnly |= !isUserP2G && p2ScienceGoal != null;

        // read only for rejected projects, and for the project node if the user is not P2G and the project is not in phase 1 status
        readOnly |= isProjectNodeReadOnly(isUserP2G, node, project);

        // Documents are loaded after the read-only decision but before setReadonly, so the
        // disabler acts on the widgets already showing the new document.
        if (!isROStatusOnlyToBeRefreshed) {
            updateEditor(bo, formEd);
            updateEditor(spatial, spatEd);
            updateEditor(spectral, specEd);

            boolean isPhase1 = phase1stati.contains(project.getStatus());

            makePreferredEditorVisible(formEd, spatEd, specEd);
            // The Forms tab is titled with the node's tree string at level 1 for Phase 1 statuses
            // and level 2 otherwise.
            tabContainerEditor.setTitleAt(editorTypeToTabInPanelMap.get(EditorManager.EditorType.FORM),
                    bo.toTreeString(isPhase1 ? 1 : 2, true, false));
        }

        setReadonly(readOnly);
        
        // A member of a Phase 2 science goal shown in the Phase 2 tree gets per-field visibility
        // for that goal; every other node resets the colour mapping.
        if (p2ScienceGoal != null && !isPhase2ProjectAndPhase1Node) {
            UserEditRestrictionController.getInstance().setComponentVisibility(p2ScienceGoal);
        } else {
            UserEditRestrictionController.getInstance().resetColourMapping();
        }

        // The timing is only formatted when finest logging is enabled.
        if (Log.logger(this).finest()) {
            String log = String.format("updateEditor takes %d[sec] for %s",
                    stopWatch.elapsed(TimeUnit.MILLISECONDS), bo.toString());
            Log.logger(this).finest(log);
        }
    }

    /**
     * Rejected projects are read-only at every node, checked before node type, so even a P2G user
     * cannot edit them. Past that, only the project node itself can be read-only here, and only
     * for non-P2G users outside Phase 1 statuses.
     */
    private boolean isProjectNodeReadOnly(boolean isUserP2G, ProjectTreeNode node, ObsProject project) {
        if (ObsProject.STATUS_REJECTED.equals(project.getStatus())) {
            return true;
        }
        if (!(node.getUserObject() instanceof ObsProject)) { // not project node -> not read only
            return false;
        }
        if (isUserP2G) { // P2G or system or AT ... -> not read only
            return false;
        }
        if (phase1stati.contains(project.getStatus())) { // phase 1 -> not read only
            return false;
        }
        return true; // everything else -> read only
    }

    /**
     * Applies only outside Phase 1 statuses. Walks the user objects from the root down the node's
     * path and returns the first science goal whose parent is the ObsProgram; goals under the
     * proposal are passed over, and null means the node is not inside a program goal.
     */
    private ScienceGoal getPhase2ScienceGoal(ProjectTreeNode projectTreeNode, ObsProject project) {
        if (!phase1stati.contains(project.getStatus())) {
            List userObjects = Arrays.asList(projectTreeNode.getUserObjectPath());
            for (Object object : userObjects) {
                if (object instanceof ScienceGoal) {
                    ScienceGoal sg = (ScienceGoal) object;
                    BusinessObject parent = sg.getParent();
                    if (parent != null && parent instanceof ObsProgram) {
                        return sg;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Outside Phase 1, any ObsUnitSet on the path from root to node, the node included, makes this
     * true.
     */
    private boolean isPhase2ProjectAndOUSNode(ProjectTreeNode projectTreeNode, ObsProject project) {
        if (!phase1stati.contains(project.getStatus())) {
            List userObjects = Arrays.asList(projectTreeNode.getUserObjectPath());
            for (Object object : userObjects) {
                if (object instanceof ObsUnitSet) {
                    return true;
                }
            }

            return false;

        } else {
            return false;
        }

    }

    /**
     * Outside Phase 1, true when any ObsUnit (subclasses included) on the node's path has the
     * canceled status, so everything beneath a cancelled unit is read-only too.
     */
    private boolean isPhase2ProjectAndOUSNodeCancelled(ProjectTreeNode projectTreeNode, ObsProject project) {
        if (!phase1stati.contains(project.getStatus())) {
            List userObjects = Arrays.asList(projectTreeNode.getUserObjectPath());
            for (Object treeBO : userObjects) {
                if (ObsUnit.class.isAssignableFrom(treeBO.getClass())) {
                    ObsUnit ous = (ObsUnit) treeBO;
                    if (ous.getStatus().equals(ObsUnitData.STATUS_CANCELED)) {
                        return true;
                    }
                }
            }
            return false;

        } else {
            return false;
        }

    }

    /**
     * Outside Phase 1, a node whose root is the root of the compartment's Phase 1 tree belongs to
     * the Proposal tree; root identity decides, not node content.
     */
    private boolean isPhase2ProjectAndPhase1Node(ProjectTreeNode node, ObsProject prj,
            ObservingToolGuiProjectCompartment pc) {
        // if selected node not from phase2 tree, read only
        if (!phase1stati.contains(prj.getStatus())) {
            TreeNode root = node.getRoot();
            Object p1Root = pc.getPhase1Tree().getTree().getModel().getRoot();

            if (root == p1Root) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void setReadonly(boolean readonly) {
        componentDisabler.setReadonly(readonly);

    }

    /**
     * Replaces the panel's contents with the editor, top-aligned, or leaves it empty for null;
     * revalidate and repaint make Swing lay out and draw the new children.
     */
    private void updatePanel(JPanel panel, Editor ed) {
        panel.removeAll();
        if (ed != null) {
            ed.setAlignmentY(Component.TOP_ALIGNMENT);
            panel.add(ed);
        }
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Nodes whose object is an ObsUnitSetComponent are read-only while the editor manager reports
     * OUS components as protected.
     */
    private boolean isOUSReadOnly(ProjectTreeNode node) {
        if (node.getUserObject() instanceof ObsUnitSetComponent) {
            
            if (editorManager.isOusCompProtected()) {
                return true;
            }
        }
        return false;
    }

    private boolean isScienceGoalReadOnly(ProjectTreeNode node, ObsProject prj) {

        if (node.getParent() instanceof ProjectTreeNode
                && ((ProjectTreeNode) node.getParent()).getUserObject() instanceof ScienceGoal) {
            String status = prj.getStatus();
            if (status.equals(ObsProject.STATUS_NEWPHASE1) || status.equals(ObsProject.STATUS_PHASE1SUBMITTED)) {
                return false;
            }
            return false;
        }
        return false;
    }
    
    /**
     * When all three editors exist the Forms tab is forced; otherwise the user's preferred type is
     * tried with a fallback order. Example: preferring Spatial with only Forms and Spectral
     * available selects Spectral. With no editor at all the tabs are left untouched.
     */
    private void makePreferredEditorVisible(Editor formEd,
        		Editor spatEd,
        		Editor specEd) {
    	
        Set<EditorManager.EditorType> availableEditors = new HashSet<EditorManager.EditorType>();
        EditorManager.EditorType preference = getEditorPreference();

        boolean isFormEditorToBeUsed = formEd != null && spatEd != null && specEd != null;
        if (isFormEditorToBeUsed) {
    	    preference = EditorManager.EditorType.FORM;
        }

        if (formEd != null) {
    	    availableEditors.add(EditorManager.EditorType.FORM);
        }
        if (spatEd != null) {
            availableEditors.add(EditorManager.EditorType.VISUAL_SPATIAL);
        }
        if (specEd != null) {
        	availableEditors.add(EditorManager.EditorType.VISUAL_SPECTRAL); 
        }
        if (availableEditors.isEmpty()) {
            return;
        }

        if (isFormEditorToBeUsed) { 
    	    preference = EditorManager.EditorType.FORM;
        }
        
        switch (preference) {
        case FORM:
            preference = selectAvailableEditor(availableEditors, 
        		EditorManager.EditorType.FORM, 
        		EditorManager.EditorType.VISUAL_SPATIAL, 
        		EditorManager.EditorType.VISUAL_SPECTRAL);
            break;
        case VISUAL_SPATIAL:
            preference = selectAvailableEditor(availableEditors, 
            	EditorManager.EditorType.VISUAL_SPATIAL, 
            	EditorManager.EditorType.VISUAL_SPECTRAL, 
            	EditorManager.EditorType.FORM);
            break;
        case VISUAL_SPECTRAL:
            preference =  selectAvailableEditor(availableEditors, 
            	EditorManager.EditorType.VISUAL_SPECTRAL, 
                EditorManager.EditorType.VISUAL_SPATIAL, 
                EditorManager.EditorType.FORM);
            break;
        default:
        	break;
        }
    	
        // The current editor type is updated before the tab is selected; selecting a different tab
        // also fires stateChanged, which updates it again for the same type.
        updateCurrentEditorType(preference);
        if (preference != null) {
            tabContainerEditor.setSelectedIndex(editorTypeToTabInPanelMap.get(preference));
        }
        // Tabs without an editor for this node are disabled so the user cannot switch to an empty
        // view.
        enableEditors(availableEditors);
        enableEditorsForScienceGoalSummaryTable(formEd);
    }
    
    private void enableEditorsForScienceGoalSummaryTable(Editor formEd) {
    }

    /**
     * Each editor tab is enabled exactly when its type is in the available set.
     */
    private void enableEditors(Set<EditorManager.EditorType> availableEditors) {
    	int index;
        index = editorTypeToTabInPanelMap.get(EditorManager.EditorType.FORM);
        if (availableEditors.contains(EditorManager.EditorType.FORM)) {
            tabContainerEditor.setEnabledAt(index, true);							
        } else {
            tabContainerEditor.setEnabledAt(index, false);	
        }
        index = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPECTRAL);
        if (availableEditors.contains(EditorManager.EditorType.VISUAL_SPECTRAL)) {
            tabContainerEditor.setEnabledAt(index, true);							
        } else {
            tabContainerEditor.setEnabledAt(index, false);	
        }
        index = editorTypeToTabInPanelMap.get(EditorManager.EditorType.VISUAL_SPATIAL);
        if (availableEditors.contains(EditorManager.EditorType.VISUAL_SPATIAL)) {
            tabContainerEditor.setEnabledAt(index, true);							
        } else {
            tabContainerEditor.setEnabledAt(index, false);	
        }
    }
    
    /**
     * Returns the first listed type that is available, so argument order is the fallback order;
     * null if none is.
     */
    private EditorManager.EditorType selectAvailableEditor(Set<EditorManager.EditorType> available, EditorManager.EditorType ... types) {
    	for(EditorManager.EditorType t: types) {
    		if (available.contains(t)) return t; 
    	}
    	return null;
    }

    // Handle changes in the Editor tab.
	@Override
	public void stateChanged(ChangeEvent e) {
		// Only the editor tab pane is handled. A selected index of -1, when no tab is selected,
		// throws IndexOutOfBoundsException and is passed on as null, which only logs a warning.
		if (e.getSource() == tabContainerEditor) {
			try {
                EditorManager.EditorType editorType = tab2EditorType[tabContainerEditor.getSelectedIndex()];
                updateCurrentEditorType(editorType);
            } catch (IndexOutOfBoundsException iob) {
                updateCurrentEditorType(null);
            }
		}
	}
	
	private EditorManager.EditorType getEditorPreference() {
		return editPreference;
	}

    /**
     * Re-runs the full update for currentNode, the last selected node.
     */
    public void updateEditor() throws MultipageViewException {
        updateEditor(currentNode, false);
    }
    
    public void updateEditor(boolean isReadOnlyStatusToBeUpdated) throws MultipageViewException {
    	// if the flag is set, only the read-only status of the current node is refreshed
        updateEditor(currentNode, isReadOnlyStatusToBeUpdated);
    }

    /**
     * Finds the editor behind the chosen tab: Forms uses the class of the current node's object,
     * the visual tabs use ScienceGoal. If a class is found, the previous editor finalises its
     * edits and the editor for that type and class becomes previousEditor. Example: switching to
     * Spatial finalises the form editor's edits and makes the ScienceGoal spatial editor current.
     */
    private void updateCurrentEditorType(EditorManager.EditorType type) {
        if (type == null) {
            Log.logger(ObservingToolGui.class).warning("Unable to determine editor type in tab");
            return;
        }
        Class<?> editorClass = null;
        switch(type) {
        case FORM: 
            if (currentNode != null) {
        		Object userObject = currentNode.getUserObject();
        		if (userObject != null) {
        			editorClass = userObject.getClass();
        		}
        	}
            break;
        case VISUAL_SPATIAL:
        case VISUAL_SPECTRAL:
            editorClass = ScienceGoal.class;
            break;
        default:
        	Log.logger(ObservingToolGui.class).warning("Unable to determine editor type in tab");
        }
        if (editorClass == null) {
            return;
        }
        
        previousEditor.ifPresent(e -> e.finalizeUserEdits());
        
        
        previousEditor = Optional.ofNullable(editorManager.editorFor(type, editorClass));
        
    }

    
    // currentNode is the currently selected node
    public void refreshCrossHighlight() {
        refreshCrossHighlight(currentNode);
    }
	/**
	 * Works on the active compartment's Phase 2 tree: resets the highlight of its leaves, then
	 * highlights the nodes linked to the selection, namely a Target's attached objects, an
	 * attachable object's targets, or an ObservingGroup's ordered targets. Linked objects without
	 * a node there are skipped.
	 */
	private void refreshCrossHighlight(ProjectTreeNode node) {

        ProjectTree ousTree = getProjectTree();
        if (ousTree == null) {
            return;
        }
        
        List<ProjectTreeNode> leaves = ousTree.findNodesBelow(ousTree.getTop(), leavesOnly);
		for (ProjectTreeNode leaf: leaves) {
			leaf.setHighlight(false);
		}

        BusinessObject userObject = (BusinessObject) node.getUserObject();
        if (userObject instanceof Target) {
            for (AttachableToTarget a : ((Target) userObject).attachedObjects()) {
                ProjectTreeNode hnode = ousTree.findNode(a);
                if (hnode != null) {
                    hnode.setHighlight(true);
                }
            }
        } else if (userObject instanceof AttachableToTarget){
            Target[] targetList = ((AttachableToTarget)userObject).getTargetList();
            for (Target t :targetList) {
                ProjectTreeNode hnode = ousTree.findNode(t);
                if (hnode != null) {
                    hnode.setHighlight(true);
                }
			}
        
        } else if (userObject instanceof ObservingGroup) {
        	for (OrderedTarget ot: ((ObservingGroup)userObject).getOrderedTarget()) {
        		Target t = ot.getTarget();
            	ProjectTreeNode hnode;
                if ((hnode = ousTree.findNode(t)) != null) {
                    hnode.setHighlight(true);
                }    		
        	}
        }

        ousTree.repaint();
    }

    /**
     * The event source is the selected node and its data the business object. currentNode is set
     * before updating, and the busy cursor is removed in finally, even when a
     * MultipageViewException ends the update early.
     */
    public void receiveEvent(Event mvce) {
        BusinessObject bo = (BusinessObject) mvce.getData();
        ProjectTreeNode node = (ProjectTreeNode) mvce.getSource();
        currentNode = node;

        try {
            showAsBusy(true);
            updateEditor(node, false);
        } catch (MultipageViewException e) {
            logger.warning("Cannot display component part " + bo.getNameOrDefault() + " - "
                    + e.getLocalizedMessage());
            return;
        } finally {
            showAsBusy(false);
        }
    }

    public EditorManager getEditors() {
        return editorManager;
    }

    private TreePile getPhase2TreePile() {
        return phase2Pile;
    }

    private TreePile getPhase1TreePile() {
        return phase1Pile;
    }

    private void createPalette() {
        palette = new Colors();
    }

    public Colors getPalette() {
        return palette;
    }

    /**
     * A look and feel that cannot be saved only produces an information dialog; the job itself
     * does not fail.
     */
    protected AbstractJob jobSaveCurrentPerspective() {
        return new AbstractJob("save current perspective", false) {
            @Override
            public void job() throws Exception {
                try {
                    perspectPane.saveCurrent();
                } catch (BadLookAndFeelException exc) {
                    GUIUtilities.info(null, "Your current Look-and-Feel caused a problem.\n"
                            + "The current perspective will not be restorable.");
                }
            }
        };
    }

    /**
     * Assumes the perspective root is the outer vertical split built by a default perspective. The
     * overview counts as visible when at least 30 pixels lie below the divider: height 800 with
     * divider 780 leaves 20, so it is hidden.
     */
    public boolean isOverviewPanelVisible() {
        JSplitPane splitPane = (JSplitPane) perspectPane.getChild();
        int height = splitPane.getHeight();
        int divider = splitPane.getDividerLocation();

        if ((height - divider) < 30) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finds the feedback split by perspective: right side of the top pane in "1", left side in any
     * other; the same 30 pixel rule as the overview applies.
     */
    public boolean isFeedbackPanelVisible() {
        String perspective = perspectPane.getPerspectiveName();
        JSplitPane mainPane = (JSplitPane) perspectPane.getChild();
        JSplitPane topPane = (JSplitPane) mainPane.getTopComponent();
        JSplitPane feedbackPane;
        if (perspective.equals("1")) {
            feedbackPane = (JSplitPane) topPane.getRightComponent();
        } else { // "2"
            feedbackPane = (JSplitPane) topPane.getLeftComponent();
        }
        int height = feedbackPane.getHeight();
        int divider = feedbackPane.getDividerLocation();

        if ((height - divider) < 30) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Showing leaves 220 pixels below the divider, the overview's preferred height, after the top
     * inset and divider size are taken off; hiding moves the divider to the bottom with proportion
     * 1.0.
     */
    public void setOverviewPanelVisible(boolean aFlag) {
        JSplitPane splitPane = (JSplitPane) perspectPane.getChild();
        if (aFlag) {
            splitPane.setDividerLocation(splitPane.getSize().height - splitPane.getInsets().top
                    - splitPane.getDividerSize() - 220);
        } else {
            splitPane.setDividerLocation(1.0);
        }
    }

    public void setFeedbackPanelVisible(boolean aFlag) {
        String perspective = perspectPane.getPerspectiveName();
        JSplitPane mainPane = (JSplitPane) perspectPane.getChild();
        JSplitPane topPane = (JSplitPane) mainPane.getTopComponent();
        JSplitPane feedbackPane;
        if (perspective.equals("1")) {
            feedbackPane = (JSplitPane) topPane.getRightComponent();
        } else { // "2"
            feedbackPane = (JSplitPane) topPane.getLeftComponent();
        }

        if (aFlag) {
            // Showing gives the top component 70 percent of the split's height and feedback the
            // rest.
            feedbackPane.setDividerLocation(0.7);
        } else {
            feedbackPane.setDividerLocation(1.0);
        }
    }

    /**
     * Moving the outer divider resizes the top pane, so the feedback split is re-applied with its
     * current visible or hidden state to restore its proportion.
     */
    public void toggleOverviewPanel() {
        setOverviewPanelVisible(!isOverviewPanelVisible());
        setFeedbackPanelVisible(isFeedbackPanelVisible());
    }

    public void viewOverviewPanel() {
        if (!isOverviewPanelVisible()) {
            setOverviewPanelVisible(true);
            setFeedbackPanelVisible(isFeedbackPanelVisible());
        }
    }

    public void toggleFeedbackPanel() {
        setFeedbackPanelVisible(!isFeedbackPanelVisible());
    }

    public void viewFeedbackPanel() {
        if (!isFeedbackPanelVisible()) {
            setFeedbackPanelVisible(true);
        }
    }

    /**
     * A perspective that has never been saved is built from the matching default layout and
     * snapshotted under its name; any name other than "1" builds perspective 2. A look and feel
     * failure only produces an information dialog.
     */
    protected void activatePerspective(String name) {
        try {
            try {
                perspectPane.activatePerspective(name);
            } catch (UndefinedPerspectiveException exc) {
                logger.fine("couldn't activate perspective: " + exc);

                if (name.equals("1")) {
                    setupDefaultPerspective1();
                    perspectPane.snapshotPerspective("1");
                } else { // "2"
                    setupDefaultPerspective2();
                    perspectPane.snapshotPerspective("2");
                }
            }
        } catch (BadLookAndFeelException exc) {
            logger.fine("perspective exception: " + exc);
            GUIUtilities.info(null, "Your current Look-and-Feel caused a problem. "
                    + "Please choose another Look-and-Feel");
        }
    }

    /**
     * When enabling, the disabler is first told to stop auto-disabling this component, so later
     * read-only toggles leave it enabled; before the disabler exists only the plain enable is
     * done.
     */
    public void setEnabledOverride(Component c, boolean isEnabled) {
        if (isEnabled && componentDisabler != null) {
            componentDisabler.disableAutoDisable(c);
        }
        c.setEnabled(isEnabled);
    }

    /**
     * Skips a request identical to the last one and ignores unknown names with a warning. Fonts
     * under keys ending in .font, .titleFont or .acceleratorFont are resized to fontSize and put
     * into UIManager before the switch, so the resized fonts take precedence over the new look and
     * feel's defaults.
     */
    protected void activateLookAndFeel(String lafName, int fontSize) {

        if (lafName.equals(currLafName) && fontSize == currFontSize) {
            return;
        }

        LookAndFeel lafInstance = guiFactory.giveLookAndFeel(lafName);
        if (lafInstance == null) {
            logger.warning("Could not switch to Look and Feel '" + lafName + "'; ignoring.");
            return;
        }

        try {

            UIDefaults defs = UIManager.getDefaults();
            Enumeration allKeys = defs.keys();
            while (allKeys.hasMoreElements()) {
                Object element = allKeys.nextElement();
                if (element instanceof String) {
                    String key = (String) element;
                    if ((key.endsWith(".font") || key.endsWith(".titleFont") || key.endsWith(".acceleratorFont"))) {
                        if (defs.get(key) instanceof FontUIResource) {

                            FontUIResource currentFont = (FontUIResource) defs.get(key);
                            FontUIResource newFont = new FontUIResource(currentFont.deriveFont((float) fontSize));
                            UIManager.put(key, newFont);
                        }
                    }
                }
            }

            UIManager.setLookAndFeel(lafInstance);

            // The Command-key bindings are added after the switch, because a new look and feel
            // installs fresh input maps.
            String osName = System.getProperty("os.name").toLowerCase();
            boolean isMacOs = osName.startsWith("mac os x");

            if (isMacOs) {
                setupMacOSBindings();
            }

            // Every window the factory tracks, the preferences dialog, all editors, the user
            // manual window, file choosers and the menus of all compartments (inactive ones are
            // not in the menu bar) get the new UI delegates.
            for (Window w : guiFactory.windows) {
                SwingUtilities.updateComponentTreeUI(w);
            }
            SwingUtilities.updateComponentTreeUI(dlgPreferences);

            for (Editor e : getEditors().getAllEditors()) {
                SwingUtilities.updateComponentTreeUI(e);
            }

            Window window = userManualHB.getWindowPresentation().getHelpWindow();
            if (window != null) {
                SwingUtilities.updateComponentTreeUI(window);
            }

            Iterator<JFileChooser> iter = guiFactory.getFileChoosers();
            JFileChooser fileChooser = null;
            FileFilter fileFilter = null;
            while (iter.hasNext()) {
                fileChooser = iter.next();
                // keep the filter which is currently in use
                fileFilter = fileChooser.getFileFilter();

                SwingUtilities.updateComponentTreeUI(fileChooser);

                // restore the filter
                fileChooser.setFileFilter(fileFilter);
            }

            for (ObservingToolGuiProjectCompartment pc : allProjectCompartments()) {
                for (JMenu m : pc.getMenus()) {
                    SwingUtilities.updateComponentTreeUI(m);
                }
            }
            SwingUtilities.updateComponentTreeUI(menDebug);
            SwingUtilities.updateComponentTreeUI(menHelp);
            
            
        } catch (Exception ex) {
            GUIUtilities.error(null, "Failure activating Look-and-Feel.", ex);
        }
        
        // The new values are recorded even after a failure, so the same request is later skipped
        // as already applied.
        currLafName = lafName;
        currFontSize = fontSize;
    }

    
    @Override
    public ColorPalette getColorPalette() {
        return getPalette();
    }

    /**
     * Collects an error for each SchedBlock marked broken and a warning for each whose
     * observations are suspended, then adds them to the project's problem model between start and
     * finish. Nothing is added when none are found; an unresolved entity shows an error dialog.
     */
    public void flagStatus(ObsProject boProj) {   
        ArrayList<Problem> statusProblems = new ArrayList<Problem>();
        try {
            Collection<SchedBlock> sbs = boProj.gettrueObsProgram().gettrueObsPlan().findSchedBlocks();
            for (SchedBlock sb : sbs) {
                if (sb.getStatus().equals(SchedBlock.STATUS_BROKEN)) {
                    statusProblems.add(DefaultProblem.createError("SchedBlock is marked Broken","Either terminate the SB or fix the SB and mark it as repaired" ,sb));
                } else if (sb.getStatus().equals(SchedBlock.STATUS_CSVSUSPENDED)) {
                    statusProblems.add(DefaultProblem.createWarning("Observations of this SchedBlock are suspended","Use the 'Resume' option if you wish to resume observations of this SchedBlock" ,sb));
                }
            }
        } catch (UnknownEntityException e) {
            GUIUtilities.error(null, e.toString());
        } catch (NullPointerException npe) {

        }
        if (statusProblems.size() > 0) {
            ProblemListModel plm = getProblemModel(boProj);
            plm.start();
            for (Problem p:statusProblems) {
                plm.add(p);
            }
            plm.finish();
        }
    }
    
    public boolean shouldShowStaffActions() {
        return controller.advancedOptions().isShowStaffActions();
    }
    
    /**
     * Shows the debug menu and sets action and editor visibility from the controller's current
     * advanced options, across all open compartments.
     */
    private void readAdvancedOptions() {
        ObservingToolController.AdvancedOptions advancedOptions = controller.advancedOptions();
        boolean showStaffActions = advancedOptions.isShowStaffActions();
        boolean showNewProject = advancedOptions.isShowNewProject();
        boolean showCreateGoal = advancedOptions.isShowCreateGoal();
        boolean showDebugMenu = advancedOptions.isShowDebugMenu();
        menDebug.setVisible(showDebugMenu);
        adjustActions(showStaffActions, showNewProject, showCreateGoal);
        adjustEditors(showStaffActions, showNewProject, showCreateGoal);
    }

    /**
     * Commissioning and VLBI project creation follow the new-project option; the other staff
     * actions follow the staff option; the calibration, pointing, holography and camera goal
     * actions follow the create-goal option.
     */
    private void adjustActions(boolean showStaffActions, boolean showNewProject, boolean showCreateGoal) {
        for (ObservingToolGuiProjectCompartment pc : allProjectCompartments()) {
            setOTActionVisible(pc.getProjectTiedActions().newCommissioningProject, showNewProject);
            setOTActionVisible(pc.getProjectTiedActions().newVLBIProject, showNewProject);

            setOTActionVisible(pc.getProjectTiedActions().newProject, showStaffActions);
            setOTActionVisible(pc.getProjectTiedActions().submitAsNew, showStaffActions);
            setOTActionVisible(pc.getProjectTiedActions().runPhaseIGenerator, showStaffActions);
            setOTActionVisible(pc.getProjectTiedActions().runPhaseIGeneratorBatch, showStaffActions);
            setOTActionVisible(pc.getProjectTiedActions().exportSB, showStaffActions);

            setOTActionVisible(pc.getProjectTiedActions().addCalibratorSurveyGoal, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addRadiometricPointing, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addBaselineCalibrationGoal, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addOpticalPointingScienceGoal, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addCalibratorSurveyScienceGoal, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addHolographySetup, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addOpticalPointingParameters, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addRadiometricPointingParameters, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addOpticalCameraSpec, showCreateGoal);
            setOTActionVisible(pc.getProjectTiedActions().addHolographyParameters, showCreateGoal);
        }
    }

    /**
     * Actions that are null or not OTActions are left as they are, since only OTAction has
     * setVisible.
     */
    private void setOTActionVisible(Action act, boolean b) {
        if ( act!=null && act instanceof OTAction ) {
            ((OTAction)act).setVisible(b);
        }
    }

    private void adjustEditors(boolean showStaffActions, boolean showNewProject, boolean showCreateGoal) {
        // Offline catalogue access for the calibrator expert follows the new-project option; the
        // other two flags are not used here.
        CalibratorExpert.SourceCatalog.setEnableOfflineCatalogAccess(showNewProject);
    }
    
    public EditorManager getEditorManager() {
        return editorManager;
    }                       
}
