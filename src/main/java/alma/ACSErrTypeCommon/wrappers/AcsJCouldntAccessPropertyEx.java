package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.CouldntAccessPropertyEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Used when access to the property of a component or similar entity failed.
 * Corresponding class in IDL is alma.ACSErrTypeCommon.CouldntAccessPropertyEx.
 */
public class AcsJCouldntAccessPropertyEx extends AcsJACSErrTypeCommonEx
{
    /**
     * Construct an (empty) instance of this class.
     * It can be configured with setters like {@link #setProperty(String, String)} etc.
     * It will show up in the CORBA completion info by
     * its class name and short description.
     */
    public AcsJCouldntAccessPropertyEx()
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
    public AcsJCouldntAccessPropertyEx(String shortDescription)
    {
        // The given text overrides "Property couldn't be accessed" as the short description.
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
    public AcsJCouldntAccessPropertyEx(String shortDesc, Throwable t)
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
    public AcsJCouldntAccessPropertyEx(Throwable t)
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
    public AcsJCouldntAccessPropertyEx(ErrorTrace ErrorTrace)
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
    public AcsJCouldntAccessPropertyEx(String shortDescription, ErrorTrace ErrorTrace)
    {
        // Both the received trace and the given description are passed on.
        super(shortDescription, ErrorTrace);
    }
    
    /**
     * Returns "Property couldn't be accessed".
     */
    public String getShortDescription()
    {
        return "Property couldn't be accessed";
    }

    /**
     * Returns 9.
     */
    protected final int getErrorCode()
    {
        // The code pairs with error type 10; changing it breaks matching against remote peers.
        return 9;
    }

    /**
     * {@inheritDoc}
     */
    public UserException toCorbaException()
    {
        // Covariant path used by the generic conversion to reach the matching IDL type.
        return toCouldntAccessPropertyEx();
    }

    /**
     * Converts this acsJava exception into IDL generated <code>CouldntAccessPropertyEx</code>.
     * @return CouldntAccessPropertyEx
     * @see AcsJACSErrTypeCommonEx 
     */
    public CouldntAccessPropertyEx toCouldntAccessPropertyEx()
    {
        // The trace is built now, so properties set later are not in the IDL exception.
        ErrorTrace et = getErrorTrace();
        return new CouldntAccessPropertyEx(et);
    }

    /**
     * Factory method for creating a new acsJava exception from an IDL-generated instance of a matching exception.
     * The new object will have the IDL stack trace information set.
     * @param ex An ACS CORBA IDL exception object. 
     * @return AcsJCouldntAccessPropertyEx
     */
    public static AcsJCouldntAccessPropertyEx fromCouldntAccessPropertyEx(CouldntAccessPropertyEx ex)
    {
        ErrorTrace et = ex.errorTrace;
        // Recovers the Java message stored under "javaex.msg" in the trace, if present.
        String shortDescription = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJCouldntAccessPropertyEx acsJEx = new AcsJCouldntAccessPropertyEx(shortDescription);
        // Copies the trace data onto the new exception after construction.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, acsJEx);
        return acsJEx;
    }

}
