package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidResolutionEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidResolutionEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidResolutionEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidResolutionEx</code>. 
	 */
	public AcsJInvalidResolutionEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidResolutionEx</code> with a given message. 
	 */
	public AcsJInvalidResolutionEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidResolutionEx</code> with a given message and cause. 
	 */
	public AcsJInvalidResolutionEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidResolutionEx</code>, without a message.
	 */
	public AcsJInvalidResolutionEx(Throwable previous)
	{
		// No message is given; the caught exception is kept as the cause.
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidResolutionEx</code> with an error trace entry. 
	 */
	public AcsJInvalidResolutionEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidResolutionEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidResolutionEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
		// Same text as InvalidModeEx. Only error code 1 versus 2 tells the two apart.
		return "configuration parameters do not map to any valid mode";
	}

	/**
	 * Returns the id value from the ErrorCode enumeration in the IDL.
	 * This value is incorporated into the full error type code 
	 * in <code>errType</code>. 
	 */
	@Override
	protected final int getErrorCode()
	{
		// Error code 1. With type 27500 this is (27500, 1) and must agree with the IDL ErrorCode
		// enumeration.
		return 1;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Returns InvalidResolutionEx rather than the module-wide exception, so clients can catch
		// it separately from InvalidModeEx.
		return toInvalidResolutionEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidResolutionEx toInvalidResolutionEx()
	{
		ErrorTrace et = getErrorTrace();
		// Every parameter set below travels to the client only inside this error trace.
		InvalidResolutionEx ex = new InvalidResolutionEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidResolutionEx fromInvalidResolutionEx(InvalidResolutionEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		// The message is restored from javaex.msg first; the trace is then merged into the new
		// exception.
		AcsJInvalidResolutionEx jEx = new AcsJInvalidResolutionEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>ResolutionHz</code> is the requested resolution in Hz.
	 * @param ResolutionHz 
	 */
	public void setResolutionHz(double ResolutionHz)
	{
		// Stored via Double.toString; for example, 15625.0 becomes "15625.0" and getResolutionHz
		// parses it back exactly.
		setProperty("ResolutionHz", ResolutionHz+"");
	}

	/**
	 * <code>ResolutionHz</code> is the requested resolution in Hz.
	 * @return ResolutionHz 
	 */
	public double getResolutionHz()
			throws NumberFormatException
	{
		// Throws NumberFormatException if the stored text is not numeric.
		return Double.parseDouble(getProperty("ResolutionHz"));
	}

	/**
	 * <code>Channels</code> is the requested number of channels.
	 * @param Channels 
	 */
	public void setChannels(int Channels)
	{
		// Stored as decimal text; for example, 8192 becomes "8192".
		setProperty("Channels", Channels+"");
	}

	/**
	 * <code>Channels</code> is the requested number of channels.
	 * @return Channels 
	 */
	public int getChannels()
	{
		// Throws NumberFormatException if the stored text is not a decimal int.
		return Integer.parseInt(getProperty("Channels"));
	}

	/**
	 * <code>Bits</code> is the requested number of quantization bits.
	 * @param Bits 
	 */
	public void setBits(String Bits)
	{
		// Kept as text, never parsed; a null argument is stored as "null".
		setProperty("Bits", Bits+"");
	}

	/**
	 * <code>Bits</code> is the requested number of quantization bits.
	 * @return Bits 
	 */
	public String getBits()
	{
		return getProperty("Bits");
	}

	/**
	 * <code>OverSampled</code> is the requested oversampling setting. 
	 * @param OverSampled 
	 */
	public void setOverSampled(String OverSampled)
	{
		// Plain text like Bits; null becomes "null".
		setProperty("OverSampled", OverSampled+"");
	}

	/**
	 * <code>OverSampled</code> is the requested oversampling setting. 
	 * @return OverSampled 
	 */
	public String getOverSampled()
	{
		return getProperty("OverSampled");
	}

	/**
	 * <code>PolarizationProducts</code> is the requested polarization products.
	 * @param PolarizationProducts 
	 */
	public void setPolarizationProducts(String PolarizationProducts)
	{
		// Plain text; null becomes "null".
		setProperty("PolarizationProducts", PolarizationProducts+"");
	}

	/**
	 * <code>PolarizationProducts</code> is the requested polarization products.
	 * @return PolarizationProducts 
	 */
	public String getPolarizationProducts()
	{
		return getProperty("PolarizationProducts");
	}

	/**
	 * <code>Fraction</code> is the requested fraction.
	 * @param Fraction 
	 */
	public void setFraction(String Fraction)
	{
		// Fraction is kept as a string, not a number, so no numeric check is made on set or get.
		setProperty("Fraction", Fraction+"");
	}

	/**
	 * <code>Fraction</code> is the requested fraction.
	 * @return Fraction 
	 */
	public String getFraction()
	{
		return getProperty("Fraction");
	}
}
