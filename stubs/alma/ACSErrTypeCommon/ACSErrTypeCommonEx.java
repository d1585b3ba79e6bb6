/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.ACSErrTypeCommonEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class ACSErrTypeCommonEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public ACSErrTypeCommonEx() {
    }

    public ACSErrTypeCommonEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
