package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.BadParameterEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Used when an invalid/inconsistent parameter value or value combination was received by some operation.
 * Corresponding class in IDL is alma.ACSErrTypeCommon.BadParameterEx.
 */
public class AcsJBadParameterEx extends AcsJACSErrTypeCommonEx
{
    /**
     * Construct an (empty) instance of this class.
     * It can be configured with setters like {@link #setProperty(String, String)} etc.
     * It will show up in the CORBA completion info by
     * its class name and short description.
     */
    public AcsJBadParameterEx()
    {
        // Short description and code come from the overrides below.
        super();
    }

    /**
     * Construct an (empty) instance of this class, providing an explicit
     * short description or (better) a set of properties (set them after construction)
     * that collectively informs about more details of the problem.
     * <p>
     * Once this exception propagates to the CORBA domain, the given <code>shortDesc</code>
     * will show up in the <code>completion.info</code> field
     * together with the automatically built error trace.
     * 
     * @param shortDescription Used as the short description when building the corresponding error trace.
     */
    public AcsJBadParameterEx(String shortDescription)
    {
        // The given text overrides "Bad parameter error" as the short description.
        super(shortDescription);
    }

    /**
     * Construct an instance of this class,
     * wrapping an underlying cause.
     * Such an exception can be transformed to a CORBA system exception 
     * and subsequently thrown up through CORBA layers.
     * 
     * @param shortDesc Used as the short description when building the corresponding error trace.
     * @param t The throwable that needs to be wrapped in this ACS exception.
     */
    public AcsJBadParameterEx(String shortDesc, Throwable t)
    {
        // The cause is wrapped and carried into the error trace.
        super(shortDesc, t);
    }

    /**
     * Construct an instance of this class,
     * wrapping an underlying cause.
     * Such an exception can be transformed to a CORBA system exception 
     * and subsequently thrown up through CORBA layers.
     * <p>
     * The throwable's {@link Throwable#toString()} will be used
     * as the short description when building the corresponding error trace.
     * 
     * @param t The throwable that needs to be wrapped in this ACS exception.
     */
    public AcsJBadParameterEx(Throwable t)
    {
        // A null description lets the cause's toString() become the short description.
        super(null, t);
    }

    /**
     * Construct an instance of this class
     * with the details from a received IDL error trace.
     * Such an exception can be transformed to a CORBA system exception 
     * and subsequently thrown up through CORBA layers.
     * @param errorTrace The IDL error trace that was received form a remote CORBA call.
     */
    public AcsJBadParameterEx(ErrorTrace ErrorTrace)
    {
        // Rebuilds the Java exception from a trace received over CORBA.
        super(ErrorTrace);
    }

    /**
     * Construct an instance of this class
     * with the details from a received IDL error trace,
     * additionally setting a short description
     * that will show up in the <code>completion.info</code> field.
     * Such an exception can be transformed to a CORBA system exception 
     * and subsequently thrown up through CORBA layers.
     * @param shortDescription Used as the short description when building the corresponding error trace.
     * @param errorTrace The IDL error trace that was received form a remote CORBA call.
     */
    public AcsJBadParameterEx(String shortDescription, ErrorTrace ErrorTrace)
    {
        // Both the received trace and the given description are passed on.
        super(shortDescription, ErrorTrace);
    }
    
    /**
     * Returns "Bad parameter error".
     */
    public String getShortDescription()
    {
        return "Bad parameter error";
    }

    /**
     * Returns 20.
     */
    protected final int getErrorCode()
    {
        // The code pairs with error type 10; changing it breaks matching against remote peers.
        return 20;
    }

    /**
     * {@inheritDoc}
     */
    public UserException toCorbaException()
    {
        // Covariant path used by the generic conversion to reach the matching IDL type.
        return toBadParameterEx();
    }

    /**
     * Converts this acsJava exception into IDL generated <code>BadParameterEx</code>.
     * @return BadParameterEx
     * @see AcsJACSErrTypeCommonEx 
     */
    public BadParameterEx toBadParameterEx()
    {
        // The trace is built now, so properties set after conversion are not in the IDL exception.
        ErrorTrace et = getErrorTrace();
        return new BadParameterEx(et);
    }

    /**
     * Factory method for creating a new acsJava exception from an IDL-generated instance of a matching exception.
     * The new object will have the IDL stack trace information set.
     * @param ex An ACS CORBA IDL exception object. 
     * @return AcsJBadParameterEx
     */
    public static AcsJBadParameterEx fromBadParameterEx(BadParameterEx ex)
    {
        ErrorTrace et = ex.errorTrace;
        // Recovers the Java message stored under "javaex.msg" in the trace, if present.
        String shortDescription = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJBadParameterEx acsJEx = new AcsJBadParameterEx(shortDescription);
        // Copies the trace data onto the new exception after construction, so it comes after the
        // short description.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, acsJEx);
        return acsJEx;
    }

    /////////////////////////////////
    // Properties of the Ec
    // These can be seen here in this special convenience field accessors
    // or also in {@link AcsJACSErrTypeCommonEx#setProperty(String, String)} } etc. 
    /////////////////////////////////

    // Parameter, string, optional, Description of the faulty parameter
    public void setParameter(String arg)
    {
        // Concatenation stores a null argument as the text "null" rather than omitting the
        // property.
        setProperty("Parameter", arg + "");
    }

    public String getParameter()
    {
        // Returns the stored text, which may be "null" if null was passed to the setter.
        return getProperty("Parameter");
    }

    // ParameterValue, string, optional, Value of the faulty parameter as passed in the request.
    public void setParameterValue(String arg)
    {
        // A null argument is stored as "null".
        setProperty("ParameterValue", arg + "");
    }

    public String getParameterValue()
    {
        return getProperty("ParameterValue");
    }

    // Reason, string, optional, Optional information about the reason for the error, hints etc
    public void setReason(String arg)
    {
        // A null argument is stored as "null".
        setProperty("Reason", arg + "");
    }

    public String getReason()
    {
        return getProperty("Reason");
    }
}
