package alma.hla.runtime.obsprep.bo;

/** A business object stored as an XML document of its own, known by its entity id. */
public abstract class Entity extends BusinessObject {

    protected Entity(Object castorObject) {
        super(castorObject);
    }

    /**
     * The id by which other documents and ReferenceablesMap keys refer to this object.
     */
    public abstract String getEntityID();
}
