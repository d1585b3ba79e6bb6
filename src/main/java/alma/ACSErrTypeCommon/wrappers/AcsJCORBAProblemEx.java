package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.CORBAProblemEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Used when a (more or less) exceptional condition has arisen in processing or passing on CORBA related requests.
 * Corresponding class in IDL is alma.ACSErrTypeCommon.CORBAProblemEx.
 */
public class AcsJCORBAProblemEx extends AcsJACSErrTypeCommonEx
{
    /**
     * Construct an (empty) instance of this class.
     * It can be configured with setters like {@link #setProperty(String, String)} etc.
     * It will show up in the CORBA completion info by
     * its class name and short description.
     */
    public AcsJCORBAProblemEx()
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
    public AcsJCORBAProblemEx(String shortDescription)
    {
        // The given text overrides "CORBA Problem" as the short description.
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
    public AcsJCORBAProblemEx(String shortDesc, Throwable t)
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
    public AcsJCORBAProblemEx(Throwable t)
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
    public AcsJCORBAProblemEx(ErrorTrace ErrorTrace)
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
    public AcsJCORBAProblemEx(String shortDescription, ErrorTrace ErrorTrace)
    {
        // Both the received trace and the given description are passed on.
        super(shortDescription, ErrorTrace);
    }
    
    /** Returns "CORBA Problem" */
    public String getShortDescription()
    {
        return "CORBA Problem";
    }

    /** Returns 13 */
    protected final int getErrorCode()
    {
        // The code pairs with error type 10; changing it breaks matching against remote peers.
        return 13;
    }

    /**
     * {@inheritDoc}
     */
    public UserException toCorbaException()
    {
        // Covariant path used by the generic conversion to reach the matching IDL type.
        return toCORBAProblemEx();
    }

    /**
     * Converts this acsJava exception into IDL generated <code>CORBAProblemEx</code>.
     * @return CORBAProblemEx
     * @see AcsJACSErrTypeCommonEx 
     */
    public CORBAProblemEx toCORBAProblemEx()
    {
        // The trace is built now, so properties set later are not in the IDL exception.
        ErrorTrace et = getErrorTrace();
        return new CORBAProblemEx(et);
    }

    /**
     * Factory method for creating a new acsJava exception from an IDL-generated instance of a matching exception.
     * The new object will have the IDL stack trace information set.
     * @param ex An ACS CORBA IDL exception object. 
     * @return AcsJCORBAProblemEx
     */
    public static AcsJCORBAProblemEx fromCORBAProblemEx(CORBAProblemEx ex)
    {
        ErrorTrace et = ex.errorTrace;
        // Recovers the Java message stored under "javaex.msg" in the trace, if present.
        String shortDescription = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJCORBAProblemEx acsJEx = new AcsJCORBAProblemEx(shortDescription);
        // Copies the trace data onto the new exception after construction.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, acsJEx);
        return acsJEx;
    }

    /////////////////////////////////
    // Properties of the Ec
    // These can be seen here in this special convenience field accessors
    // or also in {@link AcsJACSErrTypeCommonEx#setProperty(String, String)} } etc. 
    /////////////////////////////////

    // Minor, number, optional, CORBA system exception minor code
    public void setMinor(int arg)
    {
        // Stored as decimal text, for example 5 becomes "5".
        setProperty("Minor", arg + "");
    }

    public int getMinor()
    {
        // parseInt throws NumberFormatException unless the stored text is a decimal int, so call
        // setMinor first.
        return Integer.parseInt(getProperty("Minor"));
    }

    // CompletionStatus, number, not-mandatory, CORBA system exception completion status
    public void setCompletionStatus(int arg)
    {
        // Stored as decimal text, like Minor.
        setProperty("CompletionStatus", arg + "");
    }

    public int getCompletionStatus()
    {
        // parseInt throws NumberFormatException unless CompletionStatus was set to a decimal int.
        return Integer.parseInt(getProperty("CompletionStatus"));
    }

    // Info, string, optional, Additional information, if available
    public void setInfo(String arg)
    {
        // A null argument is stored as "null".
        setProperty("Info", arg + "");
    }

    public String getInfo()
    {
        return getProperty("Info");
    }
}
