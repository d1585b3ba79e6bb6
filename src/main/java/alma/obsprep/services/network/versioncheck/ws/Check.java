/*
 * JAXB bean for the "check" request, carrying the version string; with field access its fields map
 * directly to XML.
 */
package alma.obsprep.services.network.versioncheck.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "check", propOrder = {
    "version"
})
public class Check {

    protected String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
    
    
}
