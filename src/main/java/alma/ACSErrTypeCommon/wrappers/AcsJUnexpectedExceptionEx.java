package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.UnexpectedExceptionEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA UnexpectedExceptionEx. It adds no properties beyond those of its
 * base class.
 */
public class AcsJUnexpectedExceptionEx extends AcsJACSErrTypeCommonEx
{
    public AcsJUnexpectedExceptionEx(){
        super();
    }

    public AcsJUnexpectedExceptionEx(String desc){
        super(desc);
    }

    public AcsJUnexpectedExceptionEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJUnexpectedExceptionEx(Throwable previous){
        // The cause is stored without a description.
        super(null, previous);
    }

    public AcsJUnexpectedExceptionEx(ErrorTrace et){
        super(et);
    }

    public AcsJUnexpectedExceptionEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "An unexpected exception has been caught";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so every instance reports code 21.
        return 21;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to UnexpectedExceptionEx
     */
    @Override
    public UserException toCorbaException() {
        return toUnexpectedExceptionEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public UnexpectedExceptionEx toUnexpectedExceptionEx() {
        ErrorTrace et = this.getErrorTrace();
        // The CORBA exception is built from the error trace and nothing else.
        return new UnexpectedExceptionEx(et);
    }
    
    /**
     * Generates a proper Java exception from an UnexpectedExceptionEx
     * trasmitted by the CORBA layer
     *  
     * @param ex UnexpectedExceptionEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJUnexpectedExceptionEx fromUnexpectedExceptionEx(UnexpectedExceptionEx ex) {
        // Requires a non-null ex, since errorTrace is read straight from it.
        ErrorTrace et = ex.errorTrace;
		// The text under "javaex.msg" in the received trace becomes the description.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJUnexpectedExceptionEx ret = new AcsJUnexpectedExceptionEx(s);
        // Applied once the instance exists, because the conversion writes into it.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

}
