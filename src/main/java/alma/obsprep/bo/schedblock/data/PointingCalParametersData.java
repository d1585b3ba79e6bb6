/*
 * Pointing calibration parameters that add three optional values, excursion, desired accuracy and
 * maximum elapsed time, stored in a PointingCalParametersT binding object. Each value has a cached
 * wrapper field. Its gettrue getter wraps the stored binding object on first read and returns null
 * when none is stored. Its plain getter stores a default through the setter when none exists, so
 * it never returns null but may change the binding and fire an event. Copying and reference
 * listing use the gettrue getters, so absent values stay absent.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.PointingCalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Pointing calibration.
 */
public abstract class PointingCalParametersData extends CalibratorParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.PointingCalParameters.";
    /**
     * Wrapper caches for the three stored values; each is set together with its binding object in
     * its setter and filled lazily by its gettrue getter.
     */
    private Angle excursion;
    private Angle desiredAccuracy;
    private Time maximumElapsedTime;

    protected PointingCalParametersData(PointingCalParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private PointingCalParameters createUnitializedPointingCalParameters()
    {
        PointingCalParametersT t = new PointingCalParametersT();
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new PointingCalParameters(t);
    }

    static public PointingCalParameters createPointingCalParameters()
    {
        PointingCalParameters ret = createUnitializedPointingCalParameters();
        ((PointingCalParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public PointingCalParametersT getCastorObject()
    {
        return (PointingCalParametersT) storageObject;
    }

    /** @return Excursion as stored (may be null) */
    public Angle gettrueExcursion()
    {
        // Wraps the stored binding object on first read only; later calls return the cached
        // wrapper, and null means nothing is stored.
        if (excursion == null && getCastorObject().getExcursion() != null)
            excursion = new Angle(getCastorObject().getExcursion());
        return excursion;
    }

    /** @return Excursion, a new default one when none is stored */
    public Angle getExcursion()
    {
        // When nothing is stored, a default Angle is written through setExcursion, so the first
        // call changes the binding object and fires an event.
        if (gettrueExcursion() == null)
            setExcursion(Angle.createAngle());
        return excursion;
    }

    public void setExcursion(Angle newValue)
    {
        // A null value removes the stored excursion as well as the cached wrapper.
        getCastorObject().setExcursion((newValue == null) ? null : newValue.getCastorObject());
        excursion = newValue;
        firePropertyChangeEvent(this, PROP + "excursion", newValue);
    }

    /** @return DesiredAccuracy as stored (may be null) */
    public Angle gettrueDesiredAccuracy()
    {
        // Same lazy wrapping as for the excursion, reading the desired-accuracy binding object.
        if (desiredAccuracy == null && getCastorObject().getDesiredAccuracy() != null)
            desiredAccuracy = new Angle(getCastorObject().getDesiredAccuracy());
        return desiredAccuracy;
    }

    /** @return DesiredAccuracy, a new default one when none is stored */
    public Angle getDesiredAccuracy()
    {
        // Creates and stores a default Angle through the setter when none is stored.
        if (gettrueDesiredAccuracy() == null)
            setDesiredAccuracy(Angle.createAngle());
        return desiredAccuracy;
    }

    public void setDesiredAccuracy(Angle newValue)
    {
        getCastorObject().setDesiredAccuracy((newValue == null) ? null : newValue.getCastorObject());
        desiredAccuracy = newValue;
        firePropertyChangeEvent(this, PROP + "desiredAccuracy", newValue);
    }

    /** @return MaximumElapsedTime as stored (may be null) */
    public Time gettrueMaximumElapsedTime()
    {
        // Wraps the stored Time binding object on first read; null when none is stored.
        if (maximumElapsedTime == null && getCastorObject().getMaximumElapsedTime() != null)
            maximumElapsedTime = new Time(getCastorObject().getMaximumElapsedTime());
        return maximumElapsedTime;
    }

    /** @return MaximumElapsedTime, a new default one when none is stored */
    public Time getMaximumElapsedTime()
    {
        // A default Time is stored through the setter, with its event, when none exists.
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
    public PointingCalParameters deepCopy() throws CopyException
    {
        return (PointingCalParameters) super.deepCopy();
    }

    @Override
    protected PointingCalParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedPointingCalParameters();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        PointingCalParametersData orig = (PointingCalParametersData) original;
        // The gettrue getters are used so that copying never creates defaults on the original, and
        // values absent there stay absent on the copy. Each present value goes through
        // copier.cpAttr and the matching setter.
        if (orig.gettrueExcursion() != null)
            setExcursion((Angle) copier.cpAttr(orig.gettrueExcursion()));
        if (orig.gettrueDesiredAccuracy() != null)
            setDesiredAccuracy((Angle) copier.cpAttr(orig.gettrueDesiredAccuracy()));
        if (orig.gettrueMaximumElapsedTime() != null)
            setMaximumElapsedTime((Time) copier.cpAttr(orig.gettrueMaximumElapsedTime()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Only attribute links list these values, and only those actually stored, since the
            // gettrue getters return null for absent ones.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueExcursion());
                addToCollection(r, gettrueDesiredAccuracy());
                addToCollection(r, gettrueMaximumElapsedTime());
            }
        }
        return r;
    }
}
