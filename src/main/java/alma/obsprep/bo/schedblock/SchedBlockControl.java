package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.obsprep.bo.schedblock.data.SchedBlockControlData;
import alma.valuetypes.Time;

/**
 * How often and for how long a scheduling block is executed.
 */
public class SchedBlockControl extends SchedBlockControlData {

    public SchedBlockControl(SchedBlockControlT castorObject) {
        super(castorObject);
    }

    /** A new scheduling block is executed once. */
    @Override
    protected void initAsNew() {
        // Runs after the parent's defaults, so the count of one wins over any default they set.
        super.initAsNew();
        setExecutionCount(1);
    }

    /** @return the longest time all executions may take: the maximum time of one times the count */
    public Time calcMaxTime() {
        // E.g. a maximum of 30 min per execution and a count of 3 give 90 min.
        return getSBMaximumTime().multiply(getExecutionCount());
    }

    /** @return the estimated time of all executions of the scheduling block (zero outside one) */
    public Time calcEstimatedTime() {
        // Only a SchedBlock parent has an ObsUnitControl to read the estimated time from.
        if (!(getParent() instanceof SchedBlock)) {
            return Time.createTime();
        }
        // E.g. 20 min estimated per execution and a count of 2 give 40 min.
        return ((SchedBlock) getParent()).getObsUnitControl().getEstimatedExecutionTime().multiply(getExecutionCount());
    }
}
