/*
 * JAX-WS client for the VersionCheck service. The static block resolves a default description
 * location, used only by the no-argument constructor. The other constructor takes the location and
 * service name from the caller, as WebServiceVersionChecker does with its timeout-wrapped URL. The
 * getVersionCheckPort methods return proxies that implement VersionCheck.
 */
package alma.obsprep.services.network.versioncheck.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "VersionCheckService", targetNamespace = "http://submission.obsprep.alma/", wsdlLocation = "http://localhost:8180/ObsprepSubmissionService/VersionCheck?wsdl")
public class VersionCheckService
    extends Service
{

    /**
     * Stays null if building the default URL fails.
     */
    private final static URL VERSIONCHECKSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(alma.obsprep.services.network.versioncheck.ws.VersionCheckService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            // The spec passed next is absolute, so this base does not change the resulting URL.
            baseUrl = VersionCheckService.class.getResource(".");
            url = new URL(baseUrl, "http://localhost:8180/ObsprepSubmissionService/VersionCheck?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://localhost:8180/ObsprepSubmissionService/VersionCheck?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // Assigned once after the try, so a failure leaves the constant null.
        VERSIONCHECKSERVICE_WSDL_LOCATION = url;
    }

    /**
     * Lets the caller choose the endpoint and service name instead of the localhost default.
     */
    public VersionCheckService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Uses the localhost default location and the fixed service name.
     */
    public VersionCheckService() {
        super(VERSIONCHECKSERVICE_WSDL_LOCATION, new QName("http://submission.obsprep.alma/", "VersionCheckService"));
    }

    /**
     * 
     * @return
     *     returns VersionCheck
     */
    @WebEndpoint(name = "VersionCheckPort")
    public VersionCheck getVersionCheckPort() {
        // Each call asks the Service for a new proxy bound to the VersionCheckPort endpoint.
        return super.getPort(new QName("http://submission.obsprep.alma/", "VersionCheckPort"), VersionCheck.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns VersionCheck
     */
    @WebEndpoint(name = "VersionCheckPort")
    public VersionCheck getVersionCheckPort(WebServiceFeature... features) {
        // Features not passed here keep their default values on the proxy.
        return super.getPort(new QName("http://submission.obsprep.alma/", "VersionCheckPort"), VersionCheck.class, features);
    }

}
