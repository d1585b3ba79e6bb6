/*
 * Carries out the repository operations over HTTP. Each of delete, query2, retrieve and store
 * fills a Data request object and sends it through InOut to the URL built by setUrl, with
 * credentials from the CredentialsProvider. While the server answers 401 it asks for credentials
 * again and resends. The final status then becomes either a result or a PersistenceException.
 * Failures on this side (encoding, sending, decoding) go through newClientSideError with a local
 * code; any unaccepted status goes through newServerSideError with the status itself as code.
 * setUrl must run before any request, because urlString stays null until then.
 */
package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.submission.Data;
import alma.obsprep.services.submission.InOut;
import alma.obsprep.services.submission.RemoteProgressListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.exolab.castor.xml.XMLException;

public class ProjectRepositoryHttp implements ProjectRepository
{

    // note we pair HTTP with a WebApp.
    private final String HTTP_WEBAPP_URL = "/ObsprepSubmissionService/SubmissionService";
    
    /**
     * Host plus the webapp path, written only by setUrl and copied into every request's
     * RequestCharacteristics.
     */
    private String urlString;
    /**
     * Fixed at construction, so every request from this instance reports the same version.
     */
    private final String userAgent;


    /**
     * The first attempt of each operation calls getCredentials with a purpose label; each retry
     * after a 401 calls getCredentialsAgain; a null answer ends the retries.
     */
    private final CredentialsProvider ua;
    private final InOut inout;         // handles the communication details
    private final Log.Logger logger = Log.logger(this);

    /**
     * Host without trailing slashes; it opens the techMessage of every server-side error.
     */
    private String _host;

    // call newClientSideError if you encounter any of these errors.
    private static final int EncodeFailed_IO      = 50;
    /**
     * These local codes are passed only to newClientSideError, where they pick the message and
     * become the exception's code; they stay below every HTTP status so the two kinds of code
     * don't collide.
     */
    private static final int EncodeFailed_Entity  = 51;
    private static final int TalkToServer_IO      = 53;
    private static final int DecodeFailed_Format  = 56;
    private static final int DecodeFailed_XML     = 57;
    private static final int DecodeFailed_IO      = 58;

    
    /**
     * Only shown to the user in the details of a 401 error.
     */
    private static final String PORTALSITE ="http://asa.alma.cl";
    
    public ProjectRepositoryHttp(CredentialsProvider userAuth)
    {
        ua = userAuth;
        inout = new InOut();
        userAgent = "ALMA-OT/"+InitServices.getFullAlmaVersion();
    }
    
    
    /**
     * Set all 'connection details' in one call.
     * <p>
     * Remove trailing "/" on host.
     * Remove trailing "/" on path (currently the constant is used, so no effect there).
     * The constructed URL is stored internally.
     * @param hostString The host, e.g. 'http://localhost:8080'; trailing "/"s are removed
     */
    public void setUrl(String hostString)
    {   while (hostString.endsWith("/"))hostString = hostString.substring(0,hostString.length()-1);
        // The path is trimmed the same way as the host, so a constant ending in "/" would not
        // produce a double slash.
        String path = HTTP_WEBAPP_URL;
        while (path.endsWith("/"))path = path.substring(0,path.length()-1);
        // For example, setUrl("h//") strips both slashes, leaving _host "h" and urlString "h"
        // followed by the webapp path.
        this.urlString = hostString + path;
        this._host = hostString;
    }
    
    
    // status 2xy are successes.
    // status 4xy and 555 are server-side-reported failures (including user credentials).
    // 401 means the credentials are asked for again.
    public void delete(String projId) throws PersistenceException
    {    

        Data.DeleteResponseData returned = null;
        
        try
        {   
            Data.DeleteRequestData toSend = new Data.DeleteRequestData();
            toSend.projectId = projId;
            
            InOut.RequestCharacteristics rc = new InOut.RequestCharacteristics();
            rc.urlString    =   urlString;
            rc.userAgent    = userAgent;
            // cnt starts at 1, so only the first pass asks with getCredentials; the post-increment
            // makes every later pass use getCredentialsAgain.
            int cnt = 1;
            do
            {
                String[] creds = 1==cnt++?ua.getCredentials("Delete from Archive"):ua.getCredentialsAgain();
                if (null==creds)
                {
                    // A null from the provider becomes a 401 response, so the switch below reports
                    // it as invalid username or password instead of looping again.
                    returned = new Data.DeleteResponseData(401,null,null);
                    break;
                }
                // The do-while repeats for as long as the server keeps answering 401, so retries
                // stop only on another status or a null from the provider.
                returned = inout.sendDelete(rc,toSend,creds);
            } while (returned.status == 401);
            

        }
        catch (InOut.SendingException exc)
        {   throw newClientSideError(TalkToServer_IO,exc);
        }
        catch (InOut.DecodingException exc)
        {   throw newClientSideError(DecodeFailed_Format,exc);
        }
        
        logger.fine("Request transmitted, response received. Response code: "+returned.status);
        // Only 200 counts as success for delete; any other status, including 201, becomes a
        // server-side error.
        switch (returned.status)
        {   case 200:return;
            default:throw newServerSideError(returned.status,returned.message);
        }
    
    }

    /**
     * Same send-and-retry pattern as delete; on 200 the rows of string fields from the response
     * are returned unchanged.
     */
    public String[][] query2(final int searchVariant,
                             final String searchString,
                             final boolean caseSensitive,
                             final boolean containsString,
                             final RemoteProgressListener progressListener)
    throws PersistenceException
    {       
        Data.Query2ResponseData returned = null;
        
        try
        {   
            Data.Query2RequestData toSend = new Data.Query2RequestData();
            toSend.searchVariant = searchVariant;
            toSend.searchString  =  searchString;
            toSend.caseSensitive = caseSensitive;
            toSend.containsString = containsString;
            
            InOut.RequestCharacteristics rc = new InOut.RequestCharacteristics();
            rc.urlString    =   urlString;
            rc.userAgent    = userAgent;
            int cnt = 1;
            do
            {
                String[] creds = 1==cnt++?ua.getCredentials("Query the Archive"):ua.getCredentialsAgain();
                if (null==creds)
                {
                    returned = new Data.Query2ResponseData(401,null,null);
                    break;
                }
                // The progress listener is handed to InOut, which reports to it while the query
                // runs.
                returned = inout.sendQuery2(rc,toSend,creds,progressListener);
            } while (returned.status == 401);
            

        }
        catch (InOut.SendingException exc)
        {   throw newClientSideError(TalkToServer_IO,exc);
        }
        catch (InOut.DecodingException exc)
        {   throw newClientSideError(DecodeFailed_Format,exc);
        }
        
        logger.fine("Request transmitted, response received. Response code: "+returned.status);
        switch (returned.status)
        {   case 200:return returned.fields;
            default:throw newServerSideError(returned.status,returned.message);
        }
    }


    /**
     * Sends the enum's name as the variant, "retrieve" or "retrieveIncludeReview", because neither
     * constant overrides toString.
     */
    public ObsProject retrieve(String projId, RetrieveVariant variant) throws PersistenceException
    {       
        Data.RetrieveResponseData returned = null;
        
        try
        {   
            Data.RetrieveRequestData toSend = new Data.RetrieveRequestData();
            toSend.projectId = projId;
            toSend.retrieveVariant = variant.toString();
            
            InOut.RequestCharacteristics rc = new InOut.RequestCharacteristics();
            rc.urlString    =   urlString;
            rc.userAgent    = userAgent;
            int cnt = 1;
            do
            {
                String[] creds = 1==cnt++?ua.getCredentials("Retrieve from Archive"):ua.getCredentialsAgain();
                if (null==creds)
                {
                    returned = new Data.RetrieveResponseData(401,null,null);
                    break;
                }
                returned = inout.sendRetrieve(rc,toSend,creds);
            } while (returned.status == 401);
            

        }
        catch (InOut.SendingException exc)
        {   throw newClientSideError(TalkToServer_IO,exc);
        }
        catch (InOut.DecodingException exc)
        {   throw newClientSideError(DecodeFailed_Format,exc);
        }
        
        logger.fine("Request transmitted, response received. Response code: "+returned.status);
        switch (returned.status)
        {   case 200:
                ObsProject ret;
                try
                {   ByteArrayInputStream bin = new ByteArrayInputStream(returned.projectfile);
                    // The returned bytes are a project file; parse problems become
                    // DecodeFailed_XML and stream problems DecodeFailed_IO, so a bad payload is
                    // reported as this side failing to process the response.
                    ret =  ImpexFactory.importProject(bin);
                }
                catch (XMLException exc)
                {   throw newClientSideError(DecodeFailed_XML,exc);
                }
                catch (IOException exc)
                {   throw newClientSideError(DecodeFailed_IO,exc);
                }
                return ret;
            default:throw newServerSideError(returned.status,returned.message);
        }
    }

    /**
     * Runs in two phases: first export the project to a temporary file, then send that file; an
     * error in the first phase leaves the server untouched.
     */
    public ObsProject store(ObsProject boProject, final StoreVariant storeVariant, RemoteProgressListener progressListener) throws PersistenceException
    {
        File file = null;        
        Data.StoreResponseData returned;
        
        try
        {   
            // deleteOnExit removes the file only when the JVM exits, so each store leaves one
            // temporary file behind until then.
            file = File.createTempFile("tmp", ".aot");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            ImpexFactory.exportProject(boProject, out, false);
            out.close();
            returned = null;
        }
        catch (IOException exc)
        {   throw newClientSideError(EncodeFailed_IO,exc);
        }
        catch (UnknownEntityException exc)
        {   throw newClientSideError(EncodeFailed_Entity,exc);
        }

        try
        {   
            Data.StoreRequestData toSend = new Data.StoreRequestData();
            toSend.store = storeVariant.toString();
            // Exactly one file is sent per store request.
            toSend.files = Collections.singletonList(file);
            
            InOut.RequestCharacteristics rc = new InOut.RequestCharacteristics();
            rc.urlString    =   urlString;
            rc.userAgent    = userAgent;
                    // Same retry pattern as the other operations; the progress listener is passed
                    // so upload progress can be reported.
                    int cnt = 1;
            do
            {
                String[] creds = 1==cnt++?ua.getCredentials("Store in Archive"):ua.getCredentialsAgain();
                if (null==creds)
                {
                    returned = new Data.StoreResponseData(401,null,null);
                    break;
                }
                returned = inout.sendStore(rc,toSend,creds,progressListener);
            } while (returned.status == 401);
            
            
        }
        catch (InOut.EncodingException exc)
        {   throw newClientSideError(EncodeFailed_IO,exc);
        }
        catch (InOut.SendingException exc)
        {   throw newClientSideError(TalkToServer_IO,exc);
        }
        catch (InOut.DecodingException exc)
        {   throw newClientSideError(DecodeFailed_Format,exc);
        }

        logger.fine("Request transmitted, response received. Response code: "+returned.status);
        switch (returned.status)
        {   
            // Store alone also accepts 201; for both statuses the server sends back a project
            // file, and that imported object is returned, not the one passed in.
            case 200:
            case 201:
                ObsProject ret;
                try
                {   ByteArrayInputStream bin = new ByteArrayInputStream(returned.projectfile);
                    ret =  ImpexFactory.importProject(bin);
                }
                catch (XMLException exc)
                {   throw newClientSideError(DecodeFailed_XML,exc);
                }
                catch (IOException exc)
                {   throw newClientSideError(DecodeFailed_IO,exc);
                }
                return ret;
            default:throw newServerSideError(returned.status,returned.message);
        }
    }

    
    /**
     * Maps a local code to a user message. The tech message is that message plus the cause's text;
     * for example, TalkToServer_IO with a cause saying "Connection refused" gives "Could not
     * contact the server: Connection refused".
     */
    PersistenceException newClientSideError( int code, 
                                             Exception cause )
    {
        String userMeaning;
        String userSuggest;
        
        switch (code)
        {
            case EncodeFailed_IO:
            case EncodeFailed_Entity:
                userMeaning = "Could not assemble server request";
                userSuggest = null;
                break;
                
            case TalkToServer_IO:
                userMeaning = "Could not contact the server";
                userSuggest = "Please check you can access the Internet.\n" +
                "If you are an ALMA staff user, your OT may be configured wrongly.";
                break;
                
            case DecodeFailed_Format:
            case DecodeFailed_XML:
            case DecodeFailed_IO:
                userMeaning = "Could not process server response";
                userSuggest = null;
                break;                

            // Reached only by a code with no case above; the number is put into the message so it
            // can still be told apart.
            default:
                userMeaning = "Operation failed [ "+code+" ]";
                userSuggest = null;
                break;
        }
        
        String techMessage = userMeaning;
        if (null!=techMessage&&null!=cause)
            techMessage += ": "+cause.getMessage();
        String userDetails = null;
        String techDetails = null;
        
        return new PersistenceException(
                techMessage,
                cause,
                userMeaning,
                userSuggest,
                userDetails,
                techDetails,
                code  );
                    
    }
    
    /**
     * Builds the exception from the HTTP status: the tech message is host and status, e.g. host
     * "h" with status 403 gives "h -- 403". The cause is always null, and the server's own text,
     * if any, goes into the tech details.
     */
    PersistenceException newServerSideError( final int returnedStatus, final String returnedMessage )
    {
        final String techMessage;
        final Exception cause;
        final int errorCode;
        final String userMeaning;
        final String userDetails;
        final String userSuggest;
        
        techMessage = this._host+" -- "+returnedStatus;

        cause = null;
        
        errorCode = returnedStatus;
        final String techDetails;
        if (returnedMessage==null)  techDetails = "The Server did not send additional information";
        else techDetails = "The Server replied:\n"+returnedMessage;
        
        switch (returnedStatus)
        {   
        case 400:
            userMeaning = "Server complaint";
            userDetails = null;
            userSuggest = "Create a technical error report, and contact ALMA helpdesk";
            break;
            
        // Also reached when the user cancels the credentials prompt, since that case is turned
        // into a 401 by the callers.
        case 401:
            userMeaning = "Invalid username or password";
            userDetails = "Storing or retrieving a project requires a valid ALMA username and password." +
            "If you do not yet have an ALMA account, register at "+PORTALSITE;
            userSuggest = "Check your username and password settings in the Connection settings";
            break;
        
        case 403:
            userMeaning = "You do not have permission";
            userDetails = null;
            userSuggest = "If you think you got this error wrongly, contact the ALMA user administration";
            break;
            
        case 404:
            userMeaning = "Server not found at specified location";
            userDetails = null;
            userSuggest = "Check your connection settings. "+
            "If they are correct, there may be a problem with the server.\n"+
            "Please check the ALMA Science Portal for up-to-date information.";
            break;

        case 406:
            userMeaning = "Server will not serve this version of the Observing Tool";
            userDetails = null;
            userSuggest = "Make sure you are using the latest version of the OT";
            break;

        // 409 and 417 share a meaning; the details tell them apart, with 409 allowing a forced
        // overwrite and 417 refusing one.
        case 409:
            userMeaning = "A more recent version is already archived";
            userDetails = "You have already archived a more recent version of your project, "+
            "but a forced overwrite will be allowed";
            userSuggest = "Work with the most recent version, or overwrite it forcefully.";
            break;

        case 417:
            userMeaning = "A more recent version is already archived";
            userDetails = "You have already archived a more recent version of your project, "+
            "it cannot be overwritten with an older version";
            userSuggest = "Work with the most recent version.";
            break;

        case 422:
            userMeaning = "Server complains project is invalid";
            userDetails = "Your project did not pass server-side validation. "+
            "Projects can only be submitted when they contain no validation errors.";
            userSuggest = "Run validation in the OT, and fix any errors reported by it." +
            "\nIf you are an ALMA staff user, your OT may be configured wrongly.";
            break;

        case 423:
            userMeaning = "Attempt to submit outside deadline";
            // Unlike the other cases, the server's message is shown to the user directly here, and
            // it may be null.
            userDetails = returnedMessage;
            userSuggest = null;
            break;
            
            
        case 500:
            userMeaning = "Server Error";
            userDetails = null;
            userSuggest = "Please check the ALMA Science Portal for up-to-date information "+
            "or try again later.";
            break;
            
        case 503:
            userMeaning = "Server is momentarily down";
            userDetails = null;
            userSuggest = "Please check the ALMA Science Portal for up-to-date information "+
            "or try again later.";
            break;
            
            
        case 555:
            userMeaning = "Server-side failure";
            userDetails = null;
            userSuggest = "Please check the ALMA Science Portal for up-to-date information "+
            "or try again later.";
            break;
            
            
        // Any other status, e.g. 302, gives "Operation failed [ 302 ]" with no details or
        // suggestion.
        default:
            userMeaning = "Operation failed [ "+errorCode+" ]";
            userDetails = null; // don't know anything about it
            userSuggest = null; // don't know any common solution for that code
            break;
        }
        
    
        return new PersistenceException(
            techMessage,
            cause,
            userMeaning,
            userSuggest,
            userDetails,
            techDetails,
            errorCode 
        );
    
    }
    
    

}
