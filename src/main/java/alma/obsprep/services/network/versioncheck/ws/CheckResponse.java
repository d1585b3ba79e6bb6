/*
 * JAXB bean for the "checkResponse" message, wrapping the wire VersionCheckResult.
 */
package alma.obsprep.services.network.versioncheck.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkResponse", propOrder = {
    "_return"
})
public class CheckResponse {

    // Named _return because return is a Java keyword; the XML element is still called "return".
    @XmlElement(name = "return")
    protected VersionCheckResult _return;

    public VersionCheckResult getReturn() {
        return _return;
    }

    public void setReturn(VersionCheckResult value) {
        this._return = value;
    }
    
}
