package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.obsprep.bo.schedblock.data.SchedBlockControlData;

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
        super.initAsNew();
        setExecutionCount(1);
    }
}
