/*
 * Holds a target's name, coordinates, velocity, ephemeris text, proper motions, non-sidereal flag
 * and solar-system object choice in an AbstractTargetParametersT storage object, which the setters
 * write to and the getters read from. Plain values live only in storage, while coordinates,
 * velocity and the two proper motions also get a wrapper that is built lazily from the stored part
 * and cached in a field. Each value has a gettrue getter that returns what is stored, possibly
 * null, and a plain getter that stores and returns a default when nothing is there, so a plain
 * read can change the object and fire an event. Copying, wrapping and reference listing all use
 * the gettrue getters, so they never add defaults.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.entity.xmlbinding.obsproject.types.AbstractTargetParametersTSolarSystemObjectType;
import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.List;

/**
 * A source of a goal: name, position, velocity, solar-system object.
 */
public abstract class AbstractTargetParametersData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the toString of the matching enum value, which is the same form
     * getSolarSystemObject returns.
     */
    public final static String SOLARSYSTEMOBJECT_MERCURY = AbstractTargetParametersTSolarSystemObjectType.MERCURY.toString();
    public final static String SOLARSYSTEMOBJECT_VENUS = AbstractTargetParametersTSolarSystemObjectType.VENUS.toString();
    public final static String SOLARSYSTEMOBJECT_MOON = AbstractTargetParametersTSolarSystemObjectType.MOON.toString();
    public final static String SOLARSYSTEMOBJECT_MARS = AbstractTargetParametersTSolarSystemObjectType.MARS.toString();
    public final static String SOLARSYSTEMOBJECT_JUPITER = AbstractTargetParametersTSolarSystemObjectType.JUPITER.toString();
    public final static String SOLARSYSTEMOBJECT_SATURN = AbstractTargetParametersTSolarSystemObjectType.SATURN.toString();
    public final static String SOLARSYSTEMOBJECT_URANUS = AbstractTargetParametersTSolarSystemObjectType.URANUS.toString();
    public final static String SOLARSYSTEMOBJECT_NEPTUNE = AbstractTargetParametersTSolarSystemObjectType.NEPTUNE.toString();
    public final static String SOLARSYSTEMOBJECT_PLUTO = AbstractTargetParametersTSolarSystemObjectType.PLUTO.toString();
    public final static String SOLARSYSTEMOBJECT_SUN = AbstractTargetParametersTSolarSystemObjectType.SUN.toString();
    public final static String SOLARSYSTEMOBJECT_GANYMEDE = AbstractTargetParametersTSolarSystemObjectType.GANYMEDE.toString();
    public final static String SOLARSYSTEMOBJECT_EUROPA = AbstractTargetParametersTSolarSystemObjectType.EUROPA.toString();
    public final static String SOLARSYSTEMOBJECT_CALLISTO = AbstractTargetParametersTSolarSystemObjectType.CALLISTO.toString();
    public final static String SOLARSYSTEMOBJECT_IO = AbstractTargetParametersTSolarSystemObjectType.IO.toString();
    public final static String SOLARSYSTEMOBJECT_TITAN = AbstractTargetParametersTSolarSystemObjectType.TITAN.toString();
    public final static String SOLARSYSTEMOBJECT_CERES = AbstractTargetParametersTSolarSystemObjectType.CERES.toString();
    public final static String SOLARSYSTEMOBJECT_PALLAS = AbstractTargetParametersTSolarSystemObjectType.PALLAS.toString();
    public final static String SOLARSYSTEMOBJECT_JUNO = AbstractTargetParametersTSolarSystemObjectType.JUNO.toString();
    public final static String SOLARSYSTEMOBJECT_VESTA = AbstractTargetParametersTSolarSystemObjectType.VESTA.toString();
    public final static String SOLARSYSTEMOBJECT_EPHEMERIS = AbstractTargetParametersTSolarSystemObjectType.EPHEMERIS.toString();
    /**
     * Holds the twenty constants above in declaration order, and is the array that
     * getKnownSolarSystemObjectList returns.
     */
    protected static String[] knownSolarSystemObjectList = { SOLARSYSTEMOBJECT_MERCURY, SOLARSYSTEMOBJECT_VENUS, SOLARSYSTEMOBJECT_MOON, SOLARSYSTEMOBJECT_MARS, SOLARSYSTEMOBJECT_JUPITER, SOLARSYSTEMOBJECT_SATURN, SOLARSYSTEMOBJECT_URANUS, SOLARSYSTEMOBJECT_NEPTUNE, SOLARSYSTEMOBJECT_PLUTO, SOLARSYSTEMOBJECT_SUN, SOLARSYSTEMOBJECT_GANYMEDE, SOLARSYSTEMOBJECT_EUROPA, SOLARSYSTEMOBJECT_CALLISTO, SOLARSYSTEMOBJECT_IO, SOLARSYSTEMOBJECT_TITAN, SOLARSYSTEMOBJECT_CERES, SOLARSYSTEMOBJECT_PALLAS, SOLARSYSTEMOBJECT_JUNO, SOLARSYSTEMOBJECT_VESTA, SOLARSYSTEMOBJECT_EPHEMERIS };

    /**
     * Cached wrappers of the four composite parts. Each is null until it is first read through its
     * gettrue getter or set, and its setter replaces it so that it tracks the stored part.
     */
    private SkyCoordinates boSourceCoordinates;
    private Velocity boSourceVelocity;
    private AngularVelocity boPMRA;
    private AngularVelocity boPMDec;

    protected AbstractTargetParametersData(AbstractTargetParametersT castorObject)
    {
        super(castorObject);
    }

    @Override
    public AbstractTargetParametersT getCastorObject()
    {
        return (AbstractTargetParametersT) storageObject;
    }

    public void setSourceName(String newValue)
    {
        getCastorObject().setSourceName(newValue);
        // The event name is built from the runtime class, so for a subclass p.X it is
        // p.X.sourceName, and listeners have to match on the concrete class name.
        firePropertyChangeEvent(this, getClass().getName() + ".sourceName", newValue);
    }

    public String gettrueSourceName()
    {
        return getCastorObject().getSourceName();
    }

    /** @return SourceName, "" (stored) when there is none */
    public String getSourceName()
    {
        // When nothing is stored, a read through this getter writes "" and fires a sourceName
        // event, so a plain read can change the object.
        if (gettrueSourceName() == null)
            setSourceName("");
        return gettrueSourceName();
    }


    public void setSourceCoordinates(SkyCoordinates newValue)
    {
        // Storage is updated first, then the old wrapper is passed to orphan and the new one to
        // adopt, so the cached field and the stored part name the same value. Passing null clears
        // both.
        getCastorObject().setSourceCoordinates(newValue == null ? null : newValue.getCastorObject());
        orphan(boSourceCoordinates);
        boSourceCoordinates = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".sourceCoordinates", newValue);
    }

    /** @return SourceCoordinates as stored (may be null) */
    public SkyCoordinates gettrueSourceCoordinates()
    {
        SkyCoordinatesT so = getCastorObject().getSourceCoordinates();
        // A wrapper is built only when none is cached and a part is stored. With nothing stored
        // this returns null and caches nothing, so a part stored later is still wrapped.
        if (boSourceCoordinates == null && so != null) {
            boSourceCoordinates = new SkyCoordinates(so);
            adopt(this, boSourceCoordinates);
        }
        return boSourceCoordinates;
    }

    /** @return SourceCoordinates, a new one (stored) when there is none */
    public SkyCoordinates getSourceCoordinates()
    {
        // When nothing is stored, a fresh SkyCoordinates goes through the setter, which stores it,
        // adopts it and fires an event. The field is returned directly because the setter has just
        // filled it.
        if (gettrueSourceCoordinates() == null)
            setSourceCoordinates(SkyCoordinates.createSkyCoordinates());
        return boSourceCoordinates;
    }


    public void setSourceVelocity(Velocity newValue)
    {
        getCastorObject().setSourceVelocity(newValue == null ? null : newValue.getCastorObject());
        orphan(boSourceVelocity);
        boSourceVelocity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".sourceVelocity", newValue);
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
        if (gettrueSourceVelocity() == null)
            setSourceVelocity(Velocity.createVelocity());
        return boSourceVelocity;
    }


    public void setSourceEphemeris(String newValue)
    {
        getCastorObject().setSourceEphemeris(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".sourceEphemeris", newValue);
    }

    public String gettrueSourceEphemeris()
    {
        return getCastorObject().getSourceEphemeris();
    }

    /** @return SourceEphemeris, "" (stored) when there is none */
    public String getSourceEphemeris()
    {
        if (gettrueSourceEphemeris() == null)
            setSourceEphemeris("");
        return gettrueSourceEphemeris();
    }


    public void setPMRA(AngularVelocity newValue)
    {
        // The update order matches the other composite setters. PMRA and PMDec keep separate
        // wrappers, so setting one leaves the other untouched.
        getCastorObject().setPMRA(newValue == null ? null : newValue.getCastorObject());
        orphan(boPMRA);
        boPMRA = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".PMRA", newValue);
    }

    /** @return PMRA as stored (may be null) */
    public AngularVelocity gettruePMRA()
    {
        AngularVelocityT so = getCastorObject().getPMRA();
        if (boPMRA == null && so != null) {
            boPMRA = new AngularVelocity(so);
            adopt(this, boPMRA);
        }
        return boPMRA;
    }

    /** @return PMRA, a new one (stored) when there is none */
    public AngularVelocity getPMRA()
    {
        if (gettruePMRA() == null)
            setPMRA(AngularVelocity.createAngularVelocity());
        return boPMRA;
    }


    public void setPMDec(AngularVelocity newValue)
    {
        getCastorObject().setPMDec(newValue == null ? null : newValue.getCastorObject());
        orphan(boPMDec);
        boPMDec = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".PMDec", newValue);
    }

    /** @return PMDec as stored (may be null) */
    public AngularVelocity gettruePMDec()
    {
        AngularVelocityT so = getCastorObject().getPMDec();
        if (boPMDec == null && so != null) {
            boPMDec = new AngularVelocity(so);
            adopt(this, boPMDec);
        }
        return boPMDec;
    }

    /** @return PMDec, a new one (stored) when there is none */
    public AngularVelocity getPMDec()
    {
        if (gettruePMDec() == null)
            setPMDec(AngularVelocity.createAngularVelocity());
        return boPMDec;
    }


    public void setNonSiderealMotion(boolean newValue)
    {
        getCastorObject().setNonSiderealMotion(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".nonSiderealMotion", newValue);
    }

    public boolean getNonSiderealMotion()
    {
        return getCastorObject().getNonSiderealMotion();
    }

    /** @return NonSiderealMotion, null when not set */
    public Boolean gettrueNonSiderealMotion()
    {
        // Uses hasNonSiderealMotion to tell an unset flag from a stored false, which the primitive
        // getNonSiderealMotion alone cannot do.
        return getCastorObject().hasNonSiderealMotion() ? getCastorObject().getNonSiderealMotion() : null;
    }

    public boolean hasNonSiderealMotion()
    {
        return getCastorObject().hasNonSiderealMotion();
    }


    /** @throws IllegalArgumentException when the value is not one of the SOLARSYSTEMOBJECT_ constants */
    public void setSolarSystemObject(String newValue) throws IllegalArgumentException
    {
        // valueOf runs before anything is stored, so a name it rejects throws and leaves both the
        // stored choice and the listeners untouched.
        getCastorObject().setSolarSystemObject(AbstractTargetParametersTSolarSystemObjectType.valueOf(newValue));
        firePropertyChangeEvent(this, getClass().getName() + ".solarSystemObject", newValue);
    }

    /** @return SolarSystemObject, null when not set */
    public String getSolarSystemObject()
    {
        // Unlike the string getters, this one has no default: an unset choice stays unset and
        // reads as null.
        AbstractTargetParametersTSolarSystemObjectType value = getCastorObject().getSolarSystemObject();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownSolarSystemObjectList()
    {
        return knownSolarSystemObjectList;
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The cast assumes the original is of this type. Any other IBusinessObject throws
        // ClassCastException.
        AbstractTargetParametersData orig = (AbstractTargetParametersData) original;
        // Values are read through the gettrue getters, so copying stores no defaults into the
        // original. Only values set on the original are set here, and anything else in this object
        // is left as it is.
        if (orig.gettrueSourceName() != null)
            setSourceName(orig.gettrueSourceName());
        // Composite parts are passed to copier.cpAttr, and its result goes through the setter, so
        // this object adopts the result and fires an event for it.
        if (orig.gettrueSourceCoordinates() != null)
            setSourceCoordinates((SkyCoordinates) copier.cpAttr(orig.gettrueSourceCoordinates()));
        if (orig.gettrueSourceVelocity() != null)
            setSourceVelocity((Velocity) copier.cpAttr(orig.gettrueSourceVelocity()));
        if (orig.gettrueSourceEphemeris() != null)
            setSourceEphemeris(orig.gettrueSourceEphemeris());
        if (orig.gettruePMRA() != null)
            setPMRA((AngularVelocity) copier.cpAttr(orig.gettruePMRA()));
        if (orig.gettruePMDec() != null)
            setPMDec((AngularVelocity) copier.cpAttr(orig.gettruePMDec()));
        // The has check keeps an unset flag on the original from becoming a stored false in this
        // object.
        if (orig.hasNonSiderealMotion())
            setNonSiderealMotion(orig.getNonSiderealMotion());
        // The choice travels as its string form and is parsed again by setSolarSystemObject.
        if (orig.getSolarSystemObject() != null)
            setSolarSystemObject(orig.getSolarSystemObject());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only stored parts are visited. Reading through the gettrue getters avoids creating
        // default parts just to wrap them.
        if (gettrueSourceCoordinates() != null)
            gettrueSourceCoordinates().wrapObjects(referencedObjects, referrers);
        if (gettrueSourceVelocity() != null)
            gettrueSourceVelocity().wrapObjects(referencedObjects, referrers);
        if (gettruePMRA() != null)
            gettruePMRA().wrapObjects(referencedObjects, referrers);
        if (gettruePMDec() != null)
            gettruePMDec().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // The loop runs once per entry in bys. Only UmlAttribution adds the four parts, and other
        // kinds leave the list as super returned it.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSourceCoordinates());
                addToCollection(r, gettrueSourceVelocity());
                addToCollection(r, gettruePMRA());
                addToCollection(r, gettruePMDec());
            }
        }
        return r;
    }
}
