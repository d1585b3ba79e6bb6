package alma.obsprep.bo;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.commonentity.EntityT;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives the documents made in this run their entity ids. Such ids are made "on the fly": they
 * start with "uid://X" and are unique in the run; the archive hands out lasting ones on submission.
 */
public final class EntityIdFactoryImpl {

    private static final String ON_THE_FLY_PREFIX = "uid://X";
    /**
     * The start time in hex, fixed when the class loads; it keeps the ids of different runs apart.
     */
    private static final String RUN = Long.toHexString(System.currentTimeMillis());
    /**
     * One counter for entity and part ids, so each kind skips numbers; incrementAndGet keeps ids
     * unique across threads.
     */
    private static final AtomicLong counter = new AtomicLong();

    private EntityIdFactoryImpl() {
    }

    /** @return a new on-the-fly id such as "uid://X18c4f2a01b2/X1/X0" */
    public static String createEntityId() {
        // The first id of a run gives counter 1, so it ends "/X1/X0"; the tenth gives "/XA/X0".
        return ON_THE_FLY_PREFIX + RUN + "/X" + Long.toHexString(counter.incrementAndGet()) + "/X0";
    }

    /** @return a new part id (entityPartId), unique in the documents of this and other runs */
    public static String createPartId() {
        return "X" + RUN + "_" + Long.toHexString(counter.incrementAndGet());
    }

    /** @return true if the id was made in a run of this program (the document was never archived) */
    public static boolean isOnTheFlyId(String entityId) {
        // A null id also counts as on the fly.
        return entityId == null || entityId.startsWith(ON_THE_FLY_PREFIX);
    }

    /**
     * Makes a new document: a new id, the document's type name (its root element) and the data
     * model version this program writes (system property OTDataModelVersion).
     */
    public static <T extends EntityT> T newEntity(T document) {
        document.setEntityId(createEntityId());
        // The simple name of the castor class, e.g. "ObsAttachment" for the attachment document.
        document.setEntityTypeName(document.getClass().getSimpleName());
        // Null if the property is not set.
        document.setDatamodelVersion(System.getProperty("OTDataModelVersion"));
        return document;
    }

    /** Fills ref to point at the document (the part id is left to the caller). */
    public static <R extends EntityRefT> R reference(EntityT document, R ref) {
        ref.setEntityId(document.getEntityId());
        ref.setEntityTypeName(document.getEntityTypeName());
        ref.setDocumentVersion(document.getDocumentVersion());
        return ref;
    }
}
