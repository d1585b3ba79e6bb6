/*
 * Builds the Swing actions of the main window in two groups: ApplicationWide ones, created once by
 * initialize, and ProjectTied ones, created by the constructor for one project compartment. Each
 * action is made by act, which turns a RuntimeException from its lambda into an error dialog, and
 * by createAction, which wraps the behaviour in an OTAction that carries the name, tooltip, icon
 * and Ctrl accelerator. ProjectTied actions read the selection from whichever tree is showing and
 * refuse changes to read-only or rejected projects. After an edit they call showChange, and every
 * way of loading a project ends in replace, which asks before dropping unsaved changes.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.actions.AddInteractor.ObjectType;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.ObservingToolGuiProjectCompartment;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationFormatters;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.PersonalDb;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.transfer.botransferrers.Export;
import alma.obsprep.ot.project.transfer.botransferrers.Export_AbstractScienceGoal;
import alma.obsprep.ot.project.transfer.botransferrers.Export_AttachableToTarget;
import alma.obsprep.ot.project.transfer.botransferrers.Export_CompositionChild;
import alma.obsprep.ot.project.transfer.botransferrers.Export_Field;
import alma.obsprep.ot.project.transfer.botransferrers.Export_ObsUnit;
import alma.obsprep.ot.project.transfer.botransferrers.Export_ObservingGroup;
import alma.obsprep.ot.project.transfer.botransferrers.Export_WorkbookPage;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalInvestigatorsValidator;
import alma.obsprep.ot.valdef.obsproposal.ObsProposalValidator;
import alma.obsprep.ot.valdef.schedblock.TargetValidator;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.TreePath;

/** The actions of the menus, the tool bar and the tree pop-ups. */
public class OTActions {

    /** What a menu item or button of an action shows. */
    public static class ActionProperties {
        /**
         * createAction uses this text as both the label and the tooltip.
         */
        public String name;
        /** a key pressed with Ctrl, or 0 */
        public int accelKey;
        /**
         * May be null; createAction then leaves SMALL_ICON unset.
         */
        public Icon icon;
    }

    /** @return an OTAction doing what the given action does, shown as the properties say */
    public static Action createAction(Action a, ActionProperties p) {
        // The wrapper holds all the display properties; the given action only supplies what
        // happens on a click.
        OTAction ret = new OTAction(a);
        ret.putValue(Action.NAME, p.name);
        ret.putValue(Action.SHORT_DESCRIPTION, p.name);
        if (p.icon != null) {
            ret.putValue(Action.SMALL_ICON, p.icon);
        }
        // A value of 0 means no accelerator. For example, KeyEvent.VK_S becomes Ctrl+S in the
        // menus.
        if (p.accelKey != 0) {
            ret.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(p.accelKey, InputEvent.CTRL_DOWN_MASK));
        }
        return ret;
    }

    /**
     * Common factory for every action here: it packs the arguments into ActionProperties and wraps
     * the listener. The cast holds because createAction always returns an OTAction.
     */
    static OTAction act(String name, Icon icon, int accelKey, ActionListener l) {
        ActionProperties p = new ActionProperties();
        p.name = name;
        p.icon = icon;
        p.accelKey = accelKey;
        return (OTAction) createAction(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Only RuntimeException is caught, because the lambdas cannot throw checked
                // exceptions. Any failure shows as "<name> failed: <message>" together with the
                // exception, and the event thread goes on.
                try {
                    l.actionPerformed(e);
                } catch (RuntimeException exc) {
                    GUIUtilities.error(null, name + " failed: " + exc.getMessage(), exc);
                }
            }
        }, p);
    }

    /** An action for a tool this program does not have: shown, but disabled. */
    static OTAction unavailable(String name, Icon icon) {
        // A listener that does nothing; the action exists only so that menus and tool bars can
        // show the entry.
        OTAction a = act(name, icon, 0, e -> {
        });
        a.setEnabled(false);
        // Replaces the tooltip that createAction set to the plain name.
        a.putValue(Action.SHORT_DESCRIPTION, name + " is not part of this program");
        return a;
    }

    /** @return the project file the user picks from the chooser of the key, or null */
    static File chooseFile(ObservingToolGui gui, String key, boolean save) {
        JFileChooser fc = gui.getFactory().giveFileChooser(key);
        // The filter only narrows what the chooser lists. A typed name with another extension is
        // still returned.
        fc.setFileFilter(new FileNameExtensionFilter("Projects (*.aot)", "aot"));
        int r = save ? fc.showSaveDialog(gui.getFactory().getParentWindow()) : fc.showOpenDialog(gui.getFactory().getParentWindow());
        if (r != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = fc.getSelectedFile();
        // Only when saving, a file name with no dot gets ".aot": "plan" becomes "plan.aot", while
        // "plan.v2" is kept as typed. The test looks at the file name alone, so dots in folder
        // names do not count. Open dialogs return the selection unchanged.
        return save && !f.getName().contains(".") ? new File(f.getPath() + ".aot") : f;
    }

    /** A new project with an empty proposal and program. */
    public static ObsProject createProject(String status, boolean ddt, boolean commissioning, boolean vlbi) {
        // The status and the DDT and commissioning flags are set on the project. The VLBI choice
        // is set on the proposal instead, as proposal type code "V".
        ObsProject p = ObsProject.createObsProject();
        p.setStatus(status);
        p.setIsDDT(ddt);
        p.setIsCommissioning(commissioning);
        ObsProposal prop = ObsProposal.createObsProposal();
        if (vlbi) {
            prop.setProposalTypeCode("V");
        }
        p.setObsProposal(prop);
        ObsProgram prog = ObsProgram.createObsProgram();
        prog.getObsPlan();
        p.setObsProgram(prog);
        return p;
    }

    /** The actions that do not depend on a project. */
    public static class ApplicationWide {
        /**
         * These stay null until initialize runs, so menus must be built after that call.
         */
        public Action quit, about, releasenotes, helpUserManual, helpReferenceManual, seePreviousProblem, seeNextProblem,
                importStdLibrary, importLibrary, retrieveLibrary, expTimeCalc, disableOusCompProtect, viewFeedback,
                viewOverview, preferencesDialog, savePreferences;

        /**
         * Creates every application-wide action. The lambdas capture the controller, the GUI and
         * the repository and use them at click time.
         */
        public void initialize(final ObservingToolController c, final ObservingToolGui gui, final ProjectRepository repo) {
            quit = act("Quit", null, KeyEvent.VK_Q, e -> c.quit());
            about = act("About", null, 0, e -> c.showAboutBox());
            releasenotes = act("Release Notes", null, 0, e -> c.showReleaseNotes());
            helpUserManual = act("User Manual", Icons.help, 0, e -> c.showHelpUserManual());
            helpReferenceManual = act("Reference Manual", null, 0, e -> c.showHelpReferenceManual());
            seePreviousProblem = act("Previous Problem", Icons.seePreviousProblem, 0, e -> gui.seeNextProblem(false));
            seeNextProblem = act("Next Problem", Icons.seeNextProblem, 0, e -> gui.seeNextProblem(true));
            // These two tools are shown but disabled; see unavailable.
            importStdLibrary = unavailable("Standard Library", Icons.library);
            expTimeCalc = unavailable("Exposure Time Calculator", Icons.runETC);
            // The chosen file is opened as a secondary project beside the primary one, so no
            // unsaved-changes check is needed. A cancelled chooser does nothing, and a failed
            // import is reported.
            importLibrary = act("Open Project as Template", Icons.importProject, 0, e -> {
                File f = chooseFile(gui, "Library", false);
                if (f != null) {
                    try {
                        gui.addSecondaryProject(ImpexFactory.importObsProject(f.toURI().toURL()), f, true);
                    } catch (Exception exc) {
                        GUIUtilities.error(null, "Cannot open " + f, exc);
                    }
                }
            });
            retrieveLibrary = act("Retrieve Project as Template", Icons.retrieveFromArchive, 0, e -> {
                String id = JOptionPane.showInputDialog(gui.getFactory().getParentWindow(), "Project id");
                if (id != null) {
                    try {
                        // A project retrieved from the archive has no local file, so null is
                        // passed as its location.
                        gui.addSecondaryProject(repo.retrieve(id.trim(), ProjectRepository.RetrieveVariant.retrieve), null, true);
                    } catch (Exception exc) {
                        GUIUtilities.error(null, "Cannot retrieve " + id, exc);
                    }
                }
            });
            disableOusCompProtect = act("Disable Protection of generated OUSs", null, 0, e -> {
                // A bound toggle, such as a check-box menu item, updates SELECTED_KEY before
                // actionPerformed runs. The value read here is therefore the new state, and
                // checked means protection is off.
                boolean off = Boolean.TRUE.equals(disableOusCompProtect.getValue(Action.SELECTED_KEY));
                gui.getEditorManager().setOusCompProtected(!off);
                try {
                    gui.updateEditor(true);
                } catch (Exception exc) {
                    // no node shown yet
                }
            });
            // SELECTED_KEY gets a Boolean from the start, so the TRUE test in the handler reads
            // unchecked until the user changes it.
            disableOusCompProtect.putValue(Action.SELECTED_KEY, Boolean.FALSE);
            viewFeedback = act("Feedback", null, 0, e -> gui.viewFeedbackPanel());
            viewOverview = act("Overview", null, 0, e -> gui.viewOverviewPanel());
            preferencesDialog = act("Preferences...", null, 0, e -> c.showPreferencesDialog());
            // The preferences job is started with go() on each click.
            savePreferences = act("Save Preferences", null, 0, e -> c.jobCollectAndSavePreferences().go());
        }
    }

    /** The actions on one open project (its compartment of the main window). */
    public static class ProjectTied {
        /**
         * Every field is assigned in the constructor, so each is non-null once the object exists.
         * addCalibratorSurveyScienceGoal is the one exception to a distinct object: it is the same
         * object as addCalibratorSurveyGoal.
         */
        public Action newProposal, newDDTProposal, newProject, newCommissioningProject, newVLBIProject, open, openfind,
                retrieve, retrieveAsNewProposal, retrieveAsNewDDTProposal, save, saveAs, validate, submit, submitAsNew,
                close, cut, copy, paste, rename, delete, csvSuspend, csvResume, repair, terminate, attachComponents,
                setRepresentativeTarget, addPhaseIScienceGoal, addPhase2ScienceGoal, addHolographySetup,
                addOpticalPointingScienceGoal, addRadiometricPointing, addBaselineCalibrationGoal, addCalibratorSurveyGoal,
                addCalibratorSurveyScienceGoal, addObsUnitSet, addSchedblock, addObservingGroup, addTarget, addFieldSource,
                addBLSpectralSpec, addACASpectralSpec, addSquareLawSpectralSpec, addOpticalCameraSpec,
                addScienceParameters, addPhaseCalParameters, addPointingCalParameters, addAmplitudeCalParameters,
                addPolarizationCalParameters, addFocusCalParameters, addAtmosphericCalParameters, addDelayCalParameters,
                addCheckSourceCalParameters, addSidebandRatioCalParameters, addBandpassCalParameters,
                addOpticalPointingParameters, addRadiometricPointingParameters, addHolographyParameters, calTool, loTool,
                generateSBs, runProjectSummaryDisplay, runPhaseIGenerator, runPhaseIGeneratorBatch,
                runPhaseIIGeneratorBatch, exportSB, scienceGoalFeedback, generateWholePDF, expandNodes, collapseNodes,
                findPreviousSimilarNodeInProjectTree, findNextSimilarNodeInProjectTree;

        private final ObservingToolController c;
        private final ObservingToolGui gui;
        private final ProjectRepository repo;
        /**
         * The compartment whose project, trees, problem model and file location every action of
         * this object uses.
         */
        private final ObservingToolGuiProjectCompartment pc;

        public ProjectTied(ObservingToolController c, ObservingToolGui gui, ProjectRepository repo,
                ObservingToolGuiProjectCompartment pc) {
            this.c = c;
            this.gui = gui;
            this.repo = repo;
            this.pc = pc;
            // A new project has no file, so replace gets null and a later Save asks for a
            // location.
            newProposal = act("New Proposal", Icons.newProposal, KeyEvent.VK_N,
                    e -> replace(createProject(ObsProject.STATUS_NEWPHASE1, false, false, false), null));
            newDDTProposal = act("New DDT Proposal", Icons.phase1DDTProject, 0,
                    e -> replace(createProject(ObsProject.STATUS_NEWPHASE1, true, false, false), null));
            newProject = act("New Phase 2 Project", Icons.newProject, 0,
                    e -> replace(createProject(ObsProject.STATUS_NEWPHASE2, false, false, false), null));
            newCommissioningProject = act("New Commissioning Project", Icons.commissionProject, 0,
                    e -> replace(createProject(ObsProject.STATUS_NEWPHASE2, false, true, false), null));
            newVLBIProject = act("New VLBI Project", Icons.phase2VLBIProject, 0,
                    e -> replace(createProject(ObsProject.STATUS_NEWPHASE2, false, false, true), null));
            // importFile returns null after reporting a failure, and replace ignores null, so a
            // failed open leaves the current project as it is.
            open = act("Open Project...", Icons.open, KeyEvent.VK_O, e -> {
                File f = chooseFile(gui, "Project", false);
                if (f != null) {
                    replace(importFile(f), f);
                }
            });
            openfind = act("Find and Open Project...", Icons.magnify, 0, e -> openFind());
            // retrieveById returns null both when the user cancels and when retrieval fails;
            // either way nothing is replaced.
            retrieve = act("Retrieve Project from Archive...", Icons.retrieveFromArchive, 0, e -> {
                ObsProject p = retrieveById();
                if (p != null) {
                    replace(p, null);
                }
            });
            retrieveAsNewProposal = act("Retrieve as New Proposal...", null, 0, e -> retrieveAsNew(false));
            retrieveAsNewDDTProposal = act("Retrieve as New DDT Proposal...", null, 0, e -> retrieveAsNew(true));
            // pc.fileLocation is read at click time, so after a Save As the new file is used.
            // While it is null, save asks the user for a file, just like Save As.
            save = act("Save", Icons.save, KeyEvent.VK_S, e -> save(pc.fileLocation));
            saveAs = act("Save As...", null, 0, e -> save(null));
            validate = act("Validate", Icons.validateProject, 0, e -> validate());
            // The two submit actions differ only in the store variant given to the repository.
            submit = act("Submit...", Icons.sendToArchive, 0, e -> submit(ProjectRepository.StoreVariant.submit));
            submitAsNew = act("Submit as New Project...", null, 0, e -> submit(ProjectRepository.StoreVariant.forceupdate));
            close = act("Close", Icons.close, 0, e -> gui.closeCompartment(pc.getObsProject()));
            // Cut, copy and paste run Swing's shared transfer actions on the tree that is showing;
            // see transfer.
            cut = transfer("Cut", TransferHandler.getCutAction(), KeyEvent.VK_X);
            copy = transfer("Copy", TransferHandler.getCopyAction(), KeyEvent.VK_C);
            paste = transfer("Paste", TransferHandler.getPasteAction(), KeyEvent.VK_V);
            rename = act("Rename...", null, 0, e -> rename());
            delete = act("Delete", Icons.delete, 0, e -> delete());
            // Suspend works only on a READY SB, and Resume only on a CSV-suspended one. Mark as
            // Repaired moves BROKEN to READY, and Terminate has no required starting status.
            csvSuspend = status("Suspend", SchedBlock.STATUS_READY, SchedBlock.STATUS_CSVSUSPENDED);
            csvResume = status("Resume", SchedBlock.STATUS_CSVSUSPENDED, SchedBlock.STATUS_READY);
            repair = status("Mark as Repaired", SchedBlock.STATUS_BROKEN, SchedBlock.STATUS_READY);
            terminate = status("Terminate", null, SchedBlock.STATUS_CANCELED);
            attachComponents = act("Attach Components", null, 0, e -> attach());
            setRepresentativeTarget = act("Set Representative Target", null, 0, e -> {
                BusinessObject bo = selectedBO();
                // A Target from the phase 1 tree, or a read-only project, gets the same message.
                if (!(bo instanceof Target) || readonly()) {
                    GUIUtilities.error(null, "Set Representative Target: please select a Target of an SB you may change");
                    return;
                }
                // The constraint is set on the SB that owns the Target, then both trees are
                // refreshed from that SB with the Target selected.
                SchedBlock sb = ((Target) bo).getSchedBlock();
                sb.getSchedulingConstraints().setRepresentativeTarget((Target) bo);
                showChange(sb, bo);
            });
            addPhaseIScienceGoal = add("Add Science Goal", Icons.scienceGoal, ObjectType.PHASEISCIENCEGOAL);
            addPhase2ScienceGoal = add("Add Phase 2 Science Goal", Icons.newScienceGoalPhase2, ObjectType.SCIENCEGOAL);
            addHolographySetup = add("Holography", null, ObjectType.HOLOGRAPHYSETUP);
            addOpticalPointingScienceGoal = add("Optical Pointing", Icons.optical, ObjectType.OPTICALPOINTINGWIZARD);
            addRadiometricPointing = add("Radiometric Pointing", null, ObjectType.RADIOMETRICPOINTINGWIZARD);
            addBaselineCalibrationGoal = add("Baseline Calibration", null, ObjectType.BASELINECALIBRATIONWIZARD);
            addCalibratorSurveyGoal = add("Calibrator Survey", null, ObjectType.CALIBRATORSURVEYWIZARD);
            // The same action object under two names, so enabling, disabling or hiding one also
            // affects the other.
            addCalibratorSurveyScienceGoal = addCalibratorSurveyGoal;
            addObsUnitSet = add("Add ObsUnitSet", Icons.obsUnitSet, ObjectType.OBSUNITSET);
            addSchedblock = add("Add SchedBlock", Icons.schedBlock, ObjectType.SCHEDBLOCK);
            addObservingGroup = add("Add Observing Group", Icons.observingGroup, ObjectType.OBSERVINGGROUP);
            addTarget = add("Add Target", Icons.target, ObjectType.TARGET);
            addFieldSource = add("Add Field Source", null, ObjectType.FIELDSOURCE);
            addBLSpectralSpec = add("Add 12m Spectral Spec", null, ObjectType.BLSPECTRALSPEC);
            addACASpectralSpec = add("Add ACA Spectral Spec", null, ObjectType.ACASPECTRALSPEC);
            addSquareLawSpectralSpec = add("Add Square-Law Spectral Spec", null, ObjectType.SQUARELAWSPECTRALSPEC);
            addOpticalCameraSpec = add("Add Optical Camera Spec", null, ObjectType.OPTICALCAMERASPEC);
            addScienceParameters = add("Add Science Parameters", null, ObjectType.SCIENCEPARAMETERS);
            addPhaseCalParameters = add("Add Phase Cal Parameters", null, ObjectType.PHASECALPARAMETERS);
            addPointingCalParameters = add("Add Pointing Cal Parameters", null, ObjectType.POINTINGCALPARAMETERS);
            addAmplitudeCalParameters = add("Add Amplitude Cal Parameters", null, ObjectType.AMPLITUDECALPARAMETERS);
            addPolarizationCalParameters = add("Add Polarization Cal Parameters", null, ObjectType.POLARIZATIONCALPARAMETERS);
            addFocusCalParameters = add("Add Focus Cal Parameters", null, ObjectType.FOCUSCALPARAMETERS);
            addAtmosphericCalParameters = add("Add Atmospheric Cal Parameters", null, ObjectType.ATMOSPHERICCALPARAMETERS);
            addDelayCalParameters = add("Add Delay Cal Parameters", null, ObjectType.DELAYCALPARAMETERS);
            addCheckSourceCalParameters = add("Add Check Source Cal Parameters", null, ObjectType.CHECKSOURCECALPARAMETERS);
            addSidebandRatioCalParameters = add("Add Sideband Ratio Cal Parameters", null, ObjectType.SIDEBANDRATIOCALPARAMETERS);
            addBandpassCalParameters = add("Add Bandpass Cal Parameters", null, ObjectType.BANDPASSCALPARAMETERS);
            addOpticalPointingParameters = add("Add Optical Pointing Parameters", null, ObjectType.OPTICALPOINTINGPARAMETERS);
            addRadiometricPointingParameters = add("Add Radiometric Pointing Parameters", null,
                    ObjectType.RADIOMETRICPOINTINGPARAMETERS);
            addHolographyParameters = add("Add Holography Parameters", null, ObjectType.HOLOGRAPHYPARAMETERS);
            // Tools that are shown but disabled, like the application-wide ones.
            calTool = unavailable("Calibration Tool", null);
            loTool = unavailable("LO Tool", null);
            scienceGoalFeedback = unavailable("Science Goal Feedback", null);
            generateWholePDF = unavailable("Whole Project as PDF", null);
            runPhaseIGeneratorBatch = unavailable("Phase 1 Generator Batch", null);
            runPhaseIIGeneratorBatch = unavailable("Phase 2 Generator Batch", null);
            generateSBs = act("Generate SBs", Icons.newGenerateSB, 0, e -> {
                BusinessObject bo = selectedBO();
                // A selected science goal is generated on its own. With any other selection, or
                // none, all goals of the program are used. true asks the goals to be told that
                // they were generated.
                generate(bo instanceof AbstractScienceGoal ? new AbstractScienceGoal[] { (AbstractScienceGoal) bo }
                        : pc.getObsProject().getObsProgram().getAbstractScienceGoal(), true);
            });
            // The phase 1 generator uses the goals of the proposal and does not mark them as
            // generated. An UnknownEntityException from the proposal lookup is reported as a
            // missing proposal.
            runPhaseIGenerator = act("Run Phase 1 Generator", null, 0, e -> {
                try {
                    generate(pc.getObsProject().getObsProposal().getAbstractScienceGoal(), false);
                } catch (UnknownEntityException exc) {
                    GUIUtilities.error(null, "The project has no proposal", exc);
                }
            });
            runProjectSummaryDisplay = act("Project Time Summary", Icons.clock, 0, e -> {
                try {
                    showTimeSummary();
                } catch (UnknownEntityException exc) {
                    GUIUtilities.error(null, "The project has no proposal", exc);
                }
            });
            exportSB = act("Export SchedBlock...", Icons.exportProject, 0, e -> exportSB());
            expandNodes = act("Expand", null, 0, e -> expand(true));
            collapseNodes = act("Collapse", null, 0, e -> expand(false));
            findPreviousSimilarNodeInProjectTree = act("Find Previous Similar Node", null, 0, e -> findSimilar(false));
            findNextSimilarNodeInProjectTree = act("Find Next Similar Node", null, 0, e -> findSimilar(true));
        }

        /** @return the tree of this project on show (proposal or program) */
        ProjectTree activeTree() {
            // Returns the phase 1 tree only while it is showing, so the phase 2 tree is returned
            // whenever neither is showing.
            return pc.getPhase1Tree().isShowing() ? pc.getPhase1Tree() : pc.getPhase2Tree();
        }

        ProjectTreeNode selectedNode() {
            // Null when nothing is selected. The cast assumes that every node of a ProjectTree is
            // a ProjectTreeNode.
            return (ProjectTreeNode) activeTree().getTree().getLastSelectedPathComponent();
        }

        BusinessObject selectedBO() {
            ProjectTreeNode n = selectedNode();
            return n == null ? null : (BusinessObject) n.getUserObject();
        }

        /** @return whether the project may not be changed: opened read-only, or rejected */
        boolean readonly() {
            // Rejected projects are treated as read-only even when the compartment itself is not.
            return pc.isReadonly() || ObsProject.STATUS_REJECTED.equals(pc.getObsProject().getStatus());
        }

        /** Shows the parts of the changed object anew in both trees and selects the new one. */
        void showChange(BusinessObject changed, BusinessObject selectThis) {
            // Each tree first gets a targeted update for the changed object. If that tree still
            // has no node for selectThis, it gets a second update with null. This is decided per
            // tree, so a node found only in the proposal tree causes the extra update in the
            // program tree.
            for (ProjectTree t : new ProjectTree[] { pc.getPhase1Tree(), pc.getPhase2Tree() }) {
                t.update(changed);
                if (selectThis != null && t.findNode(selectThis) == null) {
                    t.update((BusinessObject) null);
                }
            }
            // Only the tree that is showing gets the selection and the scrolling.
            ProjectTreeNode n = selectThis == null ? null : activeTree().findNode(selectThis);
            if (n != null) {
                activeTree().select(new TreePath(n.getPath()));
                activeTree().scrollTo(new TreePath(n.getPath()));
            }
            // The overview panel is refreshed after every change, even when nothing was selected.
            pc.getProjectTreePanels().getOverview().refresh();
        }

        /** Makes the project the primary one, if the user may drop the changes of the current one. */
        void replace(ObsProject p, File file) {
            // Callers pass the result of importFile or retrieveById straight in, and a null from a
            // failure or a cancel stops here.
            if (p == null) {
                return;
            }
            // The question is asked only when a primary project exists and is modified. Answering
            // no keeps the current project and drops p.
            if (gui.primaryProjectCompartment() != null && gui.isProjectModified(gui.getPrimaryProject())
                    && !GUIUtilities.confirm(null, "The current project has unsaved changes. Discard them?")) {
                return;
            }
            gui.setPrimaryProject(p, file, false);
            gui.flagStatus(p);
        }

        /**
         * Reports a failed import itself and returns null, so callers only need replace's null
         * check.
         */
        ObsProject importFile(File f) {
            try {
                return ImpexFactory.importObsProject(f.toURI().toURL());
            } catch (Exception exc) {
                GUIUtilities.error(null, "Cannot open " + f, exc);
                return null;
            }
        }

        ObsProject retrieveById() {
            String id = JOptionPane.showInputDialog(gui.getFactory().getParentWindow(), "Project id");
            // Null means the dialog was cancelled. The trimmed id is sent, while the error message
            // shows the id as it was typed.
            if (id == null) {
                return null;
            }
            try {
                return repo.retrieve(id.trim(), ProjectRepository.RetrieveVariant.retrieve);
            } catch (Exception exc) {
                GUIUtilities.error(null, "Cannot retrieve " + id, exc);
                return null;
            }
        }

        /** A new proposal holding copies of the science goals of a retrieved project. */
        void retrieveAsNew(boolean ddt) {
            // Only the name and the proposal's science goals are carried over. The new project
            // gets its own fresh proposal, program and status.
            ObsProject old = retrieveById();
            if (old == null) {
                return;
            }
            ObsProject p = createProject(ObsProject.STATUS_NEWPHASE1, ddt, false, false);
            try {
                // The name is set before the goals are copied, so it is kept even if the retrieved
                // project turns out to have no proposal.
                p.setProjectName(old.getProjectName());
                for (AbstractScienceGoal sg : old.getObsProposal().getAbstractScienceGoal()) {
                    // Deep copies are added, so the new proposal does not share goal objects with
                    // the retrieved project.
                    p.getObsProposal().addAbstractScienceGoal((AbstractScienceGoal) sg.deepCopy());
                }
            } catch (UnknownEntityException exc) {
                // The failure is reported, but execution goes on, so the new proposal still
                // replaces the primary project, holding whatever goals were copied before the
                // failure.
                GUIUtilities.error(null, "The retrieved project has no proposal", exc);
            }
            replace(p, null);
        }

        /** Finds the project files in a folder whose project holds a text, and opens the one chosen. */
        void openFind() {
            JFileChooser fc = gui.getFactory().giveFileChooser("OpenFind");
            // The user picks a folder here, and the text to search for comes next.
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showOpenDialog(gui.getFactory().getParentWindow()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            String text = JOptionPane.showInputDialog(gui.getFactory().getParentWindow(), "Text in the project");
            // listFiles looks only at the folder's own .aot files, not at subfolders. It returns
            // null when the path cannot be listed, and the next check then ends the search
            // quietly.
            File[] files = fc.getSelectedFile().listFiles((d, n) -> n.endsWith(".aot"));
            if (text == null || files == null) {
                return;
            }
            try {
                PersonalDb db = new PersonalDb();
                List<PersonalDb.FileResult> found = new ArrayList<PersonalDb.FileResult>();
                for (PersonalDb.Cursor cur = db.query(Arrays.asList(files), "Obs",
                        db.compile("//text()[contains(., '", text.replace("'", ""), "')]")); cur.hasNext();) {
                    PersonalDb.FileResult r = cur.next();
                    // Files on which the query failed are left out without a message.
                    if (!r.hasError()) {
                        found.add(r);
                    }
                }
                if (found.isEmpty()) {
                    GUIUtilities.info(null, "No project holds '" + text + "'");
                    return;
                }
                // The choices are the File objects themselves, so the selected value can be cast
                // back to File.
                Object choice = JOptionPane.showInputDialog(gui.getFactory().getParentWindow(), "Open which project?",
                        "Found", JOptionPane.QUESTION_MESSAGE, null, found.stream().map(r -> r.file).toArray(), null);
                if (choice != null) {
                    // The chosen file goes through the same import and unsaved-changes check as
                    // Open.
                    replace(importFile((File) choice), (File) choice);
                }
            } catch (Exception exc) {
                GUIUtilities.error(null, "Search failed", exc);
            }
        }

        /**
         * A null file means Save As, or a project never saved: the user is asked for one, and
         * cancelling saves nothing.
         */
        void save(File file) {
            if (file == null) {
                file = chooseFile(gui, "Project", true);
                if (file == null) {
                    return;
                }
            }
            ObsProject p = pc.getObsProject();
            // try-with-resources closes the stream whether the export succeeds or fails.
            try (OutputStream out = new FileOutputStream(file)) {
                ImpexFactory.exportProject(p, out);
            } catch (Exception exc) {
                GUIUtilities.error(null, "Cannot save " + file, exc);
                return;
            }
            // These updates happen only after a successful write. A failed save returns before
            // them and keeps the previous location and initial project.
            pc.fileLocation = file;
            pc.resetInitialObsProject(p);
            gui.setProgressText("Saved " + file.getName());
        }

        /** Attaches a file the user picks to the project, as the document class the user picks. */
        void attach() {
            JFileChooser fc = gui.getFactory().giveFileChooser("Attach");
            // The read-only test comes first, so no file chooser opens for a project that may not
            // be changed.
            if (readonly() || fc.showOpenDialog(gui.getFactory().getParentWindow()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            String[] classes = DocumentLink.getKnownDocumentClassList();
            // offer returns the index of the chosen document class, or a negative value when
            // cancelled.
            int i = GUIUtilities.offer(null, "Attach " + fc.getSelectedFile().getName() + " as", classes);
            if (i < 0) {
                return;
            }
            ObsProject p = pc.getObsProject();
            // The attachment container is created on the first attachment and reused after that.
            if (p.getObsAttachment() == null) {
                p.setObsAttachment(ObsAttachment.createObsAttachment());
            }
            p.getObsAttachment().attachDocument(fc.getSelectedFile(), classes[i]);
        }

        void validate() {
            // A fresh ValidatorSet is built on each run. ObsProposal gets two validators and
            // Target gets one, and the results go into the compartment's problem model, which
            // submit then reads.
            ValidatorSet vs = new ValidatorSet();
            vs.registerValidator(Target.class, new TargetValidator());
            vs.registerValidator(ObsProposal.class, new ObsProposalInvestigatorsValidator());
            vs.registerValidator(ObsProposal.class, new ObsProposalValidator());
            vs.validate(pc.getObsProject(), pc.getProblemModel());
            gui.viewFeedbackPanel();
        }

        /** Validates and, if nothing is wrong, stores the project in the archive. */
        void submit(ProjectRepository.StoreVariant variant) {
            // Any problem marked as an error stops submission. Problems that are not errors do not
            // block it, and the user is still asked to confirm.
            validate();
            for (int i = 0; i < pc.getProblemModel().getSize(); i++) {
                if (pc.getProblemModel().getProblemAt(i).isError()) {
                    GUIUtilities.error(null, "The project has errors (see Feedback); it is not submitted.");
                    return;
                }
            }
            if (!GUIUtilities.confirm(null, "Submit the project to the archive?")) {
                return;
            }
            try {
                // Progress messages from the repository go to the status text. The stored project
                // returned by the repository then becomes the primary project at the same file
                // location, without the unsaved-changes question.
                ObsProject stored = repo.store(pc.getObsProject(), variant, gui::setProgressText);
                gui.setPrimaryProject(stored, pc.fileLocation, false);
                gui.setProgressText("Project submitted");
            } catch (Exception exc) {
                GUIUtilities.error(null, "Submission failed", exc);
            }
        }

        /** Cut, copy or paste of the selected node of the tree on show; nothing is pasted into a read-only project. */
        private Action transfer(String name, Action swingAction, int key) {
            return act(name, null, key, e -> {
                // Read-only projects block cut and paste, but copy is allowed. The identity test
                // works because TransferHandler hands out one shared Action object for each
                // operation.
                if (readonly() && swingAction != TransferHandler.getCopyAction()) {
                    return;
                }
                // Swing's transfer actions act on the event source, so the JTree on show is made
                // the source. Its transfer handler then does the work on the selected node.
                swingAction.actionPerformed(
                        new ActionEvent(activeTree().getTree(), ActionEvent.ACTION_PERFORMED, (String) swingAction.getValue(Action.NAME)));
            });
        }

        void rename() {
            BusinessObject bo = selectedBO();
            if (bo == null || readonly()) {
                return;
            }
            String name = JOptionPane.showInputDialog(gui.getFactory().getParentWindow(), "New name", bo.getNameOrDefault());
            if (name == null) {
                return;
            }
            try {
                // A project keeps its name in a different property, so it cannot use the generic
                // setName call below.
                if (bo instanceof ObsProject) {
                    ((ObsProject) bo).setProjectName(name);
                } else {
                    // Any other object must have a public setName(String). Objects without one end
                    // up in the catch and get the "cannot be renamed" message.
                    bo.getClass().getMethod("setName", String.class).invoke(bo, name);
                }
            } catch (ReflectiveOperationException exc) {
                GUIUtilities.error(null, bo.getNameOrDefault() + " cannot be renamed");
                return;
            }
            gui.modelChanged(null, FieldIDs.projectNameFID, name);
        }

        /** Removes the selected object the way a move out of the tree would. */
        void delete() {
            BusinessObject bo = selectedBO();
            // An object with no parent can be deleted only if it is a SchedBlock. Nothing happens
            // for an empty selection or a read-only project.
            if (bo == null || readonly() || bo.getParent() == null && !(bo instanceof SchedBlock)) {
                return;
            }
            // The exporters are tried in this order, and the first one that is responsible for the
            // object and allows MOVE does the removal.
            Export[] exps = { new Export_Field(), new Export_ObsUnit(), new Export_WorkbookPage(), new Export_ObservingGroup(),
                    new Export_AttachableToTarget(), new Export_AbstractScienceGoal(), new Export_CompositionChild() };
            for (Export exp : exps) {
                // allowedActions returns a bit mask. For example, a value of COPY_OR_MOVE has the
                // MOVE bit set and passes, while COPY alone does not.
                if (exp.responsibleFor(bo) && (exp.allowedActions(bo) & TransferHandler.MOVE) != 0) {
                    if (!GUIUtilities.confirm(null, "Delete " + bo.getNameOrDefault() + "?")) {
                        return;
                    }
                    // The parent is read from the tree node before performRemoval, while the node
                    // still sits under it. That parent is then refreshed and selected.
                    BusinessObject parent = (BusinessObject) ((ProjectTreeNode) selectedNode().getParent()).getUserObject();
                    exp.performRemoval(bo);
                    showChange(parent, parent);
                    return;
                }
            }
            // Reached when no exporter both owns the object and allows a move.
            GUIUtilities.error(null, bo.getNameOrDefault() + " cannot be deleted");
        }

        /** Changes the status of the selected SB (from the given status only, if one is given). */
        private Action status(String name, final String from, final String to) {
            return act(name, null, 0, e -> {
                BusinessObject bo = selectedBO();
                // When from is set, the SB's current status must equal it. For example, Resume on
                // a READY SB fails and shows the required status in the message.
                if (!(bo instanceof SchedBlock) || from != null && !from.equals(((SchedBlock) bo).getStatus())) {
                    GUIUtilities.error(null, name + ": please select a SchedBlock" + (from == null ? "" : " of status " + from));
                    return;
                }
                ((SchedBlock) bo).setStatus(to);
                // Status changes edit the SB in place, so the project status flag is updated and
                // the tree is repainted instead of rebuilt.
                gui.flagStatus(pc.getObsProject());
                activeTree().getTree().repaintMaybeNeeded();
            });
        }

        private Action add(String name, Icon icon, final ObjectType type) {
            return act(name, icon, 0, e -> {
                // Nothing selected, or a project that may not be changed, ends with a message
                // before AddPerformer is created.
                if (selectedBO() == null || readonly()) {
                    GUIUtilities.error(null, "Please select where to add in a project you may change.");
                    return;
                }
                new AddPerformer(new AddInteractor() {
                    // The selection is read again each time the performer asks, not captured when
                    // the action starts.
                    public BusinessObject getSelectedBO() {
                        return selectedBO();
                    }

                    public ObjectType whatType() {
                        return type;
                    }

                    // The performer reports where it inserted the child, and the trees are
                    // refreshed from the parent with the new child selected.
                    public void updateDisplay(BusinessObject parent, BusinessObject child, int index) {
                        showChange(parent, child);
                    }

                    public void error(String msg) {
                        GUIUtilities.error(null, msg);
                    }
                }).perform();
            });
        }

        /** Runs the SB generator on the goals, asking the user where it must. */
        void generate(final AbstractScienceGoal[] goals, final boolean tellGoals) {
            // All user questions and errors from the generator come back through this interactor
            // as dialogs, and busy switches the busy display of the window.
            new WizardPerformer(new WizardInteractor() {
                public boolean confirmOverwrite() {
                    return GUIUtilities.confirm(null, "Replace the SBs generated before for these science goals?");
                }

                public boolean requestConfirmation(String reason) {
                    return GUIUtilities.confirm(null, reason);
                }

                // true for Generate SBs and false for the phase 1 generator.
                public boolean shouldScienceGoalKnowItGotGenerated() {
                    return tellGoals;
                }

                public AbstractScienceGoal[] getScienceGoals() {
                    return goals;
                }

                public void error(String msg, Exception exc) {
                    GUIUtilities.error(null, msg, exc);
                }

                public void busy(boolean b) {
                    gui.showAsBusy(b);
                }
            }).perform();
            // The program is refreshed and selected after perform returns, whatever the generator
            // did.
            ObsProgram prog = pc.getObsProject().getObsProgram();
            showChange(prog, prog);
        }

        /** A table of the observing time each science goal of the phase on show (proposal or program) needs. */
        void showTimeSummary() throws UnknownEntityException {
            List<Object[]> rows = new ArrayList<Object[]>();
            ObsProject p = pc.getObsProject();
            // With the phase 1 tree showing, the proposal's goals are listed; otherwise the
            // program's goals are. A missing proposal throws to the caller.
            for (AbstractScienceGoal g : (activeTree() == pc.getPhase1Tree() ? p.getObsProposal() : p.getObsProgram())
                    .getAbstractScienceGoal()) {
                Object time;
                try {
                    // Only goals of type ScienceGoal get a computed time; any other goal shows
                    // "-".
                    time = g instanceof ScienceGoal ? TechnicalJustificationFormatters.formattedFriendlyFluxUnits(
                            new ObservingTimeCalculator((ScienceGoal) g).getTotalTimeForScienceGoal(false)) : "-";
                } catch (Exception exc) {
                    // A failing estimate becomes the text of its own cell, so the other goals
                    // still appear in the table.
                    time = "cannot estimate: " + exc.getMessage();
                }
                rows.add(new Object[] { g.getNameOrDefault(), time });
            }
            // One row per goal, with the goal name in the first column and the time, or a note, in
            // the second.
            JTable t = new JTable(rows.toArray(new Object[0][]), new Object[] { "Science goal", "Total time" });
            GUIUtilities.info(null, "Project Time Summary", new JScrollPane(t));
        }

        void exportSB() {
            BusinessObject bo = selectedBO();
            if (!(bo instanceof SchedBlock)) {
                GUIUtilities.error(null, "Please select a SchedBlock");
                return;
            }
            JFileChooser fc = gui.getFactory().giveFileChooser("ExportSB");
            // The suggested file name is the SB name plus ".xml".
            fc.setSelectedFile(new File(bo.getNameOrDefault() + ".xml"));
            if (fc.showSaveDialog(gui.getFactory().getParentWindow()) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Files.write with no options creates the file or truncates an existing one.
                    // The SB's XML is written as UTF-8.
                    Files.write(fc.getSelectedFile().toPath(), bo.toXml().getBytes(StandardCharsets.UTF_8));
                } catch (Exception exc) {
                    GUIUtilities.error(null, "Cannot write " + fc.getSelectedFile(), exc);
                }
            }
        }

        void expand(boolean expand) {
            // Without a selection, the whole tree from its top node is used.
            ProjectTreeNode n = selectedNode() == null ? activeTree().getTop() : selectedNode();
            // depthFirstEnumeration visits children before their parent. expandPath on a leaf has
            // no effect, so only inner nodes change.
            for (Enumeration<?> en = n.depthFirstEnumeration(); en.hasMoreElements();) {
                TreePath p = new TreePath(((ProjectTreeNode) en.nextElement()).getPath());
                if (expand) {
                    activeTree().getTree().expandPath(p);
                } else {
                    activeTree().getTree().collapsePath(p);
                }
            }
        }

        /** Selects the next (or previous) node, in tree order, of the selected node's kind. */
        void findSimilar(boolean forward) {
            // A selection is needed because the kind to look for is the class of the selected
            // object.
            ProjectTreeNode sel = selectedNode();
            if (sel == null) {
                return;
            }
            List<ProjectTreeNode> all = new ArrayList<ProjectTreeNode>();
            // Collects, in preorder, every node of the tree on show whose object has exactly the
            // selected object's class; subclasses do not match. The selected node is always in the
            // list, so its size is at least 1.
            for (Enumeration<?> en = activeTree().getTop().preorderEnumeration(); en.hasMoreElements();) {
                ProjectTreeNode n = (ProjectTreeNode) en.nextElement();
                if (n.getUserObject().getClass() == sel.getUserObject().getClass()) {
                    all.add(n);
                }
            }
            // Adding size - 1 instead of subtracting 1 keeps the sum non-negative, so the result
            // wraps around. With 4 matches and the selection at index 3, forward gives (3+1)%4 =
            // 0; from index 0, backward gives (0+3)%4 = 3.
            int i = (all.indexOf(sel) + (forward ? 1 : all.size() - 1)) % all.size();
            TreePath p = new TreePath(all.get(i).getPath());
            activeTree().select(p);
            activeTree().scrollTo(p);
        }
    }
}
