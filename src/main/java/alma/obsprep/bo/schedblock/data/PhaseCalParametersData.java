/*
 * Phase calibration parameters held in a PhaseCalParametersT binding object, with no attributes
 * beyond CalibratorParameters. createPhaseCalParameters wraps a binding object that already
 * carries a new part id and then runs initAsNew. invokeCreateUnitialized gives the copier the same
 * wrapper without that step. deepCopy and getCastorObject only narrow inherited results.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PhaseCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;

import java.util.List;

/**
 * Phase calibration.
 */
public abstract class PhaseCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.PhaseCalParameters.";

    protected PhaseCalParametersData(PhaseCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private PhaseCalParameters createUnitializedPhaseCalParameters()
    {
        PhaseCalParametersT t = new PhaseCalParametersT();
        // The part id is assigned before wrapping, so both the public factory and copy creation
        // yield an object carrying a new part id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new PhaseCalParameters(t);
    }

    static public PhaseCalParameters createPhaseCalParameters()
    {
        PhaseCalParameters ret = createUnitializedPhaseCalParameters();
        ((PhaseCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public PhaseCalParametersT getCastorObject()
    {
        return (PhaseCalParametersT) storageObject;
    }

    @Override
    public PhaseCalParameters deepCopy() throws CopyException
    {
        // The copying itself is inherited; this override only narrows the result type.
        return (PhaseCalParameters) super.deepCopy();
    }

    @Override
    protected PhaseCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedPhaseCalParameters();
    }
}
