package alma.obsprep.roledirectory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;

/**
 * 
 * Operations available to a client, as described by the Online Role Directory
 *
 * The operations have a string name, which can be used for mapping to the
 * http endpoint which should be queried to determine if an operations
 * should be available.
 *
 * A web endpoint should return a 200 status code to indicate that the operation is
 * available, otherwise a 403 or 401 should be returned by the server.
 *
 * It also provides a human readable description of the operation.
 */
public enum OTOperation {

    /**
     * Several operations share one endpoint. OnlineRoleDirectory caches by endpoint, so these
     * operations always get the same answer.
     */
    NEW_COMMISSIONING_PROJECT("/roles/createObservatoryGoal.html", "Create a commissioning project"),
    CREATE_OBSERVATORY_GOAL("/roles/createObservatoryGoal.html", "Create an observatory goal"),
    SUBMIT_OBSERVATORY_GOAL("/roles/createObservatoryGoal.html", "Submit an observatory goal"),
    ENABLE_ADVANCED_OPTIONS("/roles/advancedUser.html", "Enable advanced options"),
    ENABLE_DEBUG_MENU("/roles/showDebug.html", "Show debug menu"),
    CHANGE_PI("/roles/actAsPI.html", "Change PI of submitted project"),
    RETRIEVE_AS_NON_PI("/roles/actAsPI.html", "Show and retrieve other projects"),
    STORE_AS_NON_PI("/roles/actAsPI.html", "Store projects as non-PI"),
    IS_AUTHENTICATED("/roles/authenticated.html", "Simple authentication check"),
    SERVICE_PING("/roles/ping.html", "Unauthenticated connection test"),
    RESUBMIT_PROPOSAL("/roles/resubmit.html", "Resubmit a proposal"),
    SUBMIT_OUTSIDE_DEADLINE("/roles/noDeadline.html", "Submit outside deadlines");
    
    /**
     * This is a compile-time constant, so readers compiled against it inline its value.
     */
    public static final boolean resubmissionIsPrivilegedAction = false;
    public static final EnumSet<OTOperation> ALL_OPERATIONS = EnumSet.allOf(OTOperation.class);
    private final String description;
    private final String endpoint;

    private OTOperation(String endpoint, String description) {
        this.description = description;
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public URL getURL(URL base) throws MalformedURLException {
        String urlString = base.toString();

        while(urlString.endsWith("/")) {
            urlString = urlString.substring(0, urlString.length() - 1);
        }
        return new URL(urlString + this.getEndpoint());
            
    }

    public String getDescription() {
        return this.description;
    }

}
