/*
 * Stand-in for the ACS framework's alma.acs.exceptions.AcsJException (outside code): the checked
 * base of the typed error wrappers, with named properties and conversion to an error trace.
 */
package alma.acs.exceptions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.omg.CORBA.UserException;

import alma.ACSErr.ErrorTrace;

public abstract class AcsJException extends Exception {
    private static final long serialVersionUID = 1L;

    /** Trace property holding the Java message. */
    static final String MESSAGE_PROPERTY = "javaex.msg";

    /** Trace property holding the wrapped cause, as its toString(). */
    static final String CAUSE_PROPERTY = "javaex.cause";

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public AcsJException() {
        super();
    }

    public AcsJException(String message) {
        super(message);
    }

    public AcsJException(String message, Throwable cause) {
        super(message == null && cause != null ? cause.toString() : message, cause);
    }

    public AcsJException(ErrorTrace et) {
        this(et.data.get(MESSAGE_PROPERTY), et);
    }

    public AcsJException(String message, ErrorTrace et) {
        super(message);
        CorbaExceptionConverter.convertErrorTraceToJavaException(et, this);
    }

    protected abstract int getErrorType();

    protected abstract int getErrorCode();

    public String getShortDescription() {
        return getClass().getSimpleName();
    }

    public abstract UserException toCorbaException();

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public ErrorTrace getErrorTrace() {
        ErrorTrace et = new ErrorTrace(getErrorType(), getErrorCode(), getShortDescription(), properties);
        if (getMessage() != null) {
            et.data.put(MESSAGE_PROPERTY, getMessage());
        }
        if (getCause() != null) {
            et.data.put(CAUSE_PROPERTY, getCause().toString());
        }
        return et;
    }
}
