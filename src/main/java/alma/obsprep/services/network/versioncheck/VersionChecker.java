package alma.obsprep.services.network.versioncheck;

import java.io.IOException;

/** Tells whether a newer release of the program than the given version exists. */
public interface VersionChecker {
    /**
     * Network failures come out as IOException.
     */
    VersionCheckResult check(String version) throws IOException;
}
