/*
 * Polarization calibration parameters held in a PolarizationCalParametersT binding object, with no
 * attributes beyond CalibratorParameters. createPolarizationCalParameters wraps a binding object
 * that already has a new part id and then runs initAsNew. invokeCreateUnitialized returns such a
 * wrapper without initAsNew for the copier to fill. deepCopy and getCastorObject only narrow
 * inherited results.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PolarizationCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;

import java.util.List;

/**
 * Polarization calibration.
 */
public abstract class PolarizationCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.PolarizationCalParameters.";

    protected PolarizationCalParametersData(PolarizationCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private PolarizationCalParameters createUnitializedPolarizationCalParameters()
    {
        PolarizationCalParametersT t = new PolarizationCalParametersT();
        // The part id is set before wrapping; both the public factory and copy creation pass
        // through here, so each gets a new id from EntityIdFactoryImpl.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new PolarizationCalParameters(t);
    }

    static public PolarizationCalParameters createPolarizationCalParameters()
    {
        PolarizationCalParameters ret = createUnitializedPolarizationCalParameters();
        ((PolarizationCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public PolarizationCalParametersT getCastorObject()
    {
        // Narrows the inherited storage object to the binding type given to the constructor.
        return (PolarizationCalParametersT) storageObject;
    }

    @Override
    public PolarizationCalParameters deepCopy() throws CopyException
    {
        return (PolarizationCalParameters) super.deepCopy();
    }

    @Override
    protected PolarizationCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedPolarizationCalParameters();
    }
}
