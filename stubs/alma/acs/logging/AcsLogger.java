/*
 * Stand-in for the ACS framework's alma.acs.logging.AcsLogger (outside code): a
 * java.util.logging.Logger; the logging configuration and delegate arguments are not used here.
 */
package alma.acs.logging;

import java.util.logging.Logger;

public class AcsLogger extends Logger {

    protected AcsLogger(String name, String resourceBundleName, Object logConfig,
            boolean allowNullLogConfig, Logger delegate) {
        super(name, resourceBundleName);
    }
}
