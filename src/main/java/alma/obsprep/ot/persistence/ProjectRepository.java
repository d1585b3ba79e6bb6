package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.services.submission.RemoteProgressListener;

/**
 * Read/store from/to project repository
 * <p>
 * At the current point in time, there is one http variant ({@link ProjectRepositoryHttp}).
 * <p>
 * You get 
 * <ol>
 * <li>Bean in, Bean out</li>
 * <li>no interface-specific(like <code>File</code>) exceptions, but unified 
 * {@link alma.obsprep.ot.persistence.PersistenceException PersistenceException}</li>
 * </ol>
 */
public interface ProjectRepository
{
    /**
     * Variants of <code>retrieve</code> request to repository.
     */
    public enum RetrieveVariant
    {
        /**
         * The constant names go to the server via toString(), so renaming one changes the request
         * sent.
         */
        retrieve, retrieveIncludeReview;
    }

    /**
     * The variants of <code>store</code> operations.
     */
    public static enum StoreVariant
    {
        /**
         * As with RetrieveVariant, the names are sent unchanged as the store variant.
         */
        submit,
        storeback,
        forceupdate
    }

    /**
     * Query the repository.
     * <p>
     * During processing, update progressListener.
     * @throws PersistenceException
     */
    String[][] query2( int searchVariant,
                       String searchString,
                       boolean caseSensitive,
                       boolean containsString,
                       RemoteProgressListener progressListener )
            throws PersistenceException;

    
    /**
     * Retrieve a project from the repository, by projectId.
     */
    ObsProject retrieve(String projectId, RetrieveVariant variant) throws PersistenceException;
    
    /**
     * Store a business object project into the remote repository.
     * 
     * @param boProject The business object to store
     * @param storeVariant Submit/storeback/forceupdate, as per {@link StoreVariant}
     * @param progressListener Receives progress reports
     * @throws PersistenceException
     */
    ObsProject store( ObsProject boProject, StoreVariant storeVariant, RemoteProgressListener progressListener ) throws PersistenceException;

    /**
     * Delete the named project.
     * @param projectId The project
     * @throws PersistenceException
     */
    void delete( String projectId )
    throws PersistenceException;

}
