/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.CouldntCreateObjectEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class CouldntCreateObjectEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public CouldntCreateObjectEx() {
    }

    public CouldntCreateObjectEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
