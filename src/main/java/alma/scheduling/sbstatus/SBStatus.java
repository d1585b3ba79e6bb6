package alma.scheduling.sbstatus;

import alma.scheduling.sbstatus.data.SBStatusData;

/**
 * The scheduling status of a scheduling block.
 */
public class SBStatus extends SBStatusData
{
    /**
     * Wraps the given storage object. createSBStatus makes one with a fresh entity id.
     */
    public SBStatus(alma.entity.xmlbinding.sbstatus.SBStatus castorObject)
    {
        super(castorObject);
    }
}
