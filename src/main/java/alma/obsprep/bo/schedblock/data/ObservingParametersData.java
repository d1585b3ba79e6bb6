/*
 * Base for the kinds of observing and calibration parameters stored as ObservingParametersT
 * subtypes. It exposes the entity part id and name, copies the name during deep copying, and
 * manages a SchedBlock as the only legal parent. During wrapObjects each part registers itself in
 * the referenceables map under a key made from its scheduling block's entity id and its own part
 * id, so that part references can be resolved to it. The static wrap method turns a stored element
 * into the business object of the matching concrete kind by testing its runtime type.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Arrays;
import java.util.List;

/**
 * What is done on a target: science observing or one kind of calibration.
 */
public abstract class ObservingParametersData extends BusinessObject implements IBusinessObject, CompositionChild
{
    private static final String PROP = "alma.obsprep.bo.schedblock.ObservingParameters.";
    /**
     * The only legal parent type, returned by getParentTypes and checked in addToParent.
     */
    private static List<Class> parentTypes = Arrays.asList(new Class[] {SchedBlock.class});

    protected ObservingParametersData(ObservingParametersT castorObject)
    {
        super(castorObject);
    }

    @Override
    public ObservingParametersT getCastorObject()
    {
        return (ObservingParametersT) storageObject;
    }

    public String getEntityPartId()
    {
        // Read straight from storage with no setter here; the factories in the subclasses shown
        // set the id on the storage object when it is created.
        return getCastorObject().getEntityPartId();
    }

    public String getName()
    {
        String ret = getCastorObject().getName();
        // An absent name reads as an empty string, although the storage keeps null.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ObservingParametersData orig = (ObservingParametersData) original;
        // The name is copied raw from storage, so an absent name stays absent rather than becoming
        // an empty string.
        getCastorObject().setName(orig.getCastorObject().getName());
    }

    /** Wraps the stored parts and registers this part under its scheduling block and part id. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        // Inherited wrapping runs first, then this part registers itself.
        super.wrapObjects(referencedObjects, referrers);
        // A part that is not under a scheduling block is not registered, so references by part id
        // cannot reach it through this map.
        SchedBlock sb = SchedBlockData.schedBlockOf(this);
        if (sb != null)
            referencedObjects.put(ReferenceablesMap.key(sb.getEntityID(), getEntityPartId()), this);
    }

    @Override
    public List<Class> getParentTypes()
    {
        return parentTypes;
    }

    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored.
        if (newParent == null)
            return;
        if (newParent instanceof SchedBlock)
        {
            ((SchedBlock) newParent).addObservingParameters((ObservingParameters) this);
            return;
        }
        // Any other parent type is rejected.
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }

    @Override
    public void removeFromParent()
    {
        // Does nothing when there is no parent or the parent is not a SchedBlock.
        if (getParent() instanceof SchedBlock)
            ((SchedBlock) getParent()).removeObservingParameters((ObservingParameters) this);
    }

    /** @return a new business object of the kind of the stored parameters */
    static ObservingParameters wrap(ObservingParametersT t)
    {
        // The tests run in a fixed order and the first match wins; for example a
        // HolographyParametersT becomes a HolographyParameters wrapping that same storage object.
        // A null argument fails every test, since instanceof is false for null, and ends in a
        // NullPointerException at t.getClass().
        if (t instanceof alma.entity.xmlbinding.schedblock.ScienceParametersT)
            return new alma.obsprep.bo.schedblock.ScienceParameters((alma.entity.xmlbinding.schedblock.ScienceParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT)
            return new alma.obsprep.bo.schedblock.AmplitudeCalParameters((alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT)
            return new alma.obsprep.bo.schedblock.AtmosphericCalParameters((alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.BandpassCalParametersT)
            return new alma.obsprep.bo.schedblock.BandpassCalParameters((alma.entity.xmlbinding.schedblock.BandpassCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT)
            return new alma.obsprep.bo.schedblock.CheckSourceCalParameters((alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.DelayCalParametersT)
            return new alma.obsprep.bo.schedblock.DelayCalParameters((alma.entity.xmlbinding.schedblock.DelayCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.FocusCalParametersT)
            return new alma.obsprep.bo.schedblock.FocusCalParameters((alma.entity.xmlbinding.schedblock.FocusCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.PhaseCalParametersT)
            return new alma.obsprep.bo.schedblock.PhaseCalParameters((alma.entity.xmlbinding.schedblock.PhaseCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.PointingCalParametersT)
            return new alma.obsprep.bo.schedblock.PointingCalParameters((alma.entity.xmlbinding.schedblock.PointingCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.PolarizationCalParametersT)
            return new alma.obsprep.bo.schedblock.PolarizationCalParameters((alma.entity.xmlbinding.schedblock.PolarizationCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT)
            return new alma.obsprep.bo.schedblock.SidebandRatioCalParameters((alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.HolographyParametersT)
            return new alma.obsprep.bo.schedblock.HolographyParameters((alma.entity.xmlbinding.schedblock.HolographyParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.OpticalPointingParametersT)
            return new alma.obsprep.bo.schedblock.OpticalPointingParameters((alma.entity.xmlbinding.schedblock.OpticalPointingParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT)
            return new alma.obsprep.bo.schedblock.RadiometricPointingParameters((alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT) t);
        if (t instanceof alma.entity.xmlbinding.schedblock.ReservationParametersT)
            return new alma.obsprep.bo.schedblock.ReservationParameters((alma.entity.xmlbinding.schedblock.ReservationParametersT) t);
        // Any storage subtype not listed above is rejected, with its class named in the message.
        throw new IllegalArgumentException("unknown observing parameters: " + t.getClass());
    }
}
