/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CouldntAccessComponentEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CouldntAccessComponentEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CouldntAccessComponentEx() {
    }

    public CouldntAccessComponentEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
