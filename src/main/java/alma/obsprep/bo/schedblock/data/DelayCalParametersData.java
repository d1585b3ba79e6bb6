/*
 * Adapts a DelayCalParametersT binding object to the calibrator business-object hierarchy with no
 * extra fields. createDelayCalParameters gives a new instance a fresh part id and then runs
 * initAsNew. Copying asks invokeCreateUnitialized for the same kind of blank object and fills it
 * without initAsNew.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.DelayCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;

import java.util.List;

/**
 * Delay calibration.
 */
public abstract class DelayCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.DelayCalParameters.";

    protected DelayCalParametersData(DelayCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private DelayCalParameters createUnitializedDelayCalParameters()
    {
        DelayCalParametersT t = new DelayCalParametersT();
        // The part id comes from EntityIdFactoryImpl, not from any original object.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new DelayCalParameters(t);
    }

    static public DelayCalParameters createDelayCalParameters()
    {
        // Construction comes before initAsNew, which only this factory applies.
        DelayCalParameters ret = createUnitializedDelayCalParameters();
        ((DelayCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public DelayCalParametersT getCastorObject()
    {
        return (DelayCalParametersT) storageObject;
    }

    @Override
    public DelayCalParameters deepCopy() throws CopyException
    {
        // Narrows the inherited copy's type to DelayCalParameters.
        return (DelayCalParameters) super.deepCopy();
    }

    @Override
    protected DelayCalParameters invokeCreateUnitialized() throws CopyException
    {
        // Blank object for copying, with its part id set and initAsNew not run.
        return createUnitializedDelayCalParameters();
    }
}
