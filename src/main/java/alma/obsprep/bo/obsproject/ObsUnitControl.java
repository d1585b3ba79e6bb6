package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.obsprep.bo.obsproject.data.ObsUnitControlData;

/**
 * The control settings of an ObsUnitSet or a SchedBlock.
 */
public class ObsUnitControl extends ObsUnitControlData
{
    /**
     * Only wraps the castor object; the generated class holds the fields.
     */
    public ObsUnitControl(ObsUnitControlT castorObject)
    {
        super(castorObject);
    }
}
