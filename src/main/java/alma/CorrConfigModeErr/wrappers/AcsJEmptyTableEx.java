package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.EmptyTableEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the EmptyTableEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJEmptyTableEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJEmptyTableEx</code>. 
	 */
	public AcsJEmptyTableEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJEmptyTableEx</code> with a given message. 
	 */
	public AcsJEmptyTableEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJEmptyTableEx</code> with a given message and cause. 
	 */
	public AcsJEmptyTableEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJEmptyTableEx</code>, without a message.
	 */
	public AcsJEmptyTableEx(Throwable previous)
	{
		// No message is given; the caught exception is kept as the cause.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJEmptyTableEx</code> with an error trace entry. 
	 */
	public AcsJEmptyTableEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJEmptyTableEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJEmptyTableEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "empty modes table";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 8. Together with type 27500 this gives (27500, 8) and must agree with the IDL
		// enumeration.
		return 8;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Converts to the specific EmptyTableEx, so a client can catch it apart from the other
		// module errors.
		return toEmptyTableEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public EmptyTableEx toEmptyTableEx()
	{
		ErrorTrace et = getErrorTrace();
		// The IDL exception holds just the trace; this exception has no extra properties to carry.
		EmptyTableEx ex = new EmptyTableEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJEmptyTableEx fromEmptyTableEx(EmptyTableEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The javaex.msg property of the incoming trace becomes the message. It is set before the
		// trace contents are copied in.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJEmptyTableEx jEx = new AcsJEmptyTableEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}
}
