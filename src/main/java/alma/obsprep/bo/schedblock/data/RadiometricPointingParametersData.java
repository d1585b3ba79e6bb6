/*
 * Wraps a RadiometricPointingParametersT binding object as observing parameters with no attributes
 * of their own beyond ObservingParameters. The public factory creates the binding object with a
 * new part id, wraps it and then runs initAsNew. invokeCreateUnitialized provides the same wrapper
 * without initAsNew for copying. getCastorObject and deepCopy just narrow the inherited results to
 * this type.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;

import java.util.List;

/**
 * RadiometricPointing observing.
 */
public abstract class RadiometricPointingParametersData extends ObservingParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.RadiometricPointingParameters.";

    protected RadiometricPointingParametersData(RadiometricPointingParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private RadiometricPointingParameters createUnitializedRadiometricPointingParameters()
    {
        RadiometricPointingParametersT t = new RadiometricPointingParametersT();
        // The part id is assigned before wrapping, so both factory paths that use this helper
        // produce an object with a new id from EntityIdFactoryImpl.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new RadiometricPointingParameters(t);
    }

    static public RadiometricPointingParameters createRadiometricPointingParameters()
    {
        RadiometricPointingParameters ret = createUnitializedRadiometricPointingParameters();
        ((RadiometricPointingParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public RadiometricPointingParametersT getCastorObject()
    {
        // Narrows the inherited storage object to the binding type handed to the constructor.
        return (RadiometricPointingParametersT) storageObject;
    }

    @Override
    public RadiometricPointingParameters deepCopy() throws CopyException
    {
        return (RadiometricPointingParameters) super.deepCopy();
    }

    @Override
    protected RadiometricPointingParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedRadiometricPointingParameters();
    }
}
