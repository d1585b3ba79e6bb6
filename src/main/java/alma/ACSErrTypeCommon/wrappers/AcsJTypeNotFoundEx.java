package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.TypeNotFoundEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA TypeNotFoundEx. It defines no properties of its own.
 */
public class AcsJTypeNotFoundEx extends AcsJACSErrTypeCommonEx
{
    public AcsJTypeNotFoundEx(){
        super();
    }

    public AcsJTypeNotFoundEx(String desc){
        super(desc);
    }

    public AcsJTypeNotFoundEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJTypeNotFoundEx(Throwable previous){
        // Only the cause is recorded; the description is null.
        super(null, previous);
    }

    public AcsJTypeNotFoundEx(ErrorTrace et){
        super(et);
    }

    public AcsJTypeNotFoundEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Type Not Found";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so subclasses keep code 11.
        return 11;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to TypeNotFoundEx
     */
    @Override
    public UserException toCorbaException() {
        return toTypeNotFoundEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public TypeNotFoundEx toTypeNotFoundEx() {
        ErrorTrace et = this.getErrorTrace();
        // The CORBA exception receives only this exception's error trace.
        return new TypeNotFoundEx(et);
    }
    
    /**
     * Generates a proper Java exception from an TypeNotFoundEx
     * trasmitted by the CORBA layer
     *  
     * @param ex TypeNotFoundEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJTypeNotFoundEx fromTypeNotFoundEx(TypeNotFoundEx ex) {
        // A null ex fails here when errorTrace is read.
        ErrorTrace et = ex.errorTrace;
		// Any message stored under "javaex.msg" becomes the description.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJTypeNotFoundEx ret = new AcsJTypeNotFoundEx(s);
        // Done after construction, because the conversion fills the new instance from the trace.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

}
