package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the observing unit sets that hold the scheduling blocks generated for a science goal:
 * below the root set (by default the goal's own set), the member sets that hold SBs generated
 * from that goal (for a goal split into source clusters: from that cluster's goal); when the
 * 12-m and 7-m arrays observe at the same time, the group sets that hold those member sets.
 */
public class OUSLocator
{
    /** No set holds scheduling blocks of the goal. */
    public static class UnableToLocateObsUnitSetException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public UnableToLocateObsUnitSetException(String message)
        {
            super(message);
        }
    }

    public static class Builder
    {
        private ObsUnitSet rootOUS;
        private AbstractScienceGoal scienceGoal;
        private boolean simultaneousArrayOperation;

        public Builder rootOUS(ObsUnitSet rootOUS)
        {
            this.rootOUS = rootOUS;
            return this;
        }

        public Builder scienceGoal(AbstractScienceGoal scienceGoal)
        {
            this.scienceGoal = scienceGoal;
            return this;
        }

        public Builder simultaneousArrayOperation(boolean simultaneousArrayOperation)
        {
            this.simultaneousArrayOperation = simultaneousArrayOperation;
            return this;
        }
    }

    private final ObsUnitSet rootOUS;
    private final AbstractScienceGoal scienceGoal;
    private final boolean simultaneousArrayOperation;

    public OUSLocator(Builder builder)
    {
        // Without an explicit root, the goal's own set is used. With neither a root nor a goal,
        // locateOUS throws.
        this.rootOUS = (builder.rootOUS == null && builder.scienceGoal != null)
                ? builder.scienceGoal.getObsUnitSet() : builder.rootOUS;
        this.scienceGoal = builder.scienceGoal;
        this.simultaneousArrayOperation = builder.simultaneousArrayOperation;
    }

    /** @return whether the set holds SBs generated from the goal (any SBs when no goal is given) */
    private boolean holdsSBsOfGoal(ObsUnitSet ous) throws UnableToLocateObsUnitSetException
    {
        // Without a goal, any set holding scheduling blocks counts.
        if (scienceGoal == null)
            return ous.getSchedBlockCount() > 0;
        try {
            // Goals are compared by identity, not equals. The lookup error is rethrown as a
            // location failure.
            for (SchedBlock sb : ous.getSchedBlock())
                if (sb.getSbGenerationContext() != null && sb.getSbGenerationContext().getGoal() == scienceGoal)
                    return true;
        } catch (UnknownEntityException e) {
            throw new UnableToLocateObsUnitSetException(e.getMessage());
        }
        return false;
    }

    /** @return the sets in tree order, at least one */
    public List<ObsUnitSet> locateOUS() throws UnableToLocateObsUnitSetException
    {
        if (rootOUS == null)
            throw new UnableToLocateObsUnitSetException("The science goal has no ObsUnitSet");
        List<ObsUnitSet> ret = new ArrayList<ObsUnitSet>();
        for (ObsUnitSet ous : rootOUS.findObsUnitSets())
        {
            if (!holdsSBsOfGoal(ous))
                continue;
            BusinessObject group = ous.getParent();
            // Under simultaneous array operation a matching member set is replaced by its parent
            // group set. This is skipped when the member set is the root or its parent is not a
            // set, so the root is never replaced by anything above it.
            ObsUnitSet found = (simultaneousArrayOperation && ous != rootOUS && group instanceof ObsUnitSet)
                    ? (ObsUnitSet) group : ous;
            // Two member sets of one group add that group only once. The order follows
            // findObsUnitSets.
            if (!ret.contains(found))
                ret.add(found);
        }
        // An empty result throws instead of being returned, so callers always get at least one
        // set.
        if (ret.isEmpty())
            throw new UnableToLocateObsUnitSetException("No ObsUnitSet below " + rootOUS.getName() + " holds scheduling blocks");
        return ret;
    }
}
