/*
 * Defines the outcomes a version check can report, each with a fixed notice and an optional action
 * text for the user. CRITICAL, RECOMMENDED and MINOR are the states that call for an update, and
 * only those append the download URL to their action text. Enum constants are singletons, so a URL
 * set with setUrl is shared by every caller. toPojo maps the web-service Status onto these
 * constants.
 */
package alma.obsprep.services.network.versioncheck;

import alma.obsprep.services.network.versioncheck.ws.Status;

import java.util.EnumSet;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "status")
@XmlEnum
public enum UpdateStatus {

	@XmlEnumValue("CRITICAL")
	CRITICAL("A critical ALMA OT update has been released.", "Please update immediately to the latest release"),
	
	@XmlEnumValue("RECOMMENDED")
	RECOMMENDED("A new version of the OT has been released.", "We recommend you update to the latest release"),
	
	@XmlEnumValue("MINOR")
	MINOR("A new version of the OT has been released.", "We recommend you update to the latest release"),
	
	@XmlEnumValue("CURRENT")
	CURRENT("You are running a current version of the OT"),
	
	@XmlEnumValue("LATEST")
	LATEST("You are running the latest version of the OT");
	
	/**
	 * NO_ACTION is the complement, so it holds CURRENT and LATEST.
	 */
	public final static EnumSet<UpdateStatus> ACTION_REQUIRED = EnumSet.of(CRITICAL, RECOMMENDED, MINOR);
	public final static EnumSet<UpdateStatus> NO_ACTION = EnumSet.complementOf(ACTION_REQUIRED);
	
	private final String notice;
	private final String action;
	/**
	 * Not final: setUrl changes this constant for the whole program.
	 */
	private String url;
	

	private UpdateStatus(String notice, String action) {
		this.notice = notice;
		this.action = action;
	}
	
	/**
	 * Used by CURRENT and LATEST, whose action stays null, so getAction returns null for them.
	 */
	private UpdateStatus(String notice) {
		this(notice, null);
	}
	
	public String getNotice() { return this.notice; }
	public void setUrl(String url) { this.url = url; }
	
	/**
	 * Example: RECOMMENDED with url "u" gives "We recommend you update to the latest release
	 * available at u". With no url set, it gives the bare action text.
	 */
	public String getAction() { 
		if (ACTION_REQUIRED.contains(this) && this.url != null) {
			return this.action + " available at " + this.url;
		} else {
			return this.action;
		} 
	}
	
	public boolean isActionable() {
		return ACTION_REQUIRED.contains(this);
	}
	
	/**
	 * A null status matches no branch and also throws.
	 */
	public static UpdateStatus toPojo(Status status) {
		if (Status.CRITICAL.equals(status)) {
			return CRITICAL;
		} else if (Status.RECOMMENDED.equals(status)) {
			return RECOMMENDED;
		} else if (Status.MINOR.equals(status)) {
			return MINOR;
		} else if (Status.CURRENT.equals(status)) {
			return CURRENT;
		} else if (Status.LATEST.equals(status)) {
			return LATEST;
		} else {
			throw new UnsupportedOperationException("Web service stubs need updating!");
		}
	}
}
