package alma.obsprep.services.network.versioncheck;

import java.io.IOException;

/**
 * A version checker that basically does nothing, i.e., always returns a
 * "latest" status.
 * 
 */
public class NullVersionChecker implements VersionChecker {

	/**
	 * Ignores the version and never fails, so callers always see LATEST when no service is
	 * reachable.
	 */
	public VersionCheckResult check(String version) throws IOException {
		return new VersionCheckResult(UpdateStatus.LATEST);
	}

}
