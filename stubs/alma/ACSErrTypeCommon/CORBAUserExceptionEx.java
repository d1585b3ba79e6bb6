/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CORBAUserExceptionEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CORBAUserExceptionEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CORBAUserExceptionEx() {
    }

    public CORBAUserExceptionEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
