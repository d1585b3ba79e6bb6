/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CouldntAccessPropertyEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CouldntAccessPropertyEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CouldntAccessPropertyEx() {
    }

    public CouldntAccessPropertyEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
