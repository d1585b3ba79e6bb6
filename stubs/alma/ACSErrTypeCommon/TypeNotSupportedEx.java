/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.TypeNotSupportedEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class TypeNotSupportedEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public TypeNotSupportedEx() {
    }

    public TypeNotSupportedEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
