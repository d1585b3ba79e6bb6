package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.util.UnknownEntityException;

/**
 * A reference read from XML that is joined to its business object once all objects are read.
 * @param <T> the type of the referenced object
 */
public abstract class ReferenceableProxy<T extends IBusinessObject> {
    private final String key;

    protected ReferenceableProxy(String key) {
        this.key = key;
    }

    /** Called with the referenced object once it is found. */
    protected abstract void resolved(T bo);

    @SuppressWarnings("unchecked")
    public void resolve(ReferenceablesMap map) throws UnknownEntityException {
        // The key is the entity id, or "entityId#partId" as built by ReferenceablesMap.key().
        IBusinessObject bo = map.get(key);
        if (bo == null) {
            throw new UnknownEntityException("No entity for reference " + key);
        }
        // The cast is unchecked; an object of another type is not caught here.
        resolved((T) bo);
    }
}
