package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.OutOfBoundsEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA OutOfBoundsEx. It converts in both directions and keeps the limits
 * and the requested value as string properties.
 */
public class AcsJOutOfBoundsEx extends AcsJACSErrTypeCommonEx
{
    public AcsJOutOfBoundsEx(){
        super();
    }

    public AcsJOutOfBoundsEx(String desc){
        super(desc);
    }

    public AcsJOutOfBoundsEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJOutOfBoundsEx(Throwable previous){
        // Only the cause is recorded; the description is left null.
        super(null, previous);
    }

    public AcsJOutOfBoundsEx(ErrorTrace et){
        super(et);
    }

    public AcsJOutOfBoundsEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Out of bounds";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so no subclass can report a code other than 1.
        return 1;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to OutOfBoundsEx
     */
    @Override
    public UserException toCorbaException() {
        return toOutOfBoundsEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public OutOfBoundsEx toOutOfBoundsEx() {
        ErrorTrace et = this.getErrorTrace();
        // Only the error trace is handed to the CORBA exception.
        return new OutOfBoundsEx(et);
    }
    
    /**
     * Generates a proper Java exception from an OutOfBoundsEx
     * trasmitted by the CORBA layer
     *  
     * @param ex OutOfBoundsEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJOutOfBoundsEx fromOutOfBoundsEx(OutOfBoundsEx ex) {
        // ex must not be null, since its errorTrace field is read directly.
        ErrorTrace et = ex.errorTrace;
		// The message stored under "javaex.msg" becomes the description of the new Java exception.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJOutOfBoundsEx ret = new AcsJOutOfBoundsEx(s);
        // This must come after construction, because the conversion fills in the instance just
        // created.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

    // set and get property "MinValue"
    public void setMinValue(String MinValue) { this.setProperty("MinValue", ""+MinValue); }
    /**
     * The setter prefixes an empty string, so a null argument is stored and read back as the text
     * "null".
     */
    public String getMinValue() { return this.getProperty("MinValue"); }
    // set and get property "MaxValue"
    public void setMaxValue(String MaxValue) { this.setProperty("MaxValue", ""+MaxValue); }
    public String getMaxValue() { return this.getProperty("MaxValue"); }
    // set and get property "RequestedValue"
    public void setRequestedValue(String RequestedValue) { this.setProperty("RequestedValue", ""+RequestedValue); }
    public String getRequestedValue() { return this.getProperty("RequestedValue"); }

}
