package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.AccessFileEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the AccessFileEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJAccessFileEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJAccessFileEx</code>. 
	 */
	public AcsJAccessFileEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJAccessFileEx</code> with a given message. 
	 */
	public AcsJAccessFileEx(String message)
	{
		// The message is passed up unchanged; the error type and code come from the overridden
		// getters.
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJAccessFileEx</code> with a given message and cause. 
	 */
	public AcsJAccessFileEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJAccessFileEx</code>, without a message.
	 */
	public AcsJAccessFileEx(Throwable previous)
	{
		// No message of its own; the caught exception is kept as the previous link of the trace.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJAccessFileEx</code> with an error trace entry. 
	 */
	public AcsJAccessFileEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJAccessFileEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJAccessFileEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "ascii modes file cannot be accessed";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Paired with the module's error type 27500, this exception is (27500, 5). It must stay
		// equal to the IDL ErrorCode value.
		return 5;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Returns the specific IDL type rather than the module-wide one, so CORBA clients can
		// catch AccessFileEx directly.
		return toAccessFileEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public AccessFileEx toAccessFileEx()
	{
		ErrorTrace et = getErrorTrace();
		// The IDL exception carries only the error trace, so anything a client needs must already
		// be in it.
		AccessFileEx ex = new AccessFileEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJAccessFileEx fromAccessFileEx(AccessFileEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message is read back from the trace's javaex.msg property and set before the rest of
		// the trace is copied in.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJAccessFileEx jEx = new AcsJAccessFileEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>FileName</code> is the name of the file that cannot be accessed.
	 * @param FileName 
	 */
	public void setFileName(String FileName)
	{
		// A null name is stored as the text "null", because string concatenation never yields
		// null.
		setProperty("FileName", FileName+"");
	}

	/**
	 * <code>FileName</code> is the name of the file that cannot be accessed.
	 * @return FileName 
	 */
	public String getFileName()
	{
		return getProperty("FileName");
	}
}
