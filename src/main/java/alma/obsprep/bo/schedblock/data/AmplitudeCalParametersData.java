/*
 * Ties an AmplitudeCalParametersT binding object to the calibrator business-object hierarchy and
 * adds no fields of its own. createAmplitudeCalParameters builds a blank object with a fresh part
 * id and then applies initAsNew. Copying reaches the same kind of blank object through
 * invokeCreateUnitialized and leaves the filling to the inherited copy logic.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;

import java.util.List;

/**
 * Amplitude calibration.
 */
public abstract class AmplitudeCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.AmplitudeCalParameters.";

    protected AmplitudeCalParametersData(AmplitudeCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private AmplitudeCalParameters createUnitializedAmplitudeCalParameters()
    {
        AmplitudeCalParametersT t = new AmplitudeCalParametersT();
        // The part id is requested fresh from EntityIdFactoryImpl rather than taken from any
        // original, so a copy carries its own id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new AmplitudeCalParameters(t);
    }

    /**
     * Public factory for new instances: construction first, then initAsNew, a step the copy path
     * skips.
     */
    static public AmplitudeCalParameters createAmplitudeCalParameters()
    {
        AmplitudeCalParameters ret = createUnitializedAmplitudeCalParameters();
        ((AmplitudeCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public AmplitudeCalParametersT getCastorObject()
    {
        return (AmplitudeCalParametersT) storageObject;
    }

    @Override
    public AmplitudeCalParameters deepCopy() throws CopyException
    {
        return (AmplitudeCalParameters) super.deepCopy();
    }

    @Override
    protected AmplitudeCalParameters invokeCreateUnitialized() throws CopyException
    {
        // Blank object for copying, with its part id set and initAsNew not run.
        return createUnitializedAmplitudeCalParameters();
    }
}
