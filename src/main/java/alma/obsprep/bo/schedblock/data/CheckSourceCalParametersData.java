/*
 * Gives a CheckSourceCalParametersT binding object the calibrator business-object behaviour and
 * adds no fields of its own. createCheckSourceCalParameters makes a blank object with a fresh part
 * id and then runs initAsNew. invokeCreateUnitialized returns the blank object alone, for the
 * inherited copy logic to fill.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;

import java.util.List;

/**
 * CheckSource calibration.
 */
public abstract class CheckSourceCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.CheckSourceCalParameters.";

    protected CheckSourceCalParametersData(CheckSourceCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private CheckSourceCalParameters createUnitializedCheckSourceCalParameters()
    {
        CheckSourceCalParametersT t = new CheckSourceCalParametersT();
        // Each blank object, whether for a new instance or a copy, receives its own part id from
        // EntityIdFactoryImpl.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new CheckSourceCalParameters(t);
    }

    static public CheckSourceCalParameters createCheckSourceCalParameters()
    {
        // The blank object is built first and initAsNew is applied afterwards; the copy path never
        // reaches that second step.
        CheckSourceCalParameters ret = createUnitializedCheckSourceCalParameters();
        ((CheckSourceCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public CheckSourceCalParametersT getCastorObject()
    {
        return (CheckSourceCalParametersT) storageObject;
    }

    @Override
    public CheckSourceCalParameters deepCopy() throws CopyException
    {
        // Only narrows the inherited copy to CheckSourceCalParameters.
        return (CheckSourceCalParameters) super.deepCopy();
    }

    @Override
    protected CheckSourceCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedCheckSourceCalParameters();
    }
}
