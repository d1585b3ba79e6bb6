/*
 * Exposes an ObsProject's fields to the project editor. publish sends five values under their
 * field IDs, while update writes back only the project name and the commissioning flag, so edits
 * to code, status and creation time have no effect. The model starts with no document, and publish
 * does nothing until one is set.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/** The project node's fields: name and commissioning flag (editable), code, status, creation time. */
public class ObsProjectModel extends Model {

    /**
     * These three IDs are defined here, while the name and commissioning IDs come from the shared
     * FieldIDs class.
     */
    public static final FieldID codeFID = new FieldID(ObsProject.class, "code");
    public static final FieldID statusFID = new FieldID(ObsProject.class, "status");
    public static final FieldID timeOfCreationFID = new FieldID(ObsProject.class, "timeOfCreation");

    public ObsProjectModel() {
        super(null);
    }

    @Override
    public void publish() {
        ObsProject p = (ObsProject) document;
        if (p == null) {
            return;
        }
        publish(FieldIDs.projectNameFID, p.getProjectName());
        publish(codeFID, p.getCode());
        publish(statusFID, p.getStatus());
        publish(timeOfCreationFID, p.getTimeOfCreation());
        publish(FieldIDs.isCommissioningFID, p.getIsCommissioning());
    }

    @Override
    public Object update(Editor e, FieldID fid, Object value) {
        ObsProject p = (ObsProject) document;
        // Field IDs are matched by identity, so only the FieldIDs constants themselves select a
        // branch; any other field is returned unchanged.
        if (fid == FieldIDs.projectNameFID) {
            p.setProjectName((String) value);
        } else if (fid == FieldIDs.isCommissioningFID) {
            p.setIsCommissioning((Boolean) value);
        }
        return value;
    }
}
