/*
 * Wraps an OpticalPointingParametersT binding object as a business object with no attributes
 * beyond those of ObservingParameters. The public factory builds a binding object with a new part
 * id, wraps it and runs initAsNew. invokeCreateUnitialized returns the same kind of wrapper
 * without initAsNew for the copier. deepCopy and getCastorObject only narrow inherited results to
 * this type.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.OpticalPointingParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;

import java.util.List;

/**
 * OpticalPointing observing.
 */
public abstract class OpticalPointingParametersData extends ObservingParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.OpticalPointingParameters.";

    protected OpticalPointingParametersData(OpticalPointingParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private OpticalPointingParameters createUnitializedOpticalPointingParameters()
    {
        OpticalPointingParametersT t = new OpticalPointingParametersT();
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new OpticalPointingParameters(t);
    }

    static public OpticalPointingParameters createOpticalPointingParameters()
    {
        // The public factory and invokeCreateUnitialized share this helper, so objects made either
        // way get a new part id from EntityIdFactoryImpl.
        OpticalPointingParameters ret = createUnitializedOpticalPointingParameters();
        ((OpticalPointingParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public OpticalPointingParametersT getCastorObject()
    {
        // Narrows the inherited storage object to the binding type handed to the constructor.
        return (OpticalPointingParametersT) storageObject;
    }

    @Override
    public OpticalPointingParameters deepCopy() throws CopyException
    {
        return (OpticalPointingParameters) super.deepCopy();
    }

    @Override
    protected OpticalPointingParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedOpticalPointingParameters();
    }
}
