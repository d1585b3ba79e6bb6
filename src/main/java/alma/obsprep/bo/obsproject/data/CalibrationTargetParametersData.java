/*
 * Wraps one stored calibration-target record and exposes its fields as business-object properties.
 * Every setter writes into the storage object from getCastorObject and then fires a property
 * change for that field. Child values (coordinates, velocity, the target-property list) are also
 * cached as wrapper objects, adopted by this object when set or first read and orphaned when
 * replaced. The gettrue accessors return what is stored, or null, without creating anything, while
 * the plain getters store a default first when the field is empty. The copy, wrapping and
 * reference hooks read through the gettrue accessors so unset fields stay unset.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationTargetParametersT;
import alma.entity.xmlbinding.obsproject.types.CalibrationTargetParametersTIntendedUseType;
import alma.entity.xmlbinding.obsproject.types.CalibrationTargetParametersTSolarSystemObjectType;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.List;

/**
 * A calibrator chosen by the user for one intent.
 */
public abstract class CalibrationTargetParametersData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the string form of one value of the binding's intended-use type;
     * setIntendedUse turns such a string back into that type with valueOf, and getIntendedUse
     * returns the same form.
     */
    public final static String INTENDEDUSE_AMPLITUDE = CalibrationTargetParametersTIntendedUseType.AMPLITUDE.toString();
    public final static String INTENDEDUSE_ATMOSPHERIC = CalibrationTargetParametersTIntendedUseType.ATMOSPHERIC.toString();
    public final static String INTENDEDUSE_BANDPASS = CalibrationTargetParametersTIntendedUseType.BANDPASS.toString();
    public final static String INTENDEDUSE_PHASE = CalibrationTargetParametersTIntendedUseType.PHASE.toString();
    public final static String INTENDEDUSE_POINTING = CalibrationTargetParametersTIntendedUseType.POINTING.toString();
    public final static String INTENDEDUSE_FOCUS = CalibrationTargetParametersTIntendedUseType.FOCUS.toString();
    public final static String INTENDEDUSE_POLARIZATION = CalibrationTargetParametersTIntendedUseType.POLARIZATION.toString();
    public final static String INTENDEDUSE_DELAY = CalibrationTargetParametersTIntendedUseType.DELAY.toString();
    public final static String INTENDEDUSE_SIDEBANDRATIO = CalibrationTargetParametersTIntendedUseType.SIDEBANDRATIO.toString();
    public final static String INTENDEDUSE_CHECKSOURCE = CalibrationTargetParametersTIntendedUseType.CHECKSOURCE.toString();
    /**
     * Holds the ten intended-use constants in declaration order; getKnownIntendedUseList returns
     * this same array object, so a caller writing into it changes it for every caller.
     */
    protected static String[] knownIntendedUseList = { INTENDEDUSE_AMPLITUDE, INTENDEDUSE_ATMOSPHERIC, INTENDEDUSE_BANDPASS, INTENDEDUSE_PHASE, INTENDEDUSE_POINTING, INTENDEDUSE_FOCUS, INTENDEDUSE_POLARIZATION, INTENDEDUSE_DELAY, INTENDEDUSE_SIDEBANDRATIO, INTENDEDUSE_CHECKSOURCE };
    public final static String SOLARSYSTEMOBJECT_MERCURY = CalibrationTargetParametersTSolarSystemObjectType.MERCURY.toString();
    public final static String SOLARSYSTEMOBJECT_VENUS = CalibrationTargetParametersTSolarSystemObjectType.VENUS.toString();
    public final static String SOLARSYSTEMOBJECT_MOON = CalibrationTargetParametersTSolarSystemObjectType.MOON.toString();
    public final static String SOLARSYSTEMOBJECT_MARS = CalibrationTargetParametersTSolarSystemObjectType.MARS.toString();
    public final static String SOLARSYSTEMOBJECT_JUPITER = CalibrationTargetParametersTSolarSystemObjectType.JUPITER.toString();
    public final static String SOLARSYSTEMOBJECT_SATURN = CalibrationTargetParametersTSolarSystemObjectType.SATURN.toString();
    public final static String SOLARSYSTEMOBJECT_URANUS = CalibrationTargetParametersTSolarSystemObjectType.URANUS.toString();
    public final static String SOLARSYSTEMOBJECT_NEPTUNE = CalibrationTargetParametersTSolarSystemObjectType.NEPTUNE.toString();
    public final static String SOLARSYSTEMOBJECT_PLUTO = CalibrationTargetParametersTSolarSystemObjectType.PLUTO.toString();
    public final static String SOLARSYSTEMOBJECT_SUN = CalibrationTargetParametersTSolarSystemObjectType.SUN.toString();
    public final static String SOLARSYSTEMOBJECT_GANYMEDE = CalibrationTargetParametersTSolarSystemObjectType.GANYMEDE.toString();
    public final static String SOLARSYSTEMOBJECT_EUROPA = CalibrationTargetParametersTSolarSystemObjectType.EUROPA.toString();
    public final static String SOLARSYSTEMOBJECT_CALLISTO = CalibrationTargetParametersTSolarSystemObjectType.CALLISTO.toString();
    public final static String SOLARSYSTEMOBJECT_IO = CalibrationTargetParametersTSolarSystemObjectType.IO.toString();
    public final static String SOLARSYSTEMOBJECT_TITAN = CalibrationTargetParametersTSolarSystemObjectType.TITAN.toString();
    public final static String SOLARSYSTEMOBJECT_CERES = CalibrationTargetParametersTSolarSystemObjectType.CERES.toString();
    public final static String SOLARSYSTEMOBJECT_PALLAS = CalibrationTargetParametersTSolarSystemObjectType.PALLAS.toString();
    public final static String SOLARSYSTEMOBJECT_JUNO = CalibrationTargetParametersTSolarSystemObjectType.JUNO.toString();
    public final static String SOLARSYSTEMOBJECT_VESTA = CalibrationTargetParametersTSolarSystemObjectType.VESTA.toString();
    public final static String SOLARSYSTEMOBJECT_EPHEMERIS = CalibrationTargetParametersTSolarSystemObjectType.EPHEMERIS.toString();
    /**
     * Holds all twenty solar-system-object constants and is handed out as the same array object by
     * getKnownSolarSystemObjectList.
     */
    protected static String[] knownSolarSystemObjectList = { SOLARSYSTEMOBJECT_MERCURY, SOLARSYSTEMOBJECT_VENUS, SOLARSYSTEMOBJECT_MOON, SOLARSYSTEMOBJECT_MARS, SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN, SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE, SOLARSYSTEMOBJECT_PLUTO, SOLARSYSTEMOBJECT_SUN, SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_EUROPA, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_TITAN, SOLARSYSTEMOBJECT_CERES, SOLARSYSTEMOBJECT_PALLAS, SOLARSYSTEMOBJECT_JUNO, SOLARSYSTEMOBJECT_VESTA, SOLARSYSTEMOBJECT_EPHEMERIS };

    /**
     * Cached wrappers over the stored child values; null means either not stored or not yet
     * wrapped, and they change only through the setters or the lazy fill in the gettrue accessors.
     */
    private SkyCoordinates boSourceCoordinates;
    private Velocity boSourceVelocity;
    /**
     * Built on first use by listCalibrationTargetProperties, then kept index-aligned with the
     * stored list by addCalibrationTargetProperties.
     */
    private List<CalibrationTargetProperties> boCalibrationTargetProperties;

    protected CalibrationTargetParametersData(CalibrationTargetParametersT castorObject)
    {
        super(castorObject);
    }

    @Override
    public CalibrationTargetParametersT getCastorObject()
    {
        return (CalibrationTargetParametersT) storageObject;
    }

    public void setSourceName(String newValue)
    {
        getCastorObject().setSourceName(newValue);
        // The event name is a fixed string for the CalibrationTargetParameters property, whatever
        // the runtime subclass is.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.sourceName", newValue);
    }

    public String gettrueSourceName()
    {
        return getCastorObject().getSourceName();
    }

    /** @return SourceName, "" (stored) when there is none */
    public String getSourceName()
    {
        // A getter with a side effect: when nothing is stored it saves "" through setSourceName,
        // which also fires a property change, so later gettrueSourceName calls return "" instead
        // of null.
        if (gettrueSourceName() == null)
            setSourceName("");
        return gettrueSourceName();
    }


    public void setSourceCoordinates(SkyCoordinates newValue)
    {
        // Storage is updated before the cache; null clears the stored coordinates and leaves the
        // cache null, and the previous wrapper is orphaned before the new one is adopted.
        getCastorObject().setSourceCoordinates(newValue == null ? null : newValue.getCastorObject());
        orphan(boSourceCoordinates);
        boSourceCoordinates = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.sourceCoordinates", newValue);
    }

    /** @return SourceCoordinates as stored (may be null) */
    public SkyCoordinates gettrueSourceCoordinates()
    {
        SkyCoordinatesT so = getCastorObject().getSourceCoordinates();
        // Wraps the stored value only once; after that the same cached wrapper is returned until
        // setSourceCoordinates replaces it.
        if (boSourceCoordinates == null && so != null) {
            boSourceCoordinates = new SkyCoordinates(so);
            adopt(this, boSourceCoordinates);
        }
        return boSourceCoordinates;
    }

    /** @return SourceCoordinates, a new one (stored) when there is none */
    public SkyCoordinates getSourceCoordinates()
    {
        // Calls gettrueSourceCoordinates first so a stored value is wrapped rather than
        // overwritten; only when nothing is stored is a fresh SkyCoordinates created, stored and
        // announced. Either path leaves boSourceCoordinates set, which is what is returned.
        if (gettrueSourceCoordinates() == null)
            setSourceCoordinates(SkyCoordinates.createSkyCoordinates());
        return boSourceCoordinates;
    }


    public void setSourceVelocity(Velocity newValue)
    {
        // Same order as setSourceCoordinates: storage, orphan the old wrapper, cache and adopt the
        // new one, then the event.
        getCastorObject().setSourceVelocity(newValue == null ? null : newValue.getCastorObject());
        orphan(boSourceVelocity);
        boSourceVelocity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.sourceVelocity", newValue);
    }

    /** @return SourceVelocity as stored (may be null) */
    public Velocity gettrueSourceVelocity()
    {
        VelocityT so = getCastorObject().getSourceVelocity();
        if (boSourceVelocity == null && so != null) {
            boSourceVelocity = new Velocity(so);
            adopt(this, boSourceVelocity);
        }
        return boSourceVelocity;
    }

    /** @return SourceVelocity, a new one (stored) when there is none */
    public Velocity getSourceVelocity()
    {
        // As getSourceCoordinates: a stored velocity is wrapped and kept, and a new Velocity is
        // stored only when there is none.
        if (gettrueSourceVelocity() == null)
            setSourceVelocity(Velocity.createVelocity());
        return boSourceVelocity;
    }


    public void setNonSiderealMotion(boolean newValue)
    {
        getCastorObject().setNonSiderealMotion(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.nonSiderealMotion", newValue);
    }

    /**
     * Reads the primitive straight from storage, so when hasNonSiderealMotion is false it returns
     * the binding's default rather than signalling absence; use hasNonSiderealMotion or
     * gettrueNonSiderealMotion to tell unset from false.
     */
    public boolean getNonSiderealMotion()
    {
        return getCastorObject().getNonSiderealMotion();
    }

    /** @return NonSiderealMotion, null when not set */
    public Boolean gettrueNonSiderealMotion()
    {
        // Gives null rather than a default when the flag is not marked as set.
        return getCastorObject().hasNonSiderealMotion() ? getCastorObject().getNonSiderealMotion() : null;
    }

    public boolean hasNonSiderealMotion()
    {
        return getCastorObject().hasNonSiderealMotion();
    }


    private List<CalibrationTargetProperties> listCalibrationTargetProperties()
    {
        if (boCalibrationTargetProperties == null) {
            // Wraps each stored entry with the CalibrationTargetProperties constructor through
            // adoptAll; the list is then reused, so every accessor sees additions made through
            // addCalibrationTargetProperties.
            boCalibrationTargetProperties = adoptAll(getCastorObject().getCalibrationTargetProperties(), CalibrationTargetProperties::new);
        }
        return boCalibrationTargetProperties;
    }

    public CalibrationTargetProperties[] getCalibrationTargetProperties()
    {
        // Returns a new array on each call; changing the array leaves the list alone, but its
        // elements are the live cached wrappers.
        return listCalibrationTargetProperties().toArray(new CalibrationTargetProperties[0]);
    }

    /** @return CalibrationTargetProperties as stored (empty when there is none) */
    public CalibrationTargetProperties[] gettrueCalibrationTargetProperties()
    {
        // The list is never null, so this is the same as getCalibrationTargetProperties and an
        // empty record gives an empty array.
        return getCalibrationTargetProperties();
    }

    public int getCalibrationTargetPropertiesCount()
    {
        return listCalibrationTargetProperties().size();
    }

    public void addCalibrationTargetProperties(CalibrationTargetProperties bo)
    {
        // Appends at the current size: with two entries the new one goes to index 2.
        addCalibrationTargetProperties(getCalibrationTargetPropertiesCount(), bo);
    }

    public void addCalibrationTargetProperties(int index, CalibrationTargetProperties bo) throws IndexOutOfBoundsException
    {
        // The cached list is changed first; under the List contract an index below zero or above
        // the size throws IndexOutOfBoundsException here, before storage is touched, so both lists
        // stay aligned. Example: inserting at 0 into [a, b] gives [bo, a, b] in both.
        listCalibrationTargetProperties().add(index, bo);
        getCastorObject().addCalibrationTargetProperties(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.calibrationTargetProperties", bo);
    }


    /** @throws IllegalArgumentException when the value is not one of the INTENDEDUSE_ constants */
    public void setIntendedUse(String newValue) throws IllegalArgumentException
    {
        // A string that is not a value of the binding type makes valueOf throw before storage
        // changes or any event fires; the event carries the string as given.
        getCastorObject().setIntendedUse(CalibrationTargetParametersTIntendedUseType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.intendedUse", newValue);
    }

    /** @return IntendedUse, null when not set */
    public String getIntendedUse()
    {
        CalibrationTargetParametersTIntendedUseType value = getCastorObject().getIntendedUse();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownIntendedUseList()
    {
        return knownIntendedUseList;
    }


    /** @throws IllegalArgumentException when the value is not one of the SOLARSYSTEMOBJECT_ constants */
    public void setSolarSystemObject(String newValue) throws IllegalArgumentException
    {
        // Same conversion as setIntendedUse, against the solar-system-object type.
        getCastorObject().setSolarSystemObject(CalibrationTargetParametersTSolarSystemObjectType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.CalibrationTargetParameters.solarSystemObject", newValue);
    }

    /** @return SolarSystemObject, null when not set */
    public String getSolarSystemObject()
    {
        CalibrationTargetParametersTSolarSystemObjectType value = getCastorObject().getSolarSystemObject();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownSolarSystemObjectList()
    {
        return knownSolarSystemObjectList;
    }

    @Override
    public CalibrationTargetParameters deepCopy() throws CopyException
    {
        return (CalibrationTargetParameters) super.deepCopy();
    }

    @Override
    protected CalibrationTargetParameters invokeCreateUnitialized()
    {
        // A concrete CalibrationTargetParameters over a fresh storage object with no fields set,
        // ready to be filled from an original.
        return new CalibrationTargetParameters(new CalibrationTargetParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Parent state is copied first, then each field here. The original is read through gettrue
        // or has, so reading creates no defaults in it and unset fields stay unset in the copy.
        super.initAttribsAndPartsFrom(original, copier);
        CalibrationTargetParametersData orig = (CalibrationTargetParametersData) original;
        if (orig.gettrueSourceName() != null)
            setSourceName(orig.gettrueSourceName());
        // Child value objects are passed through copier.cpAttr and the results are adopted by this
        // object through the setters.
        if (orig.gettrueSourceCoordinates() != null)
            setSourceCoordinates((SkyCoordinates) copier.cpAttr(orig.gettrueSourceCoordinates()));
        if (orig.gettrueSourceVelocity() != null)
            setSourceVelocity((Velocity) copier.cpAttr(orig.gettrueSourceVelocity()));
        if (orig.hasNonSiderealMotion())
            setNonSiderealMotion(orig.getNonSiderealMotion());
        // Properties are appended one at a time in the original's order, each through
        // copier.cpAttr.
        for (CalibrationTargetProperties bo : orig.getCalibrationTargetProperties())
            addCalibrationTargetProperties((CalibrationTargetProperties) copier.cpAttr(bo));
        // Enumerated fields travel as their string form and are converted back by the setters.
        if (orig.getIntendedUse() != null)
            setIntendedUse(orig.getIntendedUse());
        if (orig.getSolarSystemObject() != null)
            setSolarSystemObject(orig.getSolarSystemObject());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        // The parent wraps its own references first; the same map and referrer list then go down
        // to each child that exists, with gettrue used so absent children are not created.
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueSourceCoordinates() != null)
            gettrueSourceCoordinates().wrapObjects(referencedObjects, referrers);
        if (gettrueSourceVelocity() != null)
            gettrueSourceVelocity().wrapObjects(referencedObjects, referrers);
        for (CalibrationTargetProperties bo : listCalibrationTargetProperties())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        // Starts from the parent's result and adds per requested kind: UmlAttribution adds
        // coordinates and velocity (each null when unset), UmlComposition adds the property
        // entries. Example: bys = {UmlComposition} adds only the properties.
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSourceCoordinates());
                addToCollection(r, gettrueSourceVelocity());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getCalibrationTargetProperties());
            }
        }
        return r;
    }
}
