package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.SinglePointT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.SinglePoint;

import java.util.List;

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
        return new SinglePoint(new SinglePointT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
        }
        return r;
    }
}
