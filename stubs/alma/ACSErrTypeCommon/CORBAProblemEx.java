/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CORBAProblemEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CORBAProblemEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CORBAProblemEx() {
    }

    public CORBAProblemEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
