package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.workbooks.WorkbookPage;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.misc.SummaryTableEditor;
import alma.obsprep.ot.editors.obsproject.ObsProjectEditor;
import alma.obsprep.ot.editors.schedblock.FieldSourceEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecEditor;
import alma.obsprep.ot.editors.sciencegoals.ScienceGoalEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetListEditor;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows which editor shows a business object in each editor pane (forms, spatial, spectral). An
 * object gets the editor registered for its class or the nearest superclass.
 */
public class EditorManager {

    public enum EditorType {
        FORM, VISUAL_SPATIAL, VISUAL_SPECTRAL
    }

    /** for the editors that need the window or the program */
    private final ObservingToolGui gui;
    private final ObservingToolController controller;
    /**
     * Insertion-ordered, so getAllFormEditors and getAllEditors list editors in registration
     * order.
     */
    private final Map<EditorType, Map<Class<?>, Editor>> editors = new EnumMap<EditorType, Map<Class<?>, Editor>>(EditorType.class);
    private boolean ousCompProtected = true;
    /** the object the form editor was last asked for */
    private Object formDocument;

    public EditorManager(ObservingToolGui gui, ObservingToolController controller) {
        this.gui = gui;
        this.controller = controller;
        for (EditorType t : EditorType.values()) {
            editors.put(t, new LinkedHashMap<Class<?>, Editor>());
        }
    }

    /** Creates the editors; each is told which class of objects it edits. */
    public void init() {
        register(EditorType.FORM, ObsProject.class, new ObsProjectEditor());
        // the science-goal and SB forms
        register(EditorType.FORM, ScienceGoal.class, new ScienceGoalEditor());
        // The lookup walks from the object's own class upwards, so for objects of this class this
        // entry is found before any entry for a superclass.
        register(EditorType.FORM, OpticalPointingScienceGoal.class, new TargetListEditor());
        register(EditorType.FORM, ObsProposal.class, SummaryTableEditor.forScienceGoals());
        register(EditorType.FORM, ObsProgram.class, SummaryTableEditor.forScienceGoals());
        register(EditorType.FORM, SchedBlock.class, SummaryTableEditor.forSchedBlock());
        register(EditorType.FORM, SpectralSpec.class, new SpectralSpecEditor());
        register(EditorType.FORM, FieldSource.class, new FieldSourceEditor());
        // Only science goals get a spatial editor, and nothing is registered for VISUAL_SPECTRAL,
        // so editorFor returns null for that type.
        register(EditorType.VISUAL_SPATIAL, ScienceGoal.class, new SpatialVisualEditor());
    }

    public void register(EditorType type, Class<?> boClass, Editor editor) {
        // Registering a class again for the same type replaces its editor.
        editors.get(type).put(boClass, editor);
    }

    /** @return the editor of the type for the object (or for objects of the class given), or null */
    public Editor editorFor(EditorType type, Object bo) {
        // Remembered before the null check, so a null query clears it; a Class query leaves it
        // unchanged. isOusCompProtected reads it.
        if (type == EditorType.FORM && !(bo instanceof Class)) {
            formDocument = bo;
        }
        if (bo == null) {
            return null;
        }
        // A workbook page supplies its own editor, whatever the type asked for.
        if (bo instanceof WorkbookPage) {
            return ((WorkbookPage) bo).getCollector();
        }
        Map<Class<?>, Editor> m = editors.get(type);
        // Only the superclass chain is searched, never interfaces. A Class argument is looked up
        // as an instance of it would be.
        for (Class<?> c = bo instanceof Class ? (Class<?>) bo : bo.getClass(); c != null; c = c.getSuperclass()) {
            if (m.containsKey(c)) {
                return m.get(c);
            }
        }
        return null;
    }

    public Collection<Editor> getAllFormEditors() {
        // A live view of the map, not a copy.
        return editors.get(EditorType.FORM).values();
    }

    public Collection<Editor> getAllEditors() {
        // A new list each call; an editor registered under several classes or types appears once
        // per registration.
        List<Editor> ret = new ArrayList<Editor>();
        for (Map<Class<?>, Editor> m : editors.values()) {
            ret.addAll(m.values());
        }
        return ret;
    }

    /**
     * @return whether the object of the form editor is a part of an ObsUnitSet generated from a
     *         science goal, while such parts are protected
     */
    public boolean isOusCompProtected() {
        // Turning protection off makes every object unprotected.
        if (!ousCompProtected || !(formDocument instanceof ObsUnitSetComponent)) {
            return false;
        }
        // Any ancestor ObsUnitSet with a generating science goal protects the object, not only the
        // nearest. With no containing ObsUnitSet the loop does not run and the result is false.
        for (BusinessObject b = ((ObsUnitSetComponent) formDocument).getContainingObsUnitSet(); b != null; b = b.getParent()) {
            if (b instanceof ObsUnitSet && ((ObsUnitSet) b).getGeneratingScienceGoal() != null) {
                return true;
            }
        }
        return false;
    }

    public void setOusCompProtected(boolean ousCompProtected) {
        this.ousCompProtected = ousCompProtected;
    }
}
