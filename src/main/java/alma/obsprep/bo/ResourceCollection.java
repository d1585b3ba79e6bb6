package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/**
 * The tree node of the resources (field sources, specs, parameters) of a scheduling block.
 */
public class ResourceCollection extends BOCollection
{
    public ResourceCollection(SchedBlock schedBlock)
    {
        super(schedBlock);
    }

    public SchedBlock getSchedBlock()
    {
        // The cast holds because the constructor makes the scheduling block the parent.
        return (SchedBlock) getParent();
    }
}
