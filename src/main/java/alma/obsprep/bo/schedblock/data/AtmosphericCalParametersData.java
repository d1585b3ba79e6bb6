/*
 * Wraps an AtmosphericCalParametersT binding object as calibrator parameters with one extra flag,
 * useHotLoad. New objects come from createAtmosphericCalParameters, which assigns a fresh part id
 * and runs initAsNew. Copies start from the same blank object through invokeCreateUnitialized and
 * receive useHotLoad in initAttribsAndPartsFrom after the inherited attributes.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;

import java.util.List;

/**
 * Atmospheric calibration.
 */
public abstract class AtmosphericCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.AtmosphericCalParameters.";

    protected AtmosphericCalParametersData(AtmosphericCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private AtmosphericCalParameters createUnitializedAtmosphericCalParameters()
    {
        AtmosphericCalParametersT t = new AtmosphericCalParametersT();
        // Every blank object, whether new or a copy, gets its own part id from
        // EntityIdFactoryImpl.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new AtmosphericCalParameters(t);
    }

    static public AtmosphericCalParameters createAtmosphericCalParameters()
    {
        AtmosphericCalParameters ret = createUnitializedAtmosphericCalParameters();
        ((AtmosphericCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public AtmosphericCalParametersT getCastorObject()
    {
        return (AtmosphericCalParametersT) storageObject;
    }

    public void setUseHotLoad(boolean newValue)
    {
        getCastorObject().setUseHotLoad(newValue);
        // Listeners see the name PROP + "useHotLoad", that is
        // alma.obsprep.bo.schedblock.AtmosphericCalParameters.useHotLoad, with the boolean as the
        // new value.
        firePropertyChangeEvent(this, PROP + "useHotLoad", newValue);
    }

    @Override
    public AtmosphericCalParameters deepCopy() throws CopyException
    {
        return (AtmosphericCalParameters) super.deepCopy();
    }

    @Override
    protected AtmosphericCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedAtmosphericCalParameters();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Inherited state is copied first, then the flag of this class.
        super.initAttribsAndPartsFrom(original, copier);
        AtmosphericCalParametersData orig = (AtmosphericCalParametersData) original;
        // The flag is copied only when the original has it set, so an unset flag stays unset
        // rather than turning into false. It is written to the binding directly, so no change
        // event fires during copying.
        if (orig.getCastorObject().hasUseHotLoad())
            getCastorObject().setUseHotLoad(orig.getCastorObject().getUseHotLoad());
    }
}
