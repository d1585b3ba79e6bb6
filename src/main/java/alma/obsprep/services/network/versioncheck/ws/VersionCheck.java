/*
 * JAX-WS endpoint interface for the version check; XmlSeeAlso makes ObjectFactory known to JAXB so
 * the check and checkResponse wrappers can be bound.
 */
package alma.obsprep.services.network.versioncheck.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The version-check service endpoint: check(version) tells whether a newer release exists.
 */
@WebService(name = "VersionCheck", targetNamespace = "http://submission.obsprep.alma/")
@XmlSeeAlso({ObjectFactory.class})
public interface VersionCheck {

    // The wrappers sit in the service namespace, but the version parameter and the result are
    // unqualified, and the server's messages must match both.
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "check", targetNamespace = "http://submission.obsprep.alma/", className = "alma.obsprep.services.network.versioncheck.ws.Check")
    @ResponseWrapper(localName = "checkResponse", targetNamespace = "http://submission.obsprep.alma/", className = "alma.obsprep.services.network.versioncheck.ws.CheckResponse")
    VersionCheckResult check(@WebParam(name = "version", targetNamespace = "") String version);
}
