/*
 * Decides whether the current user may perform an operation by sending an HTTP GET to that
 * operation's endpoint under the configured base URL. It maps the status code to true, false or an
 * IOException. setWebappUrl must be called before canExecute or login, because both the request
 * URL and the credential scope come from it. Each check builds a fresh client that sends the
 * credentials preemptively. login only records the outcome of the IS_AUTHENTICATED check.
 */
package alma.obsprep.roledirectory;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

public class WebServiceRoleDirectory implements RoleDirectory {

    /**
     * The values are in milliseconds, so both the connect timeout and the socket timeout are 10
     * seconds.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int TRANSACTION_TIMEOUT = 10000;
    private URL webappUrl;
    private String username = "";
    private String password = "";
    /**
     * Only login sets this flag to true. Changing the URL resets it, but changing the credentials
     * does not, so it stays stale until the next login.
     */
    private boolean authenticated = false;

    public void setWebappUrl(URL url) {
        this.webappUrl = url;
        this.authenticated = false;
    }

    public boolean login() throws IOException {
        // The flag is cleared first so that, if canExecute throws, it stays false instead of
        // keeping an earlier success.
        this.authenticated = false;
        this.authenticated = canExecute(OTOperation.IS_AUTHENTICATED);
        return this.authenticated;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public boolean canExecute(OTOperation operation) throws IOException {
        // get the client with the appropriate credentials
        HttpClient client = this.getHttpClient();

        // create an appropriate get method using the full url of the requested role
        URL roleUrl = operation.getURL(this.webappUrl);
        // getURL strips trailing slashes from the base before appending the endpoint, so a base
        // ending in "/svc/" and the endpoint "/roles/ping.html" give ".../svc/roles/ping.html".
        GetMethod method = new GetMethod(roleUrl.toString());

        // execute method and interpret the status code returned
        int statusCode = client.executeMethod(method);
        // 200 means allowed, while 401 and 403 mean refused. 404 means the server lacks the role
        // pages, and every other code is an IOException.
        if(HttpStatus.SC_OK == statusCode) {
            return true;
        } else if(HttpStatus.SC_FORBIDDEN == statusCode || HttpStatus.SC_UNAUTHORIZED == statusCode) {
            return false;
        } else if(HttpStatus.SC_NOT_FOUND == statusCode) {
            throw new IOException("Expected roles not found. Please update your server.");
        } else {
            throw new IOException("Unexpected response from web service: " + statusCode + " " + HttpStatus.getStatusText(statusCode));
        }
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    private HttpClient getHttpClient() {
        // get a client with default settings
        HttpClient client = new HttpClient();

        
        // set connection timeout for the client
        client.getParams().setParameter("http.socket.timeout", TRANSACTION_TIMEOUT);
        client.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
        client.getParams().setAuthenticationPreemptive(true);

        // set credentials for username and password
        final Credentials userCredentials = new UsernamePasswordCredentials(this.username, this.password);
        // The credentials apply only to the webapp's host and port. getPort returns -1 when the
        // URL names no port, and AuthScope treats -1 as any port.
        final AuthScope authScope = new AuthScope(this.webappUrl.getHost(), this.webappUrl.getPort());
        client.getState().setCredentials(authScope, userCredentials);

        return client;
    }

    /**
     * for testing only
     */
    public static void main(String[] args) throws Exception {
        // Opens real network connections to the submission host; it is not part of normal use.
        WebServiceRoleDirectory rd = new WebServiceRoleDirectory();
        // The base URL comes from the ot.submission.host system property, with a local default,
        // and the service path is appended to it.
        rd.setWebappUrl(new URL(System.getProperty("ot.submission.host", "http://localhost:8180") + "/ObsprepSubmissionService"));
        rd.setCredentials("observer-a", "observer-a");
        rd.login();
        System.out.println(rd.isAuthenticated());
        System.out.println(rd.canExecute(OTOperation.SERVICE_PING));
        System.out.println(rd.canExecute(OTOperation.CREATE_OBSERVATORY_GOAL));

        // Switching users leaves the authenticated flag from the first login in place until login
        // runs again and replaces it.
        rd.setCredentials("observer-b", "observer-b");
        rd.login();
        System.out.println(rd.isAuthenticated());
        System.out.println(rd.canExecute(OTOperation.SERVICE_PING));
        System.out.println(rd.canExecute(OTOperation.CREATE_OBSERVATORY_GOAL));
    }

}
