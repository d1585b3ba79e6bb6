package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/**
 * The tree node of the targets of a scheduling block.
 */
public class TargetCollection extends BOCollection
{
    public TargetCollection(SchedBlock schedBlock)
    {
        super(schedBlock);
    }

    public SchedBlock getSchedBlock()
    {
        // The cast holds because the constructor makes the scheduling block the parent.
        return (SchedBlock) getParent();
    }
}
