package alma.obsprep.ot.persistence;

/** Told when a document gets a new entity id (see MendMyStruct). */
public interface EntityIdUpdatedListenerInterface {
    /**
     * Called with the id the document had and the id it has now.
     */
    void entityIdUpdated(String oldId, String newId);
}
