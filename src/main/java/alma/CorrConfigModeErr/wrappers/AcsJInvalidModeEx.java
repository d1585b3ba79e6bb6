package alma.CorrConfigModeErr.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.CorrConfigModeErr.InvalidModeEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java wrapper class generated for the InvalidModeEx Exception,
 * to simplify using Exception with a rich error trace in ACS. 
 */
@SuppressWarnings("serial")
public class AcsJInvalidModeEx extends AcsJCorrConfigModeErrEx
{
	/**
	 * Creates an empty <code>AcsJInvalidModeEx</code>. 
	 */
	public AcsJInvalidModeEx()
	{
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidModeEx</code> with a given message. 
	 */
	public AcsJInvalidModeEx(String message)
	{
		super(message);
	}

	/**
	 * Overloaded constructor to create a new 
	 * <code>AcsJInvalidModeEx</code> with a given message and cause. 
	 */
	public AcsJInvalidModeEx(String message, Throwable previous)
	{
		super(message, previous);
	}

	/**  
	 * Overloaded constructor to wrap a caught exception in an 
	 * 	<code>AcsJInvalidModeEx</code>, without a message.
	 */
	public AcsJInvalidModeEx(Throwable previous)
	{
		super(null, previous);
	}

	/**
	 * Creates an <code>AcsJInvalidModeEx</code> with an error trace entry. 
	 */
	public AcsJInvalidModeEx(ErrorTrace et)
	{
		super(et);
	}

	/**
	 * Creates an <code>AcsJInvalidModeEx</code> with a message and an 
	 * error trace entry. 
	 * @param et CORBA ErrorTrace
	 */
	public AcsJInvalidModeEx(String message, ErrorTrace et)
	{
		super(message, et);
	}

	/**
	 * Returns the short description of this exception.
	 */
	@Override
	public String getShortDescription() 
	{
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
		// Error code 2; with the base type it forms (27500, 2), the value the IDL enumeration must
		// hold.
		return 2;
	}

	/**
	 * Turns this Java user exception into a CORBA user exception. 
	 * @see alma.acs.exceptions.AcsJException#toCorbaException()
	 */
	@Override
	public UserException toCorbaException() 
	{
		// Converts to InvalidModeEx so the client receives this exact type instead of the
		// module-wide exception.
		return toInvalidModeEx();
	}

	/**
	 * Converts thus wrapped Java exception into the CORBA IDL exception.
	 * This is useful when implementing the CORBA method interface, 
	 * because it allows to thrown the CORBA user exception to clients.
	 */
	public InvalidModeEx toInvalidModeEx()
	{
		ErrorTrace et = getErrorTrace();
		// All the requested parameters below reach the client only through this trace.
		InvalidModeEx ex = new InvalidModeEx(et);
		return ex;
	}

	/**
	 * Converts a CORBA IDL exception into 
	 * the corresponding Java exception type. 
	 * This is useful when client code receives a 
	 * CORBA exception from the server and wants to get a rich Java type.
	 */
	public static AcsJInvalidModeEx fromInvalidModeEx(InvalidModeEx idlEx) 
	{
		ErrorTrace et = idlEx.errorTrace;
		String message;
		// The message comes from the trace's javaex.msg entry and is set before the trace is
		// copied in.
		message = ErrorTraceManipulator.getProperty(et, "javaex.msg");
		AcsJInvalidModeEx jEx = new AcsJInvalidModeEx(message);
		CorbaExceptionConverter.convertErrorTraceToJavaException(et, jEx);
		return jEx;
	}

	/**
	 * <code>BandwidthMHz</code> is the requested bandwidth in MHz.
	 * @param BandwidthMHz 
	 */
	public void setBandwidthMHz(double BandwidthMHz)
	{
		// Kept as Double.toString text; for example, 1875.0 is stored as "1875.0" and parses back
		// exactly.
		setProperty("BandwidthMHz", BandwidthMHz+"");
	}

	/**
	 * <code>BandwidthMHz</code> is the requested bandwidth in MHz.
	 * @return BandwidthMHz 
	 */
	public double getBandwidthMHz()
			throws NumberFormatException
	{
		// Throws NumberFormatException if the stored text is not numeric.
		return Double.parseDouble(getProperty("BandwidthMHz"));
	}

	/**
	 * <code>Channels</code> is the requested number of channels.
	 * @param Channels 
	 */
	public void setChannels(int Channels)
	{
		// Stored as decimal text; for example, 4096 becomes "4096".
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
		// Bits is kept as text, not a number, so its getter never parses; a null argument is
		// stored as "null".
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
		// Stored as plain text like Bits, with null turned into "null".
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
		// Stored as plain text, with null turned into "null".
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
	 * <code>FilterMode</code> is the requested configuration for the filter mode.
	 * @param FilterMode 
	 */
	public void setFilterMode(String FilterMode)
	{
		// Stored as plain text; a null filter mode becomes "null".
		setProperty("FilterMode", FilterMode+"");
	}

	/**
	 * <code>FilterMode</code> is the requested configuration for the filter mode.
	 * @return FilterMode 
	 */
	public String getFilterMode()
	{
		return getProperty("FilterMode");
	}
}
