/*
 * Wraps a FocusCalParametersT storage object as a focus calibration business object with no fields
 * of its own beyond those it inherits. Each new storage object gets a fresh entity part id before
 * it is wrapped. createFocusCalParameters then runs initAsNew on the result, while deep copying
 * uses the uninitialized instance so the copier can fill it from the original.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;

import java.util.List;

/**
 * Focus calibration.
 */
public abstract class FocusCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.FocusCalParameters.";

    protected FocusCalParametersData(FocusCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private FocusCalParameters createUnitializedFocusCalParameters()
    {
        FocusCalParametersT t = new FocusCalParametersT();
        // Set before wrapping, so even an uninitialized instance used as a copy target carries a
        // part id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new FocusCalParameters(t);
    }

    static public FocusCalParameters createFocusCalParameters()
    {
        // initAsNew runs only after construction, so it works on an object whose storage already
        // holds its part id.
        FocusCalParameters ret = createUnitializedFocusCalParameters();
        ((FocusCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public FocusCalParametersT getCastorObject()
    {
        return (FocusCalParametersT) storageObject;
    }

    @Override
    public FocusCalParameters deepCopy() throws CopyException
    {
        // Only narrows the type of the inherited copy.
        return (FocusCalParameters) super.deepCopy();
    }

    @Override
    protected FocusCalParameters invokeCreateUnitialized() throws CopyException
    {
        // Returns an instance without initAsNew, so copying does not first apply new-object
        // defaults.
        return createUnitializedFocusCalParameters();
    }
}
