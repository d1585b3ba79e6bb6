package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.ReadTypeEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * <code>AcsJReadTypeEx</code> is an ACS error type that can be converted
 * to its CORBA counterpart {@link ReadTypeEx} and back.
 */
public class AcsJReadTypeEx extends AcsJCorrConfigModeErrEx
{
	public AcsJReadTypeEx() {
		super();
	}
	
	public AcsJReadTypeEx(String message) {
		super(message);
	}
	
	public AcsJReadTypeEx(String message, Throwable cause) {
		super(message, cause);
	}
	
	public AcsJReadTypeEx(Throwable cause) {
		// Passes a null message, so only the cause describes the failure.
		super(null, cause);
	}
	
	public AcsJReadTypeEx(ErrorTrace etrace) {
		super(etrace);
	}

	public AcsJReadTypeEx(String message, ErrorTrace etrace) {
		super(message, etrace);
	}
	
	@Override
	public String getShortDescription() {
		return "failed to read type from CDB";
	}

	@Override
	protected final int getErrorCode() {
		return 4;
	}

	@Override
	public UserException toCorbaException() {
		return toReadTypeEx();
	}
	
	/**
	 * Converts this exception to its corresponding CORBA type.
	 */
	public ReadTypeEx toReadTypeEx() {
		ErrorTrace origEtrace = getErrorTrace();
		// Only the error trace is carried over; the CORBA exception gets no separate message.
		ReadTypeEx corbaEx = new ReadTypeEx(origEtrace);
		return corbaEx;
	}
	
	/**
	 * Converts a corba exception to its corresponding AcsJ class.
	 */
	public static AcsJReadTypeEx fromReadTypeEx(ReadTypeEx corbaEx) {
		ErrorTrace etrace = corbaEx.errorTrace;
		// The Java message travels in the trace's "javaex.msg" property. It is restored first, and
		// then the rest of the trace is converted into this exception.
		String msgOfJavaCause = ErrorTraceManipulator.getProperty(etrace, "javaex.msg");
		AcsJReadTypeEx ex = new AcsJReadTypeEx(msgOfJavaCause);
		CorbaExceptionConverter.convertErrorTraceToJavaException(etrace, ex);
		return ex;
	}
	
	
	/********* explicit typesafe accessor methods for this exception's data members *******/

	public void setPath(String sValue) {
		// Concatenation turns null into the text "null", so getPath then returns "null".
		setProperty("Path", sValue + "");
	}
		
	public String getPath() {
		String sValue = getProperty("Path");
		return sValue;
	}
	public void setField(String sValue) {
		// Same null handling as setPath: null is stored as "null".
		setProperty("Field", sValue + "");
	}
		
	public String getField() {
		String sValue = getProperty("Field");
		return sValue;
	}
}
