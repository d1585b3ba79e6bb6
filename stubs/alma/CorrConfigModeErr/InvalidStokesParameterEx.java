/*
 * Stand-in for the IDL-generated CORBA exception alma.CorrConfigModeErr.InvalidStokesParameterEx (outside code): carries the error trace.
 */
package alma.CorrConfigModeErr;

import alma.ACSErr.ErrorTrace;

/**
 * This stub has no constructor taking a reason string, which a mapped IDL exception has.
 */
public final class InvalidStokesParameterEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public InvalidStokesParameterEx() {
    }

    public InvalidStokesParameterEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
