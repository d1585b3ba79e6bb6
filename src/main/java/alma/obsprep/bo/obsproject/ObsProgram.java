package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProgramT;
import alma.obsprep.bo.obsproject.data.ObsProgramData;

/**
 * The phase 2 program of a project.
 */
public class ObsProgram extends ObsProgramData
{
    /**
     * Only wraps the castor object; all fields come from the generated data class.
     */
    public ObsProgram(ObsProgramT castorObject)
    {
        super(castorObject);
    }
}
