package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidStokesParameterEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidStokesParameterEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidStokesParameterEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidStokesParameterEx</code>. 
	 */
	public AcsJInvalidStokesParameterEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidStokesParameterEx</code> with a given message. 
	 */
	public AcsJInvalidStokesParameterEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidStokesParameterEx</code> with a given message and cause. 
	 */
	public AcsJInvalidStokesParameterEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidStokesParameterEx</code>, without a message.
	 */
	public AcsJInvalidStokesParameterEx(Throwable previous)
	{
		// No message is given; the wrapped exception is kept as the previous link.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidStokesParameterEx</code> with an error trace entry. 
	 */
	public AcsJInvalidStokesParameterEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidStokesParameterEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidStokesParameterEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "the Stokes squence makes no sense";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 12; the full identity (27500, 12) must match the IDL enumeration.
		return 12;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Converts to InvalidStokesParameterEx so clients get the specific type, not the
		// module-wide one.
		return toInvalidStokesParameterEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidStokesParameterEx toInvalidStokesParameterEx()
	{
		ErrorTrace et = getErrorTrace();
		// Length and Detail reach the client only through the trace carried by the IDL exception.
		InvalidStokesParameterEx ex = new InvalidStokesParameterEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidStokesParameterEx fromInvalidStokesParameterEx(InvalidStokesParameterEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		// The message is rebuilt from the trace's javaex.msg property before the trace is copied
		// in.
		AcsJInvalidStokesParameterEx jEx = new AcsJInvalidStokesParameterEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Length</code> is the number of elements in the Stokes sequence.
	 * @param Length 
	 */
	public void setLength(int Length)
	{
		// Stored as decimal text; for example, a sequence of 4 elements is stored as "4".
		setProperty("Length", Length+"");
	}

	/**
	 * <code>Length</code> is the number of elements in the Stokes sequence.
	 * @return Length 
	 */
	public int getLength()
	{
		// Throws NumberFormatException if the stored text is not a decimal int.
		return Integer.parseInt(getProperty("Length"));
	}

	/**
	 * <code>Detail</code> is an optional description of what is being 
	 * done wrong.
	 * @param Detail 
	 */
	public void setDetail(String Detail)
	{
		// Detail is optional, but a null passed here is still stored, as the text "null".
		setProperty("Detail", Detail+"");
	}

	/**
	 * <code>Detail</code> is an optional description of what is being 
	 * done wrong.
	 * @return Detail 
	 */
	public String getDetail()
	{
		// Returns the stored text unparsed, so it never throws NumberFormatException.
		return getProperty("Detail");
	}
}
