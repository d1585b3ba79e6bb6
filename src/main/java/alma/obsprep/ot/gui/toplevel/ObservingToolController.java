/*
 * Starts the program and holds what the whole window shares. main loads settings and logging,
 * configures SSL for the submission host, shows a splash screen, builds the controller (its four
 * help sets, then the window) and runs start on the Swing event thread. Afterwards it queues the
 * startup question and runs the version check as a job. Preferences travel from a file in the
 * user's folder into this controller, then to the authenticator, the repository and the window,
 * and back the same way when quit saves them. One static instance, set by the constructor, is what
 * getMyInstance and getOTGui hand out, and listeners added with addPreferencesListener hear every
 * firePreferencesChanged.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.perspectives.PerspectiveRepository;
import alma.obsprep.obstooluserprefs.ObsToolUserPrefs;
import alma.obsprep.ot.actions.OTActions;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.persistence.ProjectRepositoryHttp;
import alma.obsprep.ot.persistence.SslCertificateImporter;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.versioncheck.UpdateStatus;
import alma.obsprep.services.network.versioncheck.VersionCheckResult;
import alma.obsprep.services.network.versioncheck.VersionCheckerService;
import alma.obsprep.services.userlookup.UserLookup;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.job.AbstractJob;
import alma.obsprep.util.job.JobUtility;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The program: owns the main window, the user's preferences, the help sets and the archive
 * connection, and starts them in order (main).
 */
public class ObservingToolController {

    static final String PREFERENCES_FILE = "ObsToolUserPrefs.xml";
    static final String PERSPECTIVES_FOLDER = "perspectives";
    /**
     * %s takes the manual title with its spaces removed, so "Quick Start Guide" becomes
     * alma/obsprep/ot/gui/help/QuickStartGuide.hs, looked up through the class loader.
     */
    static final String HELPSET = "alma/obsprep/ot/gui/help/%s.hs";

    /**
     * Stays null until a controller is constructed; getOTGui checks for that.
     */
    private static ObservingToolController myInstance;

    /** What the controller holds for the rest of the program. */
    public class Heap {
        /**
         * Each getter reads the enclosing controller's field when it is called.
         */
        public ProjectRepository getProjectRepository() {
            return repository;
        }

        public ObservingToolGui getGui() {
            return gui;
        }

        public HelpSet getReferenceManualHS() {
            return referenceManualHS;
        }
    }

    /** Shows the warnings and errors of the program's log in the feedback pane. */
    public class LogToFeedbackConnect extends Handler {
        public LogToFeedbackConnect() {
            // Only records at WARNING or above pass isLoggable in publish, so finer log messages
            // never reach the feedback pane.
            setLevel(Level.WARNING);
            setFormatter(new SimpleFormatter());
        }

        @Override
        public void publish(LogRecord r) {
            // publish can be called on whatever thread logs; the text is formatted here and the
            // pane is updated later on the event thread.
            if (isLoggable(r)) {
                String msg = getFormatter().format(r);
                SwingUtilities.invokeLater(() -> gui.addLoggingMessage(msg));
            }
        }

        /**
         * Nothing is buffered or opened, so flush and close have nothing to do.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    /** Which extra actions and menus the user gets. */
    public static class AdvancedOptions {
        private final boolean staffActions, newProject, createGoal, debugMenu;

        /**
         * The flags cannot change after construction; advancedOptionsReassess replaces the whole
         * object instead.
         */
        AdvancedOptions(boolean staffActions, boolean newProject, boolean createGoal, boolean debugMenu) {
            this.staffActions = staffActions;
            this.newProject = newProject;
            this.createGoal = createGoal;
            this.debugMenu = debugMenu;
        }

        public boolean isShowStaffActions() {
            return staffActions;
        }

        public boolean isShowNewProject() {
            return newProject;
        }

        public boolean isShowCreateGoal() {
            return createGoal;
        }

        public boolean isShowDebugMenu() {
            return debugMenu;
        }
    }

    public final Heap heap = new Heap();
    private final Log.Logger logger = Log.logger(this);
    private final UserAuthenticator userAuthenticator = new UserAuthenticator();
    /**
     * The repository is given the same authenticator that the connection preferences are read
     * into.
     */
    private final ProjectRepositoryHttp repository = new ProjectRepositoryHttp(userAuthenticator);
    private final PerspectiveRepository perspectiveRepository = new PerspectiveRepository();
    /**
     * A copy-on-write list lets listeners be added while firePreferencesChanged is iterating; each
     * fire works on the list as it was when it began.
     */
    private final List<PreferencesListener> preferencesListeners = new CopyOnWriteArrayList<PreferencesListener>();
    private final HelpSet userManualHS, referenceManualHS, cookbookHS, quickStartGuideHS;
    private final ObservingToolGui gui;
    /**
     * Starts as defaults so it can be read before jobLoadPreferences replaces it.
     */
    private ObsToolUserPrefs preferences = new ObsToolUserPrefs();
    /**
     * Every option is off until advancedOptionsReassess asks the role directory.
     */
    private AdvancedOptions advancedOptions = new AdvancedOptions(false, false, false, false);
    private UserLookup userLookup;

    ObservingToolController() throws HelpSetException {
        // The static instance is set before the help sets load; if one is missing,
        // HelpSetException ends construction before the window is built.
        myInstance = this;
        userManualHS = helpSet("User Manual");
        referenceManualHS = helpSet("Reference Manual");
        cookbookHS = helpSet("Cookbook");
        quickStartGuideHS = helpSet("Quick Start Guide");
        gui = new ObservingToolGui(this);
    }

    /** Each manual has a help set of its own, named after its title without spaces. */
    private static HelpSet helpSet(String title) throws HelpSetException {
        ClassLoader cl = ObservingToolController.class.getClassLoader();
        String name = String.format(HELPSET, title.replace(" ", ""));
        URL url = HelpSet.findHelpSet(cl, name);
        // findHelpSet gives null for a missing file; throwing here stops startup rather than
        // leaving a manual without help.
        if (url == null) {
            throw new HelpSetException("help set " + name + " not found");
        }
        return new HelpSet(cl, url);
    }

    public static void main(String[] args) throws Exception {
        // Must come first: it loads the properties that the submission host lookup on the next
        // line reads, and sets up logging.
        InitServices.init();
        SslCertificateImporter.configureSSL(InitServices.getPropertyHandler().getProperty("ot.submission.host"));
        // The lambda cannot assign a local variable, so the splash created on the event thread is
        // passed out through this holder.
        AtomicReference<SplashScreen> splash = new AtomicReference<SplashScreen>();
        SwingUtilities.invokeAndWait(() -> splash.set(
                GuiFactory.getFactory().giveSplashScreen("Observing Tool " + InitServices.getUserVersion(), "Starting ...")));
        final ObservingToolController c = new ObservingToolController();
        // start runs on the event thread and main waits for it; finally disposes the splash even
        // when start throws, and that failure then ends main.
        SwingUtilities.invokeAndWait(() -> {
            try {
                c.start();
            } finally {
                splash.get().dispose();
            }
        });
        // Queued after start has finished, so the startup dialog appears over the built window;
        // the version check then runs as a job on the otqueue.
        SwingUtilities.invokeLater(c::askStartupChoice);
        c.jobCheckVersion().go();
    }

    /** Builds the window, applies the preferences and shows the window with a new proposal. */
    void start() {
        // Order matters: the window exists before preferences are applied to it, connection
        // settings come before GUI settings, and run throws at the first failed job so later steps
        // are skipped.
        run(gui.jobBuildGui());
        run(jobLoadPreferences());
        run(jobInitialApplyConnectionPreferences());
        run(jobInitialApplyGuiPreferences());
        // A fresh Phase 1 project becomes the primary project before gui.jobStart;
        // askStartupChoice keeps it when the user picks nothing else.
        gui.setPrimaryProject(OTActions.createProject(ObsProject.STATUS_NEWPHASE1, false, false, false), null, false);
        run(gui.jobStart());
    }

    /** Asks the submission host whether a newer release is out and says so if the user should act; offline, nothing. */
    public AbstractJob jobCheckVersion() {
        return new AbstractJob("check version", false, JobUtility.otqueue) {
            @Override
            public void job() throws Exception {
                VersionCheckerService vc = new VersionCheckerService();
                // Uses the server URL the authenticator read from the preferences during start.
                vc.setUrl(userAuthenticator.getServerUrl());
                vc.goOnline();
                VersionCheckResult r = vc.check(InitServices.getFullAlmaVersion());
                UpdateStatus s = r.getStatus();
                s.setUrl(r.getUpdateUrl());
                // Nothing is shown unless the status calls for action; the warning puts the notice
                // and the action on separate lines and is shown on the event thread.
                if (s.isActionable()) {
                    SwingUtilities.invokeLater(() -> GUIUtilities.warning(null, s.getNotice() + "\n" + s.getAction()));
                }
            }
        };
    }

    /** Asks what to do first and does it with the matching action of the primary project. */
    void askStartupChoice() {
        // The dialog is told whether the new-project option is enabled in the advanced options;
        // its answer picks one of the primary project's tied actions.
        UserStartupDialog.UserStartupChoice choice = new UserStartupDialog(gui.frame, advancedOptions.isShowNewProject())
                .showOnTheFlyDialog();
        OTActions.ProjectTied a = gui.primaryProjectCompartment().getProjectTiedActions();
        Action todo = null;
        switch (choice) {
        case NEW_DDT_PROPOSAL:
            todo = a.newDDTProposal;
            break;
        case OPEN_PROJECT:
            todo = a.open;
            break;
        case RETRIEVE_PROJECT:
            todo = a.retrieve;
            break;
        case PHASEII_PROJECT:
            todo = a.newProject;
            break;
        case COMMISSION_PROJECT:
            todo = a.newCommissioningProject;
            break;
        case VLBI_PROJECT:
            todo = a.newVLBIProject;
            break;
        // Any other choice leaves the new proposal from start as it is.
        default:
            // the new proposal is open already
        }
        if (todo != null) {
            // The chosen action is fired with a null event, as if triggered from a menu.
            todo.actionPerformed(null);
        }
    }

    /**
     * Runs the job, then turns an exception recorded on the job into an IllegalStateException
     * naming the job's description, so a caller's sequence of steps stops at the first failure.
     */
    private static void run(AbstractJob job) {
        job.go();
        if (job.exception != null) {
            throw new IllegalStateException("Job '" + job.info.description + "' failed", job.exception);
        }
    }

    public static ObservingToolController getMyInstance() {
        return myInstance;
    }

    public static ObservingToolGui getOTGui() {
        return myInstance == null ? null : myInstance.gui;
    }

    public ObservingToolGui getGui() {
        return gui;
    }

    /**
     * Synchronized so concurrent first calls create only one UserLookup, which all callers then
     * share.
     */
    public synchronized UserLookup getUserLookup() {
        if (userLookup == null) {
            userLookup = new UserLookup();
        }
        return userLookup;
    }

    public PerspectiveRepository getPerspectiveRepository() {
        return perspectiveRepository;
    }

    public HelpSet getUserManualHS() {
        return userManualHS;
    }

    public HelpSet getReferenceManualHS() {
        return referenceManualHS;
    }

    public HelpSet getCookbookHS() {
        return cookbookHS;
    }

    public HelpSet getQuickStartGuideHS() {
        return quickStartGuideHS;
    }

    UserAuthenticator getUserAuthenticator() {
        return userAuthenticator;
    }

    public ObsToolUserPrefs getPreferences() {
        return preferences;
    }

    /**
     * Built from InitServices.ALMAOT_FOLDER at each call, so it follows that field's current
     * value.
     */
    File preferencesFile() {
        return new File(InitServices.ALMAOT_FOLDER, PREFERENCES_FILE);
    }

    File perspectivesFolder() {
        return new File(InitServices.ALMAOT_FOLDER, PERSPECTIVES_FOLDER);
    }

    public void addPreferencesListener(PreferencesListener l) {
        preferencesListeners.add(l);
    }

    /** Tells the listeners (the window first) that the preferences have changed. */
    public void firePreferencesChanged() {
        for (PreferencesListener l : preferencesListeners) {
            l.handlePreferencesChanged(preferences);
        }
    }

    public AdvancedOptions advancedOptions() {
        return advancedOptions;
    }

    /** The advanced options are those the role directory grants the logged-in user. */
    public void advancedOptionsReassess() {
        // Each option is asked of the role directory separately; any option whose check fails
        // counts as not granted.
        advancedOptions = new AdvancedOptions(may(OTOperation.ENABLE_ADVANCED_OPTIONS),
                may(OTOperation.NEW_COMMISSIONING_PROJECT), may(OTOperation.CREATE_OBSERVATORY_GOAL),
                may(OTOperation.ENABLE_DEBUG_MENU));
    }

    /**
     * A role directory exception is logged at FINE and treated as a denial.
     */
    private boolean may(OTOperation op) {
        try {
            return RoleDirectoryService.canExecute(op);
        } catch (Exception exc) {
            logger.fine("role directory: " + exc);
            return false;
        }
    }

    /** Reads the preferences file of the user's folder; without one, the defaults. */
    public AbstractJob jobLoadPreferences() {
        return new AbstractJob("load preferences", true) {
            @Override
            public void job() throws Exception {
                File f = preferencesFile();
                // Without a file, defaults; a file that cannot be parsed throws from unmarshal and
                // fails the job. try-with-resources closes the reader either way.
                if (f.isFile()) {
                    try (Reader r = new FileReader(f)) {
                        preferences = ObsToolUserPrefs.unmarshalObsToolUserPrefs(r);
                    }
                } else {
                    preferences = new ObsToolUserPrefs();
                }
            }
        };
    }

    public AbstractJob jobInitialApplyConnectionPreferences() {
        return new AbstractJob("apply connection preferences", true) {
            @Override
            public void job() {
                // The authenticator takes its settings from the loaded preferences; the repository
                // URL changes only when those give a server URL.
                userAuthenticator.readPreferences(preferences);
                if (userAuthenticator.getServerUrl() != null) {
                    repository.setUrl(userAuthenticator.getServerUrl());
                }
            }
        };
    }

    /** Restores the stored pane layouts, then the window's preferences. */
    public AbstractJob jobInitialApplyGuiPreferences() {
        return new AbstractJob("apply gui preferences", true) {
            @Override
            public void job() {
                perspectiveRepository.loadFromDirectory(perspectivesFolder().getPath());
                gui.readPreferences(preferences);
                // Fired after both steps so listeners see the loaded preferences and restored
                // layouts together.
                firePreferencesChanged();
            }
        };
    }

    /** Writes the window's state, the pane layouts and the preferences to the user's folder. */
    public AbstractJob jobCollectAndSavePreferences() {
        return new AbstractJob("save preferences", true) {
            @Override
            public void job() throws Exception {
                // The layout in use is stored first so it is among those saved; mkdirs covers the
                // first run, when the folder is absent.
                ObservingToolController.run(gui.jobSaveCurrentPerspective());
                perspectivesFolder().mkdirs();
                perspectiveRepository.saveToDirectory(perspectivesFolder().getPath());
                // Window and authenticator write their state into the preferences object before it
                // is marshalled; FileWriter replaces the old file.
                gui.writePreferences(preferences);
                userAuthenticator.writePreferences(preferences);
                try (Writer w = new FileWriter(preferencesFile())) {
                    preferences.marshal(w);
                }
            }
        };
    }

    /** Keeps the current layout, then switches to the named one and remembers it in the preferences. */
    public void activatePerspective(String name) {
        // The save job's failure is not checked here, unlike run.
        gui.jobSaveCurrentPerspective().go();
        preferences.setPerspective(name);
        firePreferencesChanged();
    }

    public void showAboutBox() {
        gui.showAboutBox();
    }

    public void showReleaseNotes() {
        gui.showReleaseNotes();
    }

    public void showHelpUserManual() {
        gui.showHelpUserManual();
    }

    public void showHelpReferenceManual() {
        gui.showHelpReferenceManual();
    }

    public void showPreferencesDialog() {
        gui.dlgPreferences.showDialog();
    }

    /** Ends the program after saving the preferences, unless the user keeps unsaved changes. */
    public void quit() {
        // One refusal to quit over any modified project cancels the whole quit; unmodified
        // projects are not asked about.
        for (ObservingToolGuiProjectCompartment pc : gui.allProjectCompartments()) {
            if (gui.isProjectModified(pc.getObsProject()) && !GUIUtilities.confirm(null,
                    "Project '" + pc.getObsProject().getProjectName() + "' has unsaved changes. Quit anyway?")) {
                return;
            }
        }
        // run throws if saving fails, so exit is reached only after the preferences were written.
        run(jobCollectAndSavePreferences());
        gui.jobStop().go();
        System.exit(0);
    }
}
