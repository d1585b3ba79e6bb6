package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.StdExceptionEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA StdExceptionEx. The text of the caught exception is kept as the
 * "What" property.
 */
public class AcsJStdExceptionEx extends AcsJACSErrTypeCommonEx
{
    public AcsJStdExceptionEx(){
        super();
    }

    public AcsJStdExceptionEx(String desc){
        super(desc);
    }

    public AcsJStdExceptionEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJStdExceptionEx(Throwable previous){
        // Cause only, with a null description.
        super(null, previous);
    }

    public AcsJStdExceptionEx(ErrorTrace et){
        super(et);
    }

    public AcsJStdExceptionEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "std::exception caught";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so code 25 cannot be overridden.
        return 25;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to StdExceptionEx
     */
    @Override
    public UserException toCorbaException() {
        return toStdExceptionEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public StdExceptionEx toStdExceptionEx() {
        ErrorTrace et = this.getErrorTrace();
        // The error trace is the only thing passed to the CORBA exception.
        return new StdExceptionEx(et);
    }
    
    /**
     * Generates a proper Java exception from an StdExceptionEx
     * trasmitted by the CORBA layer
     *  
     * @param ex StdExceptionEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJStdExceptionEx fromStdExceptionEx(StdExceptionEx ex) {
        // ex must be non-null, because its field is read directly.
        ErrorTrace et = ex.errorTrace;
		// The description is taken from "javaex.msg" in the received trace.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJStdExceptionEx ret = new AcsJStdExceptionEx(s);
        // Must follow construction, since it completes the instance created above.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

    // set and get property "What"
    public void setWhat(String What) { this.setProperty("What", ""+What); }
    /**
     * setWhat(null) stores "null", and that string is what this returns.
     */
    public String getWhat() { return this.getProperty("What"); }

}
