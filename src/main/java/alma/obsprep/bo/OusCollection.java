package alma.obsprep.bo;

import alma.obsprep.bo.obsproject.ObsProgram;

/**
 * The tree node of the observing unit sets of a program.
 */
public class OusCollection extends BOCollection
{
    public OusCollection(ObsProgram obsProgram)
    {
        super(obsProgram);
    }

    public ObsProgram getObsProgram()
    {
        // The cast holds because the constructor makes the program the parent.
        return (ObsProgram) getParent();
    }
}
