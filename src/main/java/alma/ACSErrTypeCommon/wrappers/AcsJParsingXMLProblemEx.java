package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.ParsingXMLProblemEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA ParsingXMLProblemEx. The offending XML is kept as the "XML"
 * property.
 */
public class AcsJParsingXMLProblemEx extends AcsJACSErrTypeCommonEx
{
    public AcsJParsingXMLProblemEx(){
        super();
    }

    public AcsJParsingXMLProblemEx(String desc){
        super(desc);
    }

    public AcsJParsingXMLProblemEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJParsingXMLProblemEx(Throwable previous){
        // Records the cause with a null description.
        super(null, previous);
    }

    public AcsJParsingXMLProblemEx(ErrorTrace et){
        super(et);
    }

    public AcsJParsingXMLProblemEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Problem with parsin XML";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final, so every instance and subclass reports code 24.
        return 24;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to ParsingXMLProblemEx
     */
    @Override
    public UserException toCorbaException() {
        return toParsingXMLProblemEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public ParsingXMLProblemEx toParsingXMLProblemEx() {
        ErrorTrace et = this.getErrorTrace();
        // The CORBA exception is built from the error trace alone.
        return new ParsingXMLProblemEx(et);
    }
    
    /**
     * Generates a proper Java exception from an ParsingXMLProblemEx
     * trasmitted by the CORBA layer
     *  
     * @param ex ParsingXMLProblemEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJParsingXMLProblemEx fromParsingXMLProblemEx(ParsingXMLProblemEx ex) {
        // A null ex throws a NullPointerException here.
        ErrorTrace et = ex.errorTrace;
		// The description comes from the trace's "javaex.msg" property.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJParsingXMLProblemEx ret = new AcsJParsingXMLProblemEx(s);
        // Applied after construction, since it writes into the instance made above.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

    // set and get property "XML"
    public void setXML(String XML) { this.setProperty("XML", ""+XML); }
    /**
     * A null given to setXML is stored as "null" by the string concatenation and returned that
     * way.
     */
    public String getXML() { return this.getProperty("XML"); }

}
