/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.UnexpectedExceptionEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class UnexpectedExceptionEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public UnexpectedExceptionEx() {
    }

    public UnexpectedExceptionEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
