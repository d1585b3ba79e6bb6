/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.StateMachineActionEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class StateMachineActionEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public StateMachineActionEx() {
    }

    public StateMachineActionEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
