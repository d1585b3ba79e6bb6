package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidFormatEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidFormatEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidFormatEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidFormatEx</code>. 
	 */
	public AcsJInvalidFormatEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidFormatEx</code> with a given message. 
	 */
	public AcsJInvalidFormatEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidFormatEx</code> with a given message and cause. 
	 */
	public AcsJInvalidFormatEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidFormatEx</code>, without a message.
	 */
	public AcsJInvalidFormatEx(Throwable previous)
	{
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidFormatEx</code> with an error trace entry. 
	 */
	public AcsJInvalidFormatEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidFormatEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidFormatEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "parsing of the configuration file failed";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 6. The pair (27500, 6) names this exception and must match the IDL ErrorCode
		// value.
		return 6;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Converts to InvalidFormatEx rather than the module-wide type, keeping the parsing
		// failure distinct for clients.
		return toInvalidFormatEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidFormatEx toInvalidFormatEx()
	{
		ErrorTrace et = getErrorTrace();
		// The IDL exception carries only the error trace, so Reason must be set before conversion
		// to reach the client.
		InvalidFormatEx ex = new InvalidFormatEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidFormatEx fromInvalidFormatEx(InvalidFormatEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message is taken from the trace's javaex.msg property and set first; the trace
		// contents are added afterwards.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJInvalidFormatEx jEx = new AcsJInvalidFormatEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Reason</code> is a string containing an explanation about 
	 * what failed while parsing.
	 * @param Reason 
	 */
	public void setReason(String Reason)
	{
		// A null reason becomes the literal text "null" through concatenation with "".
		setProperty("Reason", Reason+"");
	}

	/**
	 * <code>Reason</code> is a string containing an explanation about 
	 * what failed while parsing.
	 * @return Reason 
	 */
	public String getReason()
	{
		// Returns the stored text as is, with no parsing, so it never throws
		// NumberFormatException.
		return getProperty("Reason");
	}
}
