package alma.obsprep.bo.obsreview;

import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;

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

    @Override
    protected ObsReview invokeCreateUnitialized() throws CopyException
    {
        throw new CopyException("An ObsReview is not copied");
    }
}
