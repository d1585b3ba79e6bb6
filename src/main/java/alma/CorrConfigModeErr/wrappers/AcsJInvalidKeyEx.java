package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidKeyEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidKeyEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidKeyEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidKeyEx</code>. 
	 */
	public AcsJInvalidKeyEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidKeyEx</code> with a given message. 
	 */
	public AcsJInvalidKeyEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidKeyEx</code> with a given message and cause. 
	 */
	public AcsJInvalidKeyEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidKeyEx</code>, without a message.
	 */
	public AcsJInvalidKeyEx(Throwable previous)
	{
		// No message is passed; the caught exception is kept as the previous link.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidKeyEx</code> with an error trace entry. 
	 */
	public AcsJInvalidKeyEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidKeyEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidKeyEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "given key is not present in modes table";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 3; the exception is (27500, 3) and must stay equal to the IDL enumeration
		// value.
		return 3;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Returns InvalidKeyEx itself so remote callers can catch the missing-key case
		// specifically.
		return toInvalidKeyEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidKeyEx toInvalidKeyEx()
	{
		ErrorTrace et = getErrorTrace();
		// The key is delivered only through the trace, which is the single field of the IDL
		// exception.
		InvalidKeyEx ex = new InvalidKeyEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidKeyEx fromInvalidKeyEx(InvalidKeyEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message is restored from javaex.msg before the rest of the trace is merged into the
		// Java exception.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJInvalidKeyEx jEx = new AcsJInvalidKeyEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Key</code> is the key that is not present in the modes table.
	 * @param Key 
	 */
	public void setKey(int Key)
	{
		// Stored as decimal text; for example, setKey(-3) stores "-3".
		setProperty("Key", Key+"");
	}

	/**
	 * <code>Key</code> is the key that is not present in the modes table.
	 * @return Key 
	 */
	public int getKey()
	{
		// Throws NumberFormatException if the stored text is not a valid int.
		return Integer.parseInt(getProperty("Key"));
	}
}
