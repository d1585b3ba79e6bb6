package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ControlBlockT;
import alma.obsprep.bo.obsproject.data.ControlBlockData;

/**
 * The control settings an ObsUnitSet and a SchedBlock share.
 */
public abstract class ControlBlock extends ControlBlockData
{
    /**
     * Only wraps the castor object; subclasses add the unit behaviour.
     */
    protected ControlBlock(ControlBlockT castorObject)
    {
        super(castorObject);
    }
}
