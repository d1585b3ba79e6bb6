package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.obsproject.data.ObsProjectData;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;

/**
 * An observing project: the proposal (phase 1) and the program (phase 2) with its observing
 * unit sets and scheduling blocks.
 */
public class ObsProject extends ObsProjectData implements ProjectResetListener
{
    public ObsProject(alma.entity.xmlbinding.obsproject.ObsProject castorObject)
    {
        super(castorObject);
    }

    /** @return the project name, or the default name when it has none */
    @Override
    public String toTreeString(int phase, boolean userView, boolean expanded)
    {
        String name = getProjectName();
        // An empty name is treated like a missing one. The phase, the view and the expansion state
        // do not change the text.
        return (name == null || name.isEmpty()) ? getNameOrDefault() : name;
    }

    /** A project keeps no state of the documents read before it. */
    @Override
    public void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData data)
    {
    }
}
