package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.ModeInconsistencyEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * <code>AcsJModeInconsistencyEx</code> is an ACS error type that can be converted
 * to its CORBA counterpart {@link ModeInconsistencyEx} and back.
 */
public class AcsJModeInconsistencyEx extends AcsJCorrConfigModeErrEx
{
	public AcsJModeInconsistencyEx() {
		super();
	}
	
	public AcsJModeInconsistencyEx(String message) {
		super(message);
	}
	
	public AcsJModeInconsistencyEx(String message, Throwable cause) {
		super(message, cause);
	}
	
	public AcsJModeInconsistencyEx(Throwable cause) {
		// Passes a null message, so only the cause describes the failure.
		super(null, cause);
	}
	
	public AcsJModeInconsistencyEx(ErrorTrace etrace) {
		super(etrace);
	}

	public AcsJModeInconsistencyEx(String message, ErrorTrace etrace) {
		super(message, etrace);
	}
	
	@Override
	public String getShortDescription() {
		return "mode attributes make not possible to compute";
	}

	@Override
	protected final int getErrorCode() {
		return 9;
	}

	@Override
	public UserException toCorbaException() {
		return toModeInconsistencyEx();
	}
	
	/**
	 * Converts this exception to its corresponding CORBA type.
	 */
	public ModeInconsistencyEx toModeInconsistencyEx() {
		ErrorTrace origEtrace = getErrorTrace();
		// Only the error trace is carried over; the CORBA exception gets no separate message.
		ModeInconsistencyEx corbaEx = new ModeInconsistencyEx(origEtrace);
		return corbaEx;
	}
	
	/**
	 * Converts a corba exception to its corresponding AcsJ class.
	 */
	public static AcsJModeInconsistencyEx fromModeInconsistencyEx(ModeInconsistencyEx corbaEx) {
		ErrorTrace etrace = corbaEx.errorTrace;
		// The Java message travels in the trace's "javaex.msg" property. It is restored first, and
		// then the rest of the trace is converted into this exception.
		String msgOfJavaCause = ErrorTraceManipulator.getProperty(etrace, "javaex.msg");
		AcsJModeInconsistencyEx ex = new AcsJModeInconsistencyEx(msgOfJavaCause);
		CorbaExceptionConverter.convertErrorTraceToJavaException(etrace, ex);
		return ex;
	}
	
	
	/********* explicit typesafe accessor methods for this exception's data members *******/

	public void setKey(int iValue) {
		// The int is stored as decimal text, so 42 becomes "42".
		setProperty("Key", iValue + "");
	}
		
	public int getKey() {
		String sValue = getProperty("Key");
		// Throws NumberFormatException unless the stored text is a decimal int, so setKey should
		// have been called first.
		return Integer.parseInt(sValue);
	}
	public void setDetail(String sValue) {
		// Concatenation turns null into the text "null", so getDetail then returns "null".
		setProperty("Detail", sValue + "");
	}
		
	public String getDetail() {
		String sValue = getProperty("Detail");
		return sValue;
	}
}
