package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.obsproject.data.ObsUnitData;

/**
 * An observing unit: an ObsUnitSet or a SchedBlock.
 */
public abstract class ObsUnit extends ObsUnitData
{
    /**
     * Only wraps the castor object; the subclasses add the behaviour.
     */
    protected ObsUnit(Object castorObject)
    {
        super(castorObject);
    }
}
