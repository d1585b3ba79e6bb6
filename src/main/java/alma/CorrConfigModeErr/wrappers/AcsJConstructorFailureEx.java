package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.ConstructorFailureEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the ConstructorFailureEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJConstructorFailureEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJConstructorFailureEx</code>. 
	 */
	public AcsJConstructorFailureEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJConstructorFailureEx</code> with a given message. 
	 */
	public AcsJConstructorFailureEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJConstructorFailureEx</code> with a given message and cause. 
	 */
	public AcsJConstructorFailureEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJConstructorFailureEx</code>, without a message.
	 */
	public AcsJConstructorFailureEx(Throwable previous)
	{
		// No message of its own; the wrapped cause alone explains why construction failed.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJConstructorFailureEx</code> with an error trace entry. 
	 */
	public AcsJConstructorFailureEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJConstructorFailureEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJConstructorFailureEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "class constructor has failed to complete";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 0. With the base class's type this identifies the exception as (27500, 0); it
		// must match the IDL ErrorCode enumeration.
		return 0;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Yields ConstructorFailureEx, not the module-wide CorrConfigModeErrEx, so remote callers
		// see the precise failure.
		return toConstructorFailureEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public ConstructorFailureEx toConstructorFailureEx()
	{
		ErrorTrace et = getErrorTrace();
		// Only the error trace crosses the CORBA boundary, so the Reason property must be in it
		// beforehand.
		ConstructorFailureEx ex = new ConstructorFailureEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJConstructorFailureEx fromConstructorFailureEx(ConstructorFailureEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message comes from the javaex.msg entry of the received trace and is set first; the
		// trace is then merged into the new Java exception.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJConstructorFailureEx jEx = new AcsJConstructorFailureEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Reason</code> is a string containing an explanation about 
	 * what failed while executing the constructor.
	 * @param Reason 
	 */
	public void setReason(String Reason)
	{
		// A null reason is stored as the four characters "null", since concatenating with "" never
		// gives null.
		setProperty("Reason", Reason+"");
	}

	/**
	 * <code>Reason</code> is a string containing an explanation about 
	 * what failed while executing the constructor.
	 * @return Reason 
	 */
	public String getReason()
	{
		// Returns the text exactly as stored, including "null" when the setter was given null.
		return getProperty("Reason");
	}
}
