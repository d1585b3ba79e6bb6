/*
 * Points version checks at a server's VersionCheck endpoint and hands each check to a concrete
 * checker. setUrl derives and stores the endpoint. goOnline then picks a web-service checker, or
 * the null checker when no URL is set or no service answers. check requires goOnline to have run
 * first, because the checker is only assigned there.
 */
package alma.obsprep.services.network.versioncheck;

import alma.obsprep.services.network.NetworkService;
import alma.obsprep.services.network.exceptions.ConnectionException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionCheckerService implements NetworkService, VersionChecker {

	private final static String WEBAPP_URL = "/ObsprepSubmissionService/VersionCheck";
	private URL url;
	private VersionChecker checker;
	
	public boolean setUrl(final String urlString) throws MalformedURLException {
		if (urlString != null) {
			boolean sameUrl = false;
			String urlStr = urlString;
			if (urlStr.endsWith("/")) {
				urlStr = urlStr.substring(0, urlStr.length() - 1);
			}
			String proposedUrl = urlStr + WEBAPP_URL;
			if (this.url != null && proposedUrl.equals(this.url.toString())) {
				sameUrl = true;
			} else {
				try {
					this.url = new URL(proposedUrl);
				} catch (MalformedURLException e) {
					// Clearing the URL makes a later goOnline fall back to the null checker.
					this.url = null;
					throw e;
				}
			}
			// true if a new URL was set, false if it was the same as the current one
			return !sameUrl;
		}
		return false;
	}
	
	public void goOnline() throws ConnectionException {
		try {
			if (this.url == null) {
				this.checker = new NullVersionChecker();
			} else {
				this.checker = new WebServiceVersionChecker(this.url);
			}
		} catch (IOException e) {
			this.checker = new NullVersionChecker();
		}
	}

	public VersionCheckResult check(String version) throws IOException {
		return this.checker.check(version);
	}
}
