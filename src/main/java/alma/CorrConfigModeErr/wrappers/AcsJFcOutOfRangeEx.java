package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.FcOutOfRangeEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the FcOutOfRangeEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJFcOutOfRangeEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJFcOutOfRangeEx</code>. 
	 */
	public AcsJFcOutOfRangeEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJFcOutOfRangeEx</code> with a given message. 
	 */
	public AcsJFcOutOfRangeEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJFcOutOfRangeEx</code> with a given message and cause. 
	 */
	public AcsJFcOutOfRangeEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJFcOutOfRangeEx</code>, without a message.
	 */
	public AcsJFcOutOfRangeEx(Throwable previous)
	{
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJFcOutOfRangeEx</code> with an error trace entry. 
	 */
	public AcsJFcOutOfRangeEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJFcOutOfRangeEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJFcOutOfRangeEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		return "frequency center makes the effective bandwidth to clip";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 11; the full identity is (27500, 11). It must match the IDL ErrorCode
		// enumeration.
		return 11;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Returns FcOutOfRangeEx itself rather than the module-wide exception, so the precise type
		// reaches CORBA clients.
		return toFcOutOfRangeEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public FcOutOfRangeEx toFcOutOfRangeEx()
	{
		ErrorTrace et = getErrorTrace();
		// Key, Fc and EffectiveBandwidth travel only through the error trace, since that is all
		// the IDL exception holds.
		FcOutOfRangeEx ex = new FcOutOfRangeEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJFcOutOfRangeEx fromFcOutOfRangeEx(FcOutOfRangeEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message is recovered from the trace's javaex.msg entry and set before the trace is
		// copied.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJFcOutOfRangeEx jEx = new AcsJFcOutOfRangeEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>Key</code> is the integer identifying a mode in a table.
	 * @param Key 
	 */
	public void setKey(int Key)
	{
		// Stored as decimal text; for example, setKey(42) stores "42" and getKey parses it back to
		// 42.
		setProperty("Key", Key+"");
	}

	/**
	 * <code>Key</code> is the integer identifying a mode in a table.
	 * @return Key 
	 */
	public int getKey()
	{
		// Throws NumberFormatException if the stored text is not a decimal int.
		return Integer.parseInt(getProperty("Key"));
	}

	/**
	 * <code>Fc</code> is the desired frequency center.
	 * @param Fc 
	 */
	public void setFc(double Fc)
	{
		// Double.toString output parses back to the same double; for example, 2.0E9 is stored as
		// "2.0E9".
		setProperty("Fc", Fc+"");
	}

	/**
	 * <code>Fc</code> is the desired frequency center.
	 * @return Fc 
	 */
	public double getFc()
			throws NumberFormatException
	{
		// Throws NumberFormatException when the stored text is not a number.
		return Double.parseDouble(getProperty("Fc"));
	}

	/**
	 * <code>EffectiveBandwidth</code> is the effective bandwidth.
	 * @param EffectiveBandwidth 
	 */
	public void setEffectiveBandwidth(double EffectiveBandwidth)
	{
		// Same text form as Fc; for example, 1.875E9 is stored as "1.875E9" and parses back
		// exactly.
		setProperty("EffectiveBandwidth", EffectiveBandwidth+"");
	}

	/**
	 * <code>EffectiveBandwidth</code> is the effective bandwidth.
	 * @return EffectiveBandwidth 
	 */
	public double getEffectiveBandwidth()
			throws NumberFormatException
	{
		return Double.parseDouble(getProperty("EffectiveBandwidth"));
	}
}
