/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.BadParameterEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class BadParameterEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public BadParameterEx() {
    }

    public BadParameterEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
