/*
 * Declares a sideband ratio calibration that adds no fields to CalibratorParameters and only
 * narrows the storage and copy types. New objects are built over a fresh
 * SidebandRatioCalParametersT with a new part id. createSidebandRatioCalParameters also runs
 * initAsNew, while the copy path uses the uninitialized instance from invokeCreateUnitialized.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;

import java.util.List;

/**
 * SidebandRatio calibration.
 */
public abstract class SidebandRatioCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.SidebandRatioCalParameters.";

    protected SidebandRatioCalParametersData(SidebandRatioCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private SidebandRatioCalParameters createUnitializedSidebandRatioCalParameters()
    {
        SidebandRatioCalParametersT t = new SidebandRatioCalParametersT();
        // Each instance, copies included, gets its own part id.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new SidebandRatioCalParameters(t);
    }

    static public SidebandRatioCalParameters createSidebandRatioCalParameters()
    {
        // initAsNew follows only on this path; copies are filled by the copier instead.
        SidebandRatioCalParameters ret = createUnitializedSidebandRatioCalParameters();
        ((SidebandRatioCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public SidebandRatioCalParametersT getCastorObject()
    {
        // The constructor accepts only a SidebandRatioCalParametersT, so the cast matches what was
        // passed to super.
        return (SidebandRatioCalParametersT) storageObject;
    }

    @Override
    public SidebandRatioCalParameters deepCopy() throws CopyException
    {
        // Narrows the result of the inherited copy, whose new instance comes from
        // invokeCreateUnitialized.
        return (SidebandRatioCalParameters) super.deepCopy();
    }

    @Override
    protected SidebandRatioCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedSidebandRatioCalParameters();
    }
}
