package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Mends the structure of projects read from files or from the archive. */
public class MendMyStruct {

    /** Told when a document of the open project gets a new entity id. */
    private static final List<EntityIdUpdatedListenerInterface> entityChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Adding a listener that is already there does nothing; the list can be read while listeners
     * are being added.
     */
    public static void addEntityChangeListener(EntityIdUpdatedListenerInterface l) {
        if (!entityChangeListeners.contains(l))
            entityChangeListeners.add(l);
    }

    /**
     * In a proposal a target's pattern of several individual pointings is a custom mosaic: marks
     * each such target as a mosaic.
     */
    public static void setIndividualPointingPatternsToCustomMosaic(ObsProposal proposal) {
        // A null proposal is ignored.
        if (proposal == null)
            return;
        // Only pointing patterns with more than one point are marked, and a target that is already
        // a mosaic is left as it is, so a second run changes nothing.
        for (ScienceGoal sg : proposal.getAbstractScienceGoalScienceGoal())
            for (TargetParameters tp : sg.getTargetParameters())
                if (tp.isPointingPattern() && tp.getFieldSinglePointCount() > 1 && !tp.isMosaic())
                    tp.setIsMosaic(true);
    }
}
