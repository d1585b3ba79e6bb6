package alma.obsprep.services.network.versioncheck.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The element names used by the wrapping factory methods below, one for each message type.
     */
    private final static QName _Check_QNAME = new QName("http://submission.obsprep.alma/", "check");
    private final static QName _VersionCheckResult_QNAME = new QName("http://submission.obsprep.alma/", "VersionCheckResult");
    private final static QName _CheckResponse_QNAME = new QName("http://submission.obsprep.alma/", "checkResponse");

    public ObjectFactory() {
    }

    public CheckResponse createCheckResponse() {
        return new CheckResponse();
    }

    public Check createCheck() {
        return new Check();
    }

    public VersionCheckResult createVersionCheckResult() {
        return new VersionCheckResult();
    }

    /**
     * Wraps the request bean as the "check" element.
     */
    @XmlElementDecl(namespace = "http://submission.obsprep.alma/", name = "check")
    public JAXBElement<Check> createCheck(Check value) {
        return new JAXBElement<Check>(_Check_QNAME, Check.class, null, value);
    }

    /**
     * Wraps a result bean as the "VersionCheckResult" element.
     */
    @XmlElementDecl(namespace = "http://submission.obsprep.alma/", name = "VersionCheckResult")
    public JAXBElement<VersionCheckResult> createVersionCheckResult(VersionCheckResult value) {
        return new JAXBElement<VersionCheckResult>(_VersionCheckResult_QNAME, VersionCheckResult.class, null, value);
    }

    /**
     * Wraps the response bean as the "checkResponse" element.
     */
    @XmlElementDecl(namespace = "http://submission.obsprep.alma/", name = "checkResponse")
    public JAXBElement<CheckResponse> createCheckResponse(CheckResponse value) {
        return new JAXBElement<CheckResponse>(_CheckResponse_QNAME, CheckResponse.class, null, value);
    }

}
