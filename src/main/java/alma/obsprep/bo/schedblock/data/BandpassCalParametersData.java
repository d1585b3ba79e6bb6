/*
 * Holds the bandpass settings of a BandpassCalParametersT binding object: a desired phase accuracy
 * as an Angle, a desired amplitude accuracy as a double and a maximum elapsed time as a Time. The
 * two value-type fields are wrapped lazily from the binding and cached, and every setter writes
 * binding and cache together before firing a change event. Copying adds these three values after
 * the inherited ones, and referencedBOs reports the two wrappers as attribute references.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BandpassCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Bandpass calibration.
 */
public abstract class BandpassCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.BandpassCalParameters.";
    /**
     * Cache of the wrapper for the binding's phase accuracy; null until first read or set, and
     * null again after a null is set.
     */
    private Angle desiredPhaseAccuracy;
    private Time maximumElapsedTime;

    protected BandpassCalParametersData(BandpassCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private BandpassCalParameters createUnitializedBandpassCalParameters()
    {
        BandpassCalParametersT t = new BandpassCalParametersT();
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new BandpassCalParameters(t);
    }

    static public BandpassCalParameters createBandpassCalParameters()
    {
        BandpassCalParameters ret = createUnitializedBandpassCalParameters();
        ((BandpassCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public BandpassCalParametersT getCastorObject()
    {
        return (BandpassCalParametersT) storageObject;
    }

    /** @return DesiredPhaseAccuracy as stored (may be null) */
    public Angle gettrueDesiredPhaseAccuracy()
    {
        // The wrapper is built only when the cache is empty and the binding holds a value; an
        // absent value is not cached, so the binding is checked again on each call.
        if (desiredPhaseAccuracy == null && getCastorObject().getDesiredPhaseAccuracy() != null)
            desiredPhaseAccuracy = new Angle(getCastorObject().getDesiredPhaseAccuracy());
        return desiredPhaseAccuracy;
    }

    /** @return DesiredPhaseAccuracy, a new default one when none is stored */
    public Angle getDesiredPhaseAccuracy()
    {
        // On an unset value this getter is not read-only: it stores Angle.createAngle() in the
        // binding and fires a desiredPhaseAccuracy event, so afterwards the value counts as set.
        if (gettrueDesiredPhaseAccuracy() == null)
            setDesiredPhaseAccuracy(Angle.createAngle());
        return desiredPhaseAccuracy;
    }

    public void setDesiredPhaseAccuracy(Angle newValue)
    {
        // A null newValue clears the binding element as well as the cache.
        getCastorObject().setDesiredPhaseAccuracy((newValue == null) ? null : newValue.getCastorObject());
        desiredPhaseAccuracy = newValue;
        firePropertyChangeEvent(this, PROP + "desiredPhaseAccuracy", newValue);
    }

    public void setDesiredAmplitudeAccuracy(double newValue)
    {
        getCastorObject().setDesiredAmplitudeAccuracy(newValue);
        firePropertyChangeEvent(this, PROP + "desiredAmplitudeAccuracy", newValue);
    }

    /** @return MaximumElapsedTime as stored (may be null) */
    public Time gettrueMaximumElapsedTime()
    {
        if (maximumElapsedTime == null && getCastorObject().getMaximumElapsedTime() != null)
            maximumElapsedTime = new Time(getCastorObject().getMaximumElapsedTime());
        return maximumElapsedTime;
    }

    /** @return MaximumElapsedTime, a new default one when none is stored */
    public Time getMaximumElapsedTime()
    {
        // Same defaulting as for the phase accuracy: an unset time becomes Time.createTime(),
        // written to the binding with an event.
        if (gettrueMaximumElapsedTime() == null)
            setMaximumElapsedTime(Time.createTime());
        return maximumElapsedTime;
    }

    public void setMaximumElapsedTime(Time newValue)
    {
        getCastorObject().setMaximumElapsedTime((newValue == null) ? null : newValue.getCastorObject());
        maximumElapsedTime = newValue;
        firePropertyChangeEvent(this, PROP + "maximumElapsedTime", newValue);
    }

    @Override
    public BandpassCalParameters deepCopy() throws CopyException
    {
        return (BandpassCalParameters) super.deepCopy();
    }

    @Override
    protected BandpassCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedBandpassCalParameters();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        BandpassCalParametersData orig = (BandpassCalParametersData) original;
        // Only the stored-value accessors are read from the original, so copying never creates
        // defaults on it; each present wrapper is copied by copier.cpAttr and set through the
        // public setter.
        if (orig.gettrueDesiredPhaseAccuracy() != null)
            setDesiredPhaseAccuracy((Angle) copier.cpAttr(orig.gettrueDesiredPhaseAccuracy()));
        // The double has no null form, so presence is checked with hasDesiredAmplitudeAccuracy and
        // the value goes to the binding without an event.
        if (orig.getCastorObject().hasDesiredAmplitudeAccuracy())
            getCastorObject().setDesiredAmplitudeAccuracy(orig.getCastorObject().getDesiredAmplitudeAccuracy());
        if (orig.gettrueMaximumElapsedTime() != null)
            setMaximumElapsedTime((Time) copier.cpAttr(orig.gettrueMaximumElapsedTime()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Only the UmlAttribution kind adds this class's entries, read through the stored-value
        // accessors so that listing references creates no default values.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueDesiredPhaseAccuracy());
                addToCollection(r, gettrueMaximumElapsedTime());
            }
        }
        return r;
    }
}
