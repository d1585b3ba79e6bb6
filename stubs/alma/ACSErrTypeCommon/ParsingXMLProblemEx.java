/*
 * Stand-in for the IDL-generated CORBA exception alma.ACSErrTypeCommon.ParsingXMLProblemEx (outside code): carries the error trace.
 */
package alma.ACSErrTypeCommon;

import alma.ACSErr.ErrorTrace;

public final class ParsingXMLProblemEx extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ErrorTrace errorTrace;

    public ParsingXMLProblemEx() {
    }

    public ParsingXMLProblemEx(ErrorTrace errorTrace) {
        this.errorTrace = errorTrace;
    }
}
