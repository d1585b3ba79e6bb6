package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.valdef.ValidatorSet;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes a project that has been worked on in the archive editable again as a new phase 2 project. */
public class RejuvenateProject {

    /** Sets the status of the primary project, its ObsUnitSets and SchedBlocks back to new. */
    public static class Action extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private final ObservingToolGui gui;

        public Action(ObservingToolGui gui) {
            this.gui = gui;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ObsProject p = gui.getPrimaryProject();
            // Projects in a phase 1 status are left unchanged, and nothing changes unless the user
            // confirms.
            if (ObservingToolGui.getPhase1stati().contains(p.getStatus())
                    || !GUIUtilities.confirm(null, "Set the status of the project and all its parts to new?")) {
                return;
            }
            int n = rejuvenate(p);
            gui.flagStatus(p);
            // The count covers ObsUnitSets and SchedBlocks together; the project itself is not
            // included.
            gui.setProgressText(n + " ObsUnitSets and SchedBlocks set to " + SchedBlock.STATUS_NEWPHASE2);
        }
    }

    /** @return the number of ObsUnitSets and SchedBlocks whose status was changed */
    public static int rejuvenate(ObsProject p) {
        // The project is always set, even when no part of it needs changing.
        p.setStatus(ObsProject.STATUS_NEWPHASE2);
        int n = 0;
        for (BusinessObject bo : ValidatorSet.objectsOf(p)) {
            // Parts already in the new status are neither set nor counted. For example, 3
            // ObsUnitSets and 5 SchedBlocks, 2 of them already new, give 6.
            if (bo instanceof ObsUnitSet && !SchedBlock.STATUS_NEWPHASE2.equals(((ObsUnitSet) bo).getStatus())) {
                ((ObsUnitSet) bo).setStatus(SchedBlock.STATUS_NEWPHASE2);
                n++;
            } else if (bo instanceof SchedBlock && !SchedBlock.STATUS_NEWPHASE2.equals(((SchedBlock) bo).getStatus())) {
                ((SchedBlock) bo).setStatus(SchedBlock.STATUS_NEWPHASE2);
                n++;
            }
        }
        return n;
    }
}
