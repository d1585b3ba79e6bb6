/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.UnknownEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class UnknownEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public UnknownEx() {
    }

    public UnknownEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
