package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.TypeNotSupportedEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA TypeNotSupportedEx. It carries no extra properties.
 */
public class AcsJTypeNotSupportedEx extends AcsJACSErrTypeCommonEx
{
    public AcsJTypeNotSupportedEx(){
        super();
    }

    public AcsJTypeNotSupportedEx(String desc){
        super(desc);
    }

    public AcsJTypeNotSupportedEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJTypeNotSupportedEx(Throwable previous){
        // Keeps the cause and passes a null description.
        super(null, previous);
    }

    public AcsJTypeNotSupportedEx(ErrorTrace et){
        super(et);
    }

    public AcsJTypeNotSupportedEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Type Not Supported";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final; code 12 stays fixed for this type and any subclass.
        return 12;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to TypeNotSupportedEx
     */
    @Override
    public UserException toCorbaException() {
        return toTypeNotSupportedEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public TypeNotSupportedEx toTypeNotSupportedEx() {
        ErrorTrace et = this.getErrorTrace();
        // Only the error trace is carried over into the CORBA exception.
        return new TypeNotSupportedEx(et);
    }
    
    /**
     * Generates a proper Java exception from an TypeNotSupportedEx
     * trasmitted by the CORBA layer
     *  
     * @param ex TypeNotSupportedEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJTypeNotSupportedEx fromTypeNotSupportedEx(TypeNotSupportedEx ex) {
        // ex may not be null, since its errorTrace field is accessed directly.
        ErrorTrace et = ex.errorTrace;
		// The description is read back from the trace's "javaex.msg" property.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJTypeNotSupportedEx ret = new AcsJTypeNotSupportedEx(s);
        // Comes after construction, because it completes the instance just made.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

}
