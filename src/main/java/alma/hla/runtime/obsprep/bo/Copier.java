package alma.hla.runtime.obsprep.bo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a deep copy of a business object: its attributes and parts are copied, its references
 * point to the copies of objects copied in the same run, or else to the original objects.
 */
public class Copier {
    /**
     * Copies are keyed by identity, so equal but distinct originals each get their own copy.
     */
    private final Map<BusinessObject, BusinessObject> copies = new IdentityHashMap<BusinessObject, BusinessObject>();
    private final List<BusinessObject> originals = new ArrayList<BusinessObject>();

    public BusinessObject copy(BusinessObject original) throws CopyException {
        BusinessObject ret = copyParts(original);
        // References are set only after all parts are copied, so a reference into the copied tree
        // points at the copy. The indexed loop also takes originals added during this phase.
        for (int i = 0; i < originals.size(); i++) {
            BusinessObject orig = originals.get(i);
            copies.get(orig).initEntityReferencesFrom(orig, this);
        }
        return ret;
    }

    private BusinessObject copyParts(BusinessObject original) throws CopyException {
        BusinessObject ret = copies.get(original);
        if (ret == null) {
            ret = original.invokeCreateUnitialized();
            // The copy is registered before it is filled, so a part reached twice, or in a cycle,
            // reuses it instead of recursing.
            copies.put(original, ret);
            originals.add(original);
            ret.initAttribsAndPartsFrom(original, this);
        }
        return ret;
    }

    /** @return a copy of an attribute or part: business objects are copied, other values shared */
    public Object cpAttr(Object original) throws CopyException {
        if (original instanceof BusinessObject) {
            return copyParts((BusinessObject) original);
        }
        return original;
    }

    /** @return the copy made in this run of a referenced object, or the object itself */
    public Object cpRef(Object original) {
        BusinessObject c = copies.get(original);
        return (c != null) ? c : original;
    }
}
