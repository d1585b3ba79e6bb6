package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.CannotLoadEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Used when a library or other shared artifact could not be loaded/linked/resolved.
 * Corresponding class in IDL is alma.ACSErrTypeCommon.CannotLoadEx.
 */
public class AcsJCannotLoadEx extends AcsJACSErrTypeCommonEx
{
    /**
     * Construct an (empty) instance of this class.
     * It can be configured with setters like {@link #setProperty(String, String)} etc.
     * It will show up in the CORBA completion info by
     * its class name and short description.
     */
    public AcsJCannotLoadEx()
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
    public AcsJCannotLoadEx(String shortDescription)
    {
        // The given text overrides "Can not load error" as the short description.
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
    public AcsJCannotLoadEx(String shortDesc, Throwable t)
    {
        // The cause, such as a linkage or class loading error, is wrapped into the error trace.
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
    public AcsJCannotLoadEx(Throwable t)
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
    public AcsJCannotLoadEx(ErrorTrace ErrorTrace)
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
    public AcsJCannotLoadEx(String shortDescription, ErrorTrace ErrorTrace)
    {
        // Both the received trace and the given description are passed on.
        super(shortDescription, ErrorTrace);
    }
    
    /**
     * Returns "Can not load error".
     */
    public String getShortDescription()
    {
        return "Can not load error";
    }

    /**
     * Returns 23.
     */
    protected final int getErrorCode()
    {
        // The code pairs with error type 10; changing it breaks matching against remote peers.
        return 23;
    }

    /**
     * {@inheritDoc}
     */
    public UserException toCorbaException()
    {
        // Covariant path used by the generic conversion to reach the matching IDL type.
        return toCannotLoadEx();
    }

    /**
     * Converts this acsJava exception into IDL generated <code>CannotLoadEx</code>.
     * @return CannotLoadEx
     * @see AcsJACSErrTypeCommonEx 
     */
    public CannotLoadEx toCannotLoadEx()
    {
        // The trace is built now, so ObjectName must be set before converting.
        ErrorTrace et = getErrorTrace();
        return new CannotLoadEx(et);
    }

    /**
     * Factory method for creating a new acsJava exception from an IDL-generated instance of a matching exception.
     * The new object will have the IDL stack trace information set.
     * @param ex An ACS CORBA IDL exception object. 
     * @return AcsJCannotLoadEx
     */
    public static AcsJCannotLoadEx fromCannotLoadEx(CannotLoadEx ex)
    {
        ErrorTrace et = ex.errorTrace;
        // Recovers the Java message stored under "javaex.msg" in the trace, if present.
        String shortDescription = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJCannotLoadEx acsJEx = new AcsJCannotLoadEx(shortDescription);
        // Copies the trace data onto the new exception after construction.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, acsJEx);
        return acsJEx;
    }

    /////////////////////////////////
    // Properties of the Ec
    // These can be seen here in this special convenience field accessors
    // or also in {@link AcsJACSErrTypeCommonEx#setProperty(String, String)} } etc. 
    /////////////////////////////////

    // ObjectName, string, mandatory, Component access name for which access was not possible.
    public void setObjectName(String arg)
    {
        // ObjectName is declared mandatory, yet nothing here enforces it; a null argument is
        // stored as "null".
        setProperty("ObjectName", arg + "");
    }

    public String getObjectName()
    {
        return getProperty("ObjectName");
    }
}
