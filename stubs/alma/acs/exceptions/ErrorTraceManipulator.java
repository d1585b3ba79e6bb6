/*
 * Stand-in for the ACS framework's alma.acs.exceptions.ErrorTraceManipulator (outside code): reads
 * a name/value property of an error trace.
 */
package alma.acs.exceptions;

import alma.ACSErr.ErrorTrace;

public final class ErrorTraceManipulator {
    private ErrorTraceManipulator() {
    }

    public static String getProperty(ErrorTrace et, String name) {
        return (et == null) ? null : et.data.get(name);
    }
}
