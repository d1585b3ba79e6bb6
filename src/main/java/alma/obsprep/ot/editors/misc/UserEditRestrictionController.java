package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.ot.valdef.others.UserRestrictionsProvider;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Watches the Phase 2 science goals for major edits: moves of a frequency or a pointing beyond what
 * UserRestrictionsProvider allows, compared with the Phase 1 goal of the same name. A goal with a
 * major edit is remembered (also in the project file) and the widgets such edits are made in are
 * coloured while it is shown.
 */
public class UserEditRestrictionController implements ProjectResetListener, RoleDirectoryService.UserAuthenticatesListener {

    /** What a failed check tells the user. */
    public static class ValidationReport {
        private final String description;
        private final String suggestion;

        public ValidationReport(String description, String suggestion) {
            this.description = description;
            this.suggestion = suggestion;
        }

        public String getDescription() {
            return description;
        }

        public String getSuggestion() {
            return suggestion;
        }
    }

    /** A Phase 2 goal, its Phase 1 original, the checks between them and their reports. */
    public static class UserEditRestriction {
        private final Optional<ScienceGoal> p1SG;
        private final ScienceGoal p2SG;
        /**
         * Reports and predicates are matched by index: when predicate i finds a major edit,
         * validationReports.get(i) is reported.
         */
        private List<ValidationReport> validationReports = new ArrayList<ValidationReport>();
        private List<Predicate<UserEditRestriction>> predicates = new ArrayList<Predicate<UserEditRestriction>>();

        public UserEditRestriction(Optional<ScienceGoal> p1SG, ScienceGoal p2SG) {
            this.p1SG = p1SG;
            this.p2SG = p2SG;
        }

        public Optional<ScienceGoal> getP1SG() {
            return p1SG;
        }

        public ScienceGoal getP2SG() {
            return p2SG;
        }

        public void setValidationReports(List<ValidationReport> validationReports) {
            this.validationReports = validationReports;
        }

        /** The i-th predicate is true for a major edit, reported by the i-th report. */
        public void setUserRestrictionPredicates(List<Predicate<UserEditRestriction>> predicates) {
            this.predicates = predicates;
        }

        /** @return the reports of the checks that find a major edit; checks that cannot compare find none */
        public List<ValidationReport> failedChecks() {
            List<ValidationReport> ret = new ArrayList<ValidationReport>();
            // Without a Phase 1 goal of the same name no check runs, so the goal never counts as
            // edited.
            if (!p1SG.isPresent()) {
                return ret;
            }
            for (int i = 0; i < predicates.size(); i++) {
                try {
                    // Any RuntimeException from the test, or from a report missing at index i,
                    // counts as no major edit for that check.
                    if (predicates.get(i).test(this)) {
                        ret.add(validationReports.get(i));
                    }
                } catch (RuntimeException cannotCompare) {
                    // e.g. a changed spectral type: no comparison, no major edit
                }
            }
            return ret;
        }
    }

    /** That a Phase 2 goal has a major edit; kept in the project file. */
    public static class MajorChangePersistence implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String scienceGoal;
        private final String description;

        public MajorChangePersistence(String scienceGoal, String description) {
            this.scienceGoal = scienceGoal;
            this.description = description;
        }

        public String getScienceGoal() {
            return scienceGoal;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The instance is created once. Registering it with ImpexFactory lets each project read from a
     * file replace majorChanges.
     */
    private static UserEditRestrictionController instance;

    private ArrayList<MajorChangePersistence> majorChanges = new ArrayList<MajorChangePersistence>();
    /**
     * This holds each coloured widget's background from before colouring. Identity keys keep one
     * entry per widget object, whatever its equals does.
     */
    private final Map<JComponent, Color> coloured = new IdentityHashMap<JComponent, Color>();

    public static synchronized UserEditRestrictionController getInstance() {
        if (instance == null) {
            instance = new UserEditRestrictionController();
            ImpexFactory.addProjectImportListener(instance);
        }
        return instance;
    }

    /**
     * This is the live list, not a copy, so what callers add or remove changes this controller's
     * state.
     */
    public ArrayList<MajorChangePersistence> getMajorChangePersistenceData() {
        return majorChanges;
    }

    public boolean isPreExistingP2GMajorEditsInPlace(AbstractScienceGoal sg) {
        for (MajorChangePersistence m : majorChanges) {
            // Goals are matched by name only, so goals sharing a name share one record.
            if (m.getScienceGoal().equals(sg.getName())) {
                return true;
            }
        }
        return false;
    }

    /** @return the checks of the Phase 2 goal against the Phase 1 goal of its name */
    private UserEditRestriction restrictionOf(ScienceGoal p2SG) {
        Optional<ScienceGoal> p1 = Optional.empty();
        // This walks up the parents to the project. If its proposal has several goals of this
        // name, the last one is compared with.
        for (BusinessObject bo = p2SG; bo != null; bo = bo.getParent()) {
            if (bo instanceof ObsProject) {
                try {
                    for (ScienceGoal sg : ((ObsProject) bo).getObsProposal().getAbstractScienceGoalScienceGoal()) {
                        if (sg.getName().equals(p2SG.getName())) {
                            p1 = Optional.of(sg);
                        }
                    }
                } catch (UnknownEntityException exc) {
                    // no proposal, nothing to compare with
                }
            }
        }
        UserEditRestriction r = new UserEditRestriction(p1, p2SG);
        // The return value is not used; the provider is relied on to set r's predicates and
        // reports. With none set, failedChecks finds nothing.
        UserRestrictionsProvider.getUserRestrictionPredicates(r);
        return r;
    }

    /**
     * Checks the Phase 2 goal being shown; if it has a major edit (now or before), it is
     * remembered and the widgets of such edits in the form editors are coloured.
     */
    public void setComponentVisibility(ScienceGoal p2SG) {
        // The reset comes first so the previous goal's colours go away. It also keeps the
        // background saved below from ever being the warning colour of an earlier call.
        resetColourMapping();
        for (ValidationReport r : restrictionOf(p2SG).failedChecks()) {
            // Only the first failed check of a goal is recorded. Once it is added, the goal counts
            // as pre-existing and later reports are skipped.
            if (!isPreExistingP2GMajorEditsInPlace(p2SG)) {
                majorChanges.add(new MajorChangePersistence(p2SG.getName(), r.getDescription()));
            }
        }
        ObservingToolGui gui = ObservingToolController.getOTGui();
        // Colouring follows the record, not the current checks: a goal recorded before stays
        // coloured even when its checks pass now.
        if (gui == null || !isPreExistingP2GMajorEditsInPlace(p2SG)) {
            return;
        }
        for (Editor e : gui.getEditorManager().getAllFormEditors()) {
            for (JComponent c : e.getUserRestrictedEditableComponents()) {
                coloured.put(c, c.getBackground());
                c.setBackground(Colors.getDefaultWarning());
            }
        }
    }

    /** Gives the coloured widgets their colours back. */
    public void resetColourMapping() {
        for (Map.Entry<JComponent, Color> e : coloured.entrySet()) {
            e.getKey().setBackground(e.getValue());
        }
        coloured.clear();
    }

    /** A project read from a file brings the major edits found before. */
    @Override
    public void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData) {
        // The loaded list is copied, so later additions do not change persistenceData. Edits found
        // before the reset are dropped.
        majorChanges = new ArrayList<MajorChangePersistence>(persistenceData.getMajorChangePersistenceData());
    }

    /** Another user may see other colours. */
    @Override
    public void userAuthenticates(boolean authenticated) {
        // The reset runs on the Swing event thread, whatever thread reports the login.
        SwingUtilities.invokeLater(this::resetColourMapping);
    }
}
