package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/** Fields that editors share with the main window (a change of these retitles it). */
public final class FieldIDs {
    public static final FieldID projectNameFID = new FieldID("ObsProject.projectName");
    public static final FieldID versionFID = new FieldID("ObsProject.version");
    public static final FieldID isCommissioningFID = new FieldID("ObsProject.isCommissioning");

    private FieldIDs() {
    }
}
