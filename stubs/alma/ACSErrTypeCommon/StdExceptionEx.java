/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.StdExceptionEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class StdExceptionEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public StdExceptionEx() {
    }

    public StdExceptionEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
