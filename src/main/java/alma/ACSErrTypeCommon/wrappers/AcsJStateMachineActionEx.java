package alma.ACSErrTypeCommon.wrappers;

import alma.ACSErr.ErrorTrace;
import alma.ACSErrTypeCommon.StateMachineActionEx;
import alma.acs.exceptions.CorbaExceptionConverter;
import alma.acs.exceptions.ErrorTraceManipulator;

import org.omg.CORBA.UserException;

/**
 * Java-side form of the CORBA StateMachineActionEx. The failing action and its context are kept as
 * properties.
 */
public class AcsJStateMachineActionEx extends AcsJACSErrTypeCommonEx
{
    public AcsJStateMachineActionEx(){
        super();
    }

    public AcsJStateMachineActionEx(String desc){
        super(desc);
    }

    public AcsJStateMachineActionEx(String desc, Throwable previous){
        super(desc, previous);
    }

    public AcsJStateMachineActionEx(Throwable previous){
        // The cause is kept, but no description is given.
        super(null, previous);
    }

    public AcsJStateMachineActionEx(ErrorTrace et){
        super(et);
    }

    public AcsJStateMachineActionEx(String desc,ErrorTrace et){
        super(desc,et);
    }

    //Return the text short description
    public String getShortDescription(){
        return "Error in state machine action.";
    }

    //Return the error code
    protected final int getErrorCode(){
        // Final: code 15 is fixed for this type and its subclasses.
        return 15;
    }

    /**
     * Return the CORBA user exception equivalent to this exception. 
     * @return  can be safely casted to StateMachineActionEx
     */
    @Override
    public UserException toCorbaException() {
        return toStateMachineActionEx();
    }
    
    /**
     * Return the CORBA exception equivalent to this exception. 
     */
    public StateMachineActionEx toStateMachineActionEx() {
        ErrorTrace et = this.getErrorTrace();
        // Only this exception's error trace goes into the CORBA exception.
        return new StateMachineActionEx(et);
    }
    
    /**
     * Generates a proper Java exception from an StateMachineActionEx
     * trasmitted by the CORBA layer
     *  
     * @param ex StateMachineActionEx received by the CORBA layer
     * @return the Java implementation of the AcsJ side of AcsEx
     */
    public static AcsJStateMachineActionEx fromStateMachineActionEx(StateMachineActionEx ex) {
        // ex must not be null; reading its errorTrace throws otherwise.
        ErrorTrace et = ex.errorTrace;
		// The message saved under "javaex.msg" becomes the new exception's description.
		String s = ErrorTraceManipulator.getProperty(et, "javaex.msg");
        AcsJStateMachineActionEx ret = new AcsJStateMachineActionEx(s);
        // Runs once the instance exists, because it fills that instance from the received trace.
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, ret);
        return ret;        
    }
    

    // set and get property "Action"
    public void setAction(String Action) { this.setProperty("Action", ""+Action); }
    /**
     * Because the setter concatenates with "", a null action reads back as the string "null".
     */
    public String getAction() { return this.getProperty("Action"); }
    // set and get property "Context"
    public void setContext(String Context) { this.setProperty("Context", ""+Context); }
    /**
     * A null context is likewise stored and returned as "null".
     */
    public String getContext() { return this.getProperty("Context"); }

}
