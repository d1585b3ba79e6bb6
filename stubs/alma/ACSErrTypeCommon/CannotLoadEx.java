/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CannotLoadEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CannotLoadEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CannotLoadEx() {
    }

    public CannotLoadEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
