/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.OutOfBoundsEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class OutOfBoundsEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public OutOfBoundsEx() {
    }

    public OutOfBoundsEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
