/*
 * Wraps a SinglePointT storage object as a Field subtype that adds no fields of its own, only
 * typed creation and copying.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.SinglePointT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.SinglePoint;

/**
 * A single pointing of a target.
 */
public abstract class SinglePointData extends Field implements IBusinessObject
{
    protected SinglePointData(SinglePointT castorObject)
    {
        super(castorObject);
    }

    public static SinglePoint createSinglePoint()
    {
        // Starts from a blank storage object and runs initAsNew before returning the concrete
        // type.
        SinglePointData ret = new SinglePoint(new SinglePointT());
        ret.initAsNew();
        return (SinglePoint) ret;
    }

    @Override
    public SinglePointT getCastorObject()
    {
        return (SinglePointT) storageObject;
    }

    @Override
    public SinglePoint deepCopy() throws CopyException
    {
        return (SinglePoint) super.deepCopy();
    }

    @Override
    protected SinglePoint invokeCreateUnitialized()
    {
        // Gives a copy an empty instance of the concrete type to be filled into.
        return new SinglePoint(new SinglePointT());
    }

}
