package alma.hla.runtime.obsprep.bo;

import java.util.HashMap;

/** The business objects that can be referred to, by entity id (and "#part id" for a part). */
public class ReferenceablesMap extends HashMap<String, IBusinessObject> {
    private static final long serialVersionUID = 1L;

    public static String key(String entityId, String partId) {
        // A null or empty part id gives the bare entity id. Example: ("E1", "p2") gives "E1#p2".
        return (partId == null || partId.isEmpty()) ? entityId : entityId + "#" + partId;
    }
}
