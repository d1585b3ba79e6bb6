package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidTypeEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * <code>AcsJInvalidTypeEx</code> is an ACS error type that can be converted
 * to its CORBA counterpart {@link InvalidTypeEx} and back.
 */
public class AcsJInvalidTypeEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Leaves the message unset.
	 */
	public AcsJInvalidTypeEx() {
		super();
	}
	
	public AcsJInvalidTypeEx(String message) {
		super(message);
	}
	
	public AcsJInvalidTypeEx(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Passes a null message, so only the cause describes the failure.
	 */
	public AcsJInvalidTypeEx(Throwable cause) {
		super(null, cause);
	}
	
	public AcsJInvalidTypeEx(ErrorTrace etrace) {
		super(etrace);
	}

	public AcsJInvalidTypeEx(String message, ErrorTrace etrace) {
		super(message, etrace);
	}
	
	@Override
	public String getShortDescription() {
		return "unknow correlator type";
	}

	@Override
	protected final int getErrorCode() {
		return 7;
	}

	@Override
	public UserException toCorbaException() {
		return toInvalidTypeEx();
	}
	
	/**
	 * Converts this exception to its corresponding CORBA type.
	 */
	public InvalidTypeEx toInvalidTypeEx() {
		ErrorTrace origEtrace = getErrorTrace();
		// Only the error trace is carried over; the CORBA exception gets no separate message.
		InvalidTypeEx corbaEx = new InvalidTypeEx(origEtrace);
		return corbaEx;
	}
	
	/**
	 * Converts a corba exception to its corresponding AcsJ class.
	 */
	public static AcsJInvalidTypeEx fromInvalidTypeEx(InvalidTypeEx corbaEx) {
		ErrorTrace etrace = corbaEx.errorTrace;
		// The Java message travels in the trace's "javaex.msg" property. It is restored first, and
		// then the rest of the trace is converted into this exception.
		String msgOfJavaCause = ErrorTraceManipulator.getProperty(etrace, "javaex.msg");
		AcsJInvalidTypeEx ex = new AcsJInvalidTypeEx(msgOfJavaCause);
		CorbaExceptionConverter.convertErrorTraceToJavaException(etrace, ex);
		return ex;
	}
	
	
	/********* explicit typesafe accessor methods for this exception's data members *******/

	public void setTypeName(String sValue) {
		// Concatenation turns null into the text "null", so getTypeName then returns "null" rather
		// than null.
		setProperty("TypeName", sValue + "");
	}
		
	public String getTypeName() {
		String sValue = getProperty("TypeName");
		return sValue;
	}
}
