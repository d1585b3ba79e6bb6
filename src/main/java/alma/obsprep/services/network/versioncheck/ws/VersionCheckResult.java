/*
 * Wire form of a check result, with the status first and then the update URL;
 * WebServiceVersionChecker.toPojo converts it to the local type.
 */
package alma.obsprep.services.network.versioncheck.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "versionCheckResult", propOrder = {
    "status",
    "updateUrl"
})
public class VersionCheckResult {

    protected Status status;
    protected String updateUrl;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String value) {
        this.updateUrl = value;
    }
    
}
