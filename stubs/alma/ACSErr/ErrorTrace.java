/*
 * Stand-in for the ACS framework's IDL struct alma.ACSErr.ErrorTrace (outside code, not served by
 * any registry): the error type, code, short description and name/value data of an error, as the
 * exception wrappers carry it between Java and CORBA.
 */
package alma.ACSErr;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ErrorTrace implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public int errorType;
    public int errorCode;
    public String shortDescription;
    public Map<String, String> data = new LinkedHashMap<String, String>();

    public ErrorTrace() {
    }

    public ErrorTrace(int errorType, int errorCode, String shortDescription, Map<String, String> data) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.shortDescription = shortDescription;
        this.data.putAll(data);
    }
}
