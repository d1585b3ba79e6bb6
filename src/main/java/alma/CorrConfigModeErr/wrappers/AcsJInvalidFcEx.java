package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidFcEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidFcEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidFcEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidFcEx</code>. 
	 */
	public AcsJInvalidFcEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidFcEx</code> with a given message. 
	 */
	public AcsJInvalidFcEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidFcEx</code> with a given message and cause. 
	 */
	public AcsJInvalidFcEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidFcEx</code>, without a message.
	 */
	public AcsJInvalidFcEx(Throwable previous)
	{
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidFcEx</code> with an error trace entry. 
	 */
	public AcsJInvalidFcEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidFcEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidFcEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "frequency center not an integer multiple of DDS step";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 10; with type 27500 it identifies this exception as (27500, 10), matching the
		// IDL enumeration.
		return 10;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Yields the specific InvalidFcEx so a client can tell it apart from FcOutOfRangeEx.
		return toInvalidFcEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidFcEx toInvalidFcEx()
	{
		ErrorTrace et = getErrorTrace();
		// Fc reaches the client only inside the error trace handed to the IDL exception.
		InvalidFcEx ex = new InvalidFcEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidFcEx fromInvalidFcEx(InvalidFcEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		// The message is built from javaex.msg before the trace is merged, so it is the first
		// thing set on the new exception.
		AcsJInvalidFcEx jEx = new AcsJInvalidFcEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Fc</code> is the desired frequency center.
	 * @param Fc 
	 */
	public void setFc(double Fc)
	{
		// Stored as text through Double.toString; for example, 3.0E9 becomes "3.0E9" and getFc
		// parses it back unchanged.
		setProperty("Fc", Fc+"");
	}

	/**
	 * <code>Fc</code> is the desired frequency center.
	 * @return Fc 
	 */
	public double getFc()
			throws NumberFormatException
	{
		// Throws NumberFormatException if the stored value is not numeric text.
		return Double.parseDouble(getProperty("Fc"));
	}
}
