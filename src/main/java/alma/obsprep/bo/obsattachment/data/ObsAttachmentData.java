/*
 * Keeps a project's attachment document: a stored list of document links and, beside it, a list of
 * wrappers built on first use. Each add or remove changes both lists, adopts or orphans the link
 * and fires a property change. wrapObjects registers the document and its links, and queues a
 * proxy that hands the named project this attachment once it is resolved. Copying is refused.
 */
package alma.obsprep.bo.obsattachment.data;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsattachment.DocumentLink;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.ObsProject;

import java.util.List;

/**
 * The document of a project's attached files: one document link per file.
 */
public abstract class ObsAttachmentData extends Entity implements IBusinessObject
{
    /**
     * The wrappers, in the same order as the stored links; null until documentLinks() first runs.
     */
    private List<DocumentLink> documentLinks;

    protected ObsAttachmentData(alma.entity.xmlbinding.obsattachment.ObsAttachment castorObject)
    {
        super(castorObject);
    }

    static public ObsAttachment createObsAttachment()
    {
        // The document gets a fresh on-the-fly id, its type name and the data model version before
        // it is wrapped.
        ObsAttachment ret = new ObsAttachment(EntityIdFactoryImpl.newEntity(new alma.entity.xmlbinding.obsattachment.ObsAttachment()));
        ret.initAsNew();
        return ret;
    }

    @Override
    public alma.entity.xmlbinding.obsattachment.ObsAttachment getCastorObject()
    {
        return (alma.entity.xmlbinding.obsattachment.ObsAttachment) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    private List<DocumentLink> documentLinks()
    {
        if (documentLinks == null)
        {
            // Wraps the stored links only once; after that, add and remove keep both lists in
            // step.
            documentLinks = adoptAll(getCastorObject().getDocumentLink(), DocumentLink::new);
        }
        return documentLinks;
    }

    public DocumentLink[] getDocumentLink()
    {
        // A new array on each call, so changing it leaves the links unchanged.
        return documentLinks().toArray(new DocumentLink[0]);
    }

    public DocumentLink[] gettrueDocumentLink()
    {
        return getDocumentLink();
    }

    public void addDocumentLink(DocumentLink bo)
    {
        addDocumentLink(documentLinks().size(), bo);
    }

    public void addDocumentLink(int index, DocumentLink bo) throws IndexOutOfBoundsException
    {
        // The wrapper list is changed first, so an index below 0 or above size throws before the
        // stored list is touched.
        documentLinks().add(index, bo);
        getCastorObject().addDocumentLink(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsattachment.ObsAttachment.documentLink", bo);
    }

    public boolean removeDocumentLink(DocumentLink bo)
    {
        // A link that is not held returns false, and nothing else changes.
        if (!documentLinks().remove(bo))
            return false;
        getCastorObject().removeDocumentLink(bo.getCastorObject());
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsattachment.ObsAttachment.documentLink", null);
        return true;
    }

    @Override
    protected ObsAttachment invokeCreateUnitialized() throws CopyException
    {
        throw new CopyException("An ObsAttachment is not copied");
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Keyed by entity id with no part id, so references to the whole document resolve here.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        for (DocumentLink link : documentLinks())
            link.wrapObjects(referencedObjects, referrers);
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        // The project is found only by its entity id; once it resolves, it is given this
        // attachment.
        if (ref != null)
            referrers.add(new ReferenceableProxy<ObsProject>(ReferenceablesMap.key(ref.getEntityId(), null)) {
                @Override
                protected void resolved(ObsProject bo)
                {
                    bo.setObsAttachment((ObsAttachment) ObsAttachmentData.this);
                }
            });
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Links are parts of this document, so they are added only when composition is asked
            // for.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueDocumentLink());
        }
        return r;
    }
}
