/*
 * Holds when a scheduling block may run, as a minimum and maximum allowed hour angle and weather
 * constraints wrapped over a PreconditionsT storage object. Each of the three properties has the
 * same three methods: the setter writes storage first, then swaps the cached wrapper with orphan
 * and adopt and fires a change event; the gettrue getter builds the wrapper lazily from storage;
 * and the plain getter stores a new default when nothing is there. Copying, wrapping and
 * referencedBOs go only through the gettrue getters, so they never add defaults.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PreconditionsT;
import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.WeatherConstraints;
import alma.valuetypes.UserAngle;

import java.util.List;

/**
 * When a scheduling block may run: hour angles and weather.
 */
public abstract class PreconditionsData extends BusinessObject implements IBusinessObject
{
    /**
     * Each field is null until its gettrue getter builds it from storage or its setter sets it;
     * null after that means nothing is stored.
     */
    private UserAngle boMinAllowedHA;
    private UserAngle boMaxAllowedHA;
    private WeatherConstraints boWeatherConstraints;

    protected PreconditionsData(PreconditionsT castorObject)
    {
        super(castorObject);
    }

    public static Preconditions createPreconditions()
    {
        PreconditionsData ret = new Preconditions(new PreconditionsT());
        ret.initAsNew();
        return (Preconditions) ret;
    }

    @Override
    public PreconditionsT getCastorObject()
    {
        return (PreconditionsT) storageObject;
    }

    public void setMinAllowedHA(UserAngle newValue)
    {
        // A null value clears the stored angle; storage is written before the cached wrapper is
        // swapped.
        getCastorObject().setMinAllowedHA(newValue == null ? null : newValue.getCastorObject());
        // If the old value was stored but never read, no wrapper was built and this orphans null.
        orphan(boMinAllowedHA);
        boMinAllowedHA = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Preconditions.minAllowedHA", newValue);
    }

    /** @return MinAllowedHA as stored (may be null) */
    public UserAngle gettrueMinAllowedHA()
    {
        UserAngleT so = getCastorObject().getMinAllowedHA();
        // Builds the wrapper only when none is cached, so after a setter or an earlier read the
        // storage object is not wrapped again.
        if (boMinAllowedHA == null && so != null) {
            boMinAllowedHA = new UserAngle(so);
            adopt(this, boMinAllowedHA);
        }
        return boMinAllowedHA;
    }

    /** @return MinAllowedHA, a new one (stored) when there is none */
    public UserAngle getMinAllowedHA()
    {
        // Reading can change the object: on a fresh Preconditions this stores a new UserAngle and
        // fires a change event before returning it.
        if (gettrueMinAllowedHA() == null)
            setMinAllowedHA(UserAngle.createUserAngle());
        return boMinAllowedHA;
    }


    public void setMaxAllowedHA(UserAngle newValue)
    {
        // Same order as setMinAllowedHA: storage, then orphan the old wrapper, adopt the new one,
        // fire the event.
        getCastorObject().setMaxAllowedHA(newValue == null ? null : newValue.getCastorObject());
        orphan(boMaxAllowedHA);
        boMaxAllowedHA = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Preconditions.maxAllowedHA", newValue);
    }

    /** @return MaxAllowedHA as stored (may be null) */
    public UserAngle gettrueMaxAllowedHA()
    {
        UserAngleT so = getCastorObject().getMaxAllowedHA();
        // Wraps the stored maximum only while no wrapper is cached, so repeated reads return the
        // same object.
        if (boMaxAllowedHA == null && so != null) {
            boMaxAllowedHA = new UserAngle(so);
            adopt(this, boMaxAllowedHA);
        }
        return boMaxAllowedHA;
    }

    /** @return MaxAllowedHA, a new one (stored) when there is none */
    public UserAngle getMaxAllowedHA()
    {
        // Stores a default only when no maximum is stored, so a set maximum is returned as it is.
        if (gettrueMaxAllowedHA() == null)
            setMaxAllowedHA(UserAngle.createUserAngle());
        return boMaxAllowedHA;
    }


    public void setWeatherConstraints(WeatherConstraints newValue)
    {
        // Passing null removes the weather constraints from storage and orphans the cached ones.
        getCastorObject().setWeatherConstraints(newValue == null ? null : newValue.getCastorObject());
        orphan(boWeatherConstraints);
        boWeatherConstraints = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Preconditions.weatherConstraints", newValue);
    }

    /** @return WeatherConstraints as stored (may be null) */
    public WeatherConstraints gettrueWeatherConstraints()
    {
        WeatherConstraintsT so = getCastorObject().getWeatherConstraints();
        // Built once from stored constraints and then reused until a setter replaces it.
        if (boWeatherConstraints == null && so != null) {
            boWeatherConstraints = new WeatherConstraints(so);
            adopt(this, boWeatherConstraints);
        }
        return boWeatherConstraints;
    }

    /** @return WeatherConstraints, a new one (stored) when there is none */
    public WeatherConstraints getWeatherConstraints()
    {
        // A fresh WeatherConstraints from createWeatherConstraints is stored and adopted when none
        // exists, firing a change event.
        if (gettrueWeatherConstraints() == null)
            setWeatherConstraints(WeatherConstraints.createWeatherConstraints());
        return boWeatherConstraints;
    }

    @Override
    public Preconditions deepCopy() throws CopyException
    {
        return (Preconditions) super.deepCopy();
    }

    @Override
    protected Preconditions invokeCreateUnitialized()
    {
        return new Preconditions(new PreconditionsT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        PreconditionsData orig = (PreconditionsData) original;
        // Only values set on the original are copied, and they are read through gettrue, so
        // neither the original nor the copy gains defaults.
        if (orig.gettrueMinAllowedHA() != null)
            setMinAllowedHA((UserAngle) copier.cpAttr(orig.gettrueMinAllowedHA()));
        if (orig.gettrueMaxAllowedHA() != null)
            setMaxAllowedHA((UserAngle) copier.cpAttr(orig.gettrueMaxAllowedHA()));
        if (orig.gettrueWeatherConstraints() != null)
            setWeatherConstraints((WeatherConstraints) copier.cpAttr(orig.gettrueWeatherConstraints()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Unset properties are skipped; the second gettrue call returns the cached wrapper.
        if (gettrueMinAllowedHA() != null)
            gettrueMinAllowedHA().wrapObjects(referencedObjects, referrers);
        if (gettrueMaxAllowedHA() != null)
            gettrueMaxAllowedHA().wrapObjects(referencedObjects, referrers);
        if (gettrueWeatherConstraints() != null)
            gettrueWeatherConstraints().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The hour angles count as attribution and the weather constraints as composition; any
            // other kind adds nothing here.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueMinAllowedHA());
                addToCollection(r, gettrueMaxAllowedHA());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueWeatherConstraints());
            }
        }
        return r;
    }
}
