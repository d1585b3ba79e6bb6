/*
 * Holds the status and an optional update URL that a version checker returns to its caller, and is
 * bound to the XML root element "VersionCheckResult".
 */
package alma.obsprep.services.network.versioncheck;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "VersionCheckResult")
public class VersionCheckResult {

	private UpdateStatus status;
	private String updateUrl;
	
	/**
	 * JAXB needs a no-argument constructor to build instances.
	 */
	public VersionCheckResult() {
	}
	
	public VersionCheckResult(UpdateStatus status, String updateUrl) {
		this.status = status;
		this.updateUrl = updateUrl;
	}
	
	/**
	 * The update URL stays null.
	 */
	public VersionCheckResult(UpdateStatus status) {
		this(status, null);
	}

	public String getUpdateUrl() { return updateUrl; }
	public void setUpdateUrl(String url) { this.updateUrl = url; }
	
	public UpdateStatus getStatus() { return status; }
	public void setStatus(UpdateStatus status) { this.status = status; }
}
