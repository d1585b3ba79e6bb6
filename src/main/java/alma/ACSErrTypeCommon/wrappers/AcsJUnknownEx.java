package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.UnknownEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA UnknownEx, with no properties of its own.
 */
public class AcsJUnknownEx extends AcsJACSErrTypeCommonEx
{
    public AcsJUnknownEx(){
        super();
    }

    public AcsJUnknownEx(String desc){
        super(desc);
    }

    public AcsJUnknownEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJUnknownEx(Throwable previous){
        // Cause only; the description is null.
        super(null, previous);
    }

    public AcsJUnknownEx(ErrorTrace et){
        super(et);
    }

    public AcsJUnknownEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Unknown Error";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so code 3 cannot change in subclasses.
        return 3;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to UnknownEx
     */
    @Override
    public UserException toCorbaException() {
        return toUnknownEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public UnknownEx toUnknownEx() {
        ErrorTrace et = this.getErrorTrace();
        // Only the error trace is passed to the CORBA exception.
        return new UnknownEx(et);
    }
    
    /**
     * Generates a proper Java exception from an UnknownEx
     * trasmitted by the CORBA layer
     *  
     * @param ex UnknownEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJUnknownEx fromUnknownEx(UnknownEx ex) {
        // A null ex throws here.
        ErrorTrace et = ex.errorTrace;
		// The "javaex.msg" property supplies the description.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJUnknownEx ret = new AcsJUnknownEx(s);
        // Follows construction, since it fills the instance created above.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

}
