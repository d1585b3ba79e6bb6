/*
 * Wraps a stored review document as an entity that has its own entity id and may point at a
 * project. wrapObjects registers the review in the shared map. It then queues a proxy whose
 * resolved callback hands the review to the referenced project, so the link is made from the
 * review's side. Copying is refused.
 */
package alma.obsprep.bo.obsreview;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.obsproject.ObsProject;

import java.util.List;

/**
 * The review document of a project: kept with the project and stored back unchanged.
 */
public class ObsReview extends Entity
{
    public ObsReview(alma.entity.xmlbinding.obsreview.ObsReview castorObject)
    {
        super(castorObject);
    }

    @Override
    public alma.entity.xmlbinding.obsreview.ObsReview getCastorObject()
    {
        return (alma.entity.xmlbinding.obsreview.ObsReview) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    /** Registers the review under its id and joins it to the project it refers to. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The key uses a null second part, the same form as the project key built below, so
        // lookups by entity id match it.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        // Without a project reference no proxy is queued, and no project is given this review.
        if (ref != null)
            referrers.add(new ReferenceableProxy<ObsProject>(ReferenceablesMap.key(ref.getEntityId(), null)) {
                @Override
                protected void resolved(ObsProject bo)
                {
                    bo.setObsReview(ObsReview.this);
                }
            });
    }

    @Override
    protected ObsReview invokeCreateUnitialized() throws CopyException
    {
        // Any copy attempt that reaches this point fails with CopyException.
        throw new CopyException("An ObsReview is not copied");
    }
}
