package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the observing unit sets that hold the scheduling blocks generated for a science goal:
 * below the root set (by default the goal's own set), the member sets that hold SBs; when the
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
    private final boolean simultaneousArrayOperation;

    public OUSLocator(Builder builder)
    {
        this.rootOUS = (builder.rootOUS == null && builder.scienceGoal != null)
                ? builder.scienceGoal.getObsUnitSet() : builder.rootOUS;
        this.simultaneousArrayOperation = builder.simultaneousArrayOperation;
    }

    /** @return the sets in tree order, at least one */
    public List<ObsUnitSet> locateOUS() throws UnableToLocateObsUnitSetException
    {
        if (rootOUS == null)
            throw new UnableToLocateObsUnitSetException("The science goal has no ObsUnitSet");
        List<ObsUnitSet> ret = new ArrayList<ObsUnitSet>();
        for (ObsUnitSet ous : rootOUS.findObsUnitSets())
        {
            if (ous.getSchedBlockCount() == 0)
                continue;
            BusinessObject group = ous.getParent();
            ObsUnitSet found = (simultaneousArrayOperation && ous != rootOUS && group instanceof ObsUnitSet)
                    ? (ObsUnitSet) group : ous;
            if (!ret.contains(found))
                ret.add(found);
        }
        if (ret.isEmpty())
            throw new UnableToLocateObsUnitSetException("No ObsUnitSet below " + rootOUS.getName() + " holds scheduling blocks");
        return ret;
    }
}
