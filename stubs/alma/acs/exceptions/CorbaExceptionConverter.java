/*
 * Stand-in for the ACS framework's alma.acs.exceptions.CorbaExceptionConverter (outside code):
 * copies the data of a received error trace onto a Java exception, with its wrapped cause.
 */
package alma.acs.exceptions;

import java.util.Map;

import alma.ACSErr.ErrorTrace;

public final class CorbaExceptionConverter {
    private CorbaExceptionConverter() {
    }

    public static void convertErrorTraceToJavaException(ErrorTrace et, AcsJException jEx) {
        for (Map.Entry<String, String> e : et.data.entrySet()) {
            if (!AcsJException.MESSAGE_PROPERTY.equals(e.getKey()) && !AcsJException.CAUSE_PROPERTY.equals(e.getKey())) {
                jEx.setProperty(e.getKey(), e.getValue());
            }
        }
        if (et.data.containsKey(AcsJException.CAUSE_PROPERTY)) {
            jEx.initCause(new Exception(et.data.get(AcsJException.CAUSE_PROPERTY)));
        }
    }
}
