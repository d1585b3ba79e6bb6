package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.ACSErrTypeCommonEx;
import alma.acs.exceptions.AcsJException;

/**
 * The superclass for all exceptions belonging to the ALMA common error system.
 * Corresponding class in IDL is alma.ACSErrTypeCommon
 */
public abstract class AcsJACSErrTypeCommonEx extends AcsJException
{
    /**
     * Construct an (empty) instance of this class.
     * It can be configured with setters like {@link #setProperty(String, String)} etc.
     * It will show up in the CORBA completion info by
     * its class name and short description.
     */
    public AcsJACSErrTypeCommonEx()
    {
        // Short description and error trace building are left to AcsJException.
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
    public AcsJACSErrTypeCommonEx(String shortDescription)
    {
        // The given text overrides the subclass default description in the error trace.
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
    public AcsJACSErrTypeCommonEx(String shortDesc, Throwable t)
    {
        // The cause is kept so it can be carried into the error trace.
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
    public AcsJACSErrTypeCommonEx(Throwable t)
    {
        // A null description lets the cause's toString() become the short description, as the
        // Javadoc states.
        super(null, t);
    }

    /**
     * Construct an instance of this class
     * with the details from a received IDL error trace.
     * Such an exception can be transformed to a CORBA system exception 
     * and subsequently thrown up through CORBA layers.
     * @param errorTrace The IDL error trace that was received form a remote CORBA call.
     */
    public AcsJACSErrTypeCommonEx(ErrorTrace ErrorTrace)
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
    public AcsJACSErrTypeCommonEx(String shortDescription, ErrorTrace ErrorTrace)
    {
        // Both the received trace and the given description are passed on.
        super(shortDescription, ErrorTrace);
    }

    /**
     * {@inheritDoc}
     */
    protected final int getErrorType()
    {
        // Error type 10 is shared by every subclass; together with getErrorCode it identifies the
        // error in the trace, so it must not change.
        return 10;
    }

    
    /**
     * Converts this Java ACS exception into a corresponding IDL generated exception object.
     * Should be implemented once at the <i>direct</i> child level of <code>AcsJACSErrTypeCommonEx</code>.
     * For deeper levels, simply override {@link #toCorbaException()} by a covariant return type.
     * @return ACSErrTypeCommonEx
     * @see AcsJACSErrTypeCommonEx 
     */
    public ACSErrTypeCommonEx toACSErrTypeCommonEx()
    {
        // The trace is built at call time, so properties set before this call are included.
        ErrorTrace et = getErrorTrace();
        return new ACSErrTypeCommonEx(et);
    }
}
