package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

/** Told when a project file has been read, with the persisted data read along with it. */
public interface ProjectResetListener {
    /**
     * persistenceData is the data read along with this project's file.
     */
    void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData);
}
