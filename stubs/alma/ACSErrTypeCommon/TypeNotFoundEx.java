/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.TypeNotFoundEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class TypeNotFoundEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public TypeNotFoundEx() {
    }

    public TypeNotFoundEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
