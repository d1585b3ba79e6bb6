/*
 * Models a sky position as a SkyCoordinatesT binding object plus two child business objects, a
 * Latitude and a Longitude, also kept in fields. Each child setter writes the binding object
 * first, then moves ownership with orphan and adopt, then fires a property change. After loading,
 * wrapObjects builds child wrappers around the binding children. Copying and referencedBOs read
 * the children through the gettrue accessors, which create nothing, while getLatitude and
 * getLongitude store a new zero child when none is set.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LatitudeT;
import alma.entity.xmlbinding.valuetypes.LongitudeT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.entity.xmlbinding.valuetypes.types.SkyCoordinatesTSystemType;
import alma.entity.xmlbinding.valuetypes.types.SkyCoordinatesTTypeType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * A position on the sky: longitude and latitude in a coordinate system, absolute or as an
 * offset from an origin.
 */
public abstract class SkyCoordinatesData extends BusinessObject
{
    /**
     * The SYSTEM_ and TYPE_ strings are the binding enums' toString forms, which setSystem and
     * setType parse back with valueOf.
     */
    public final static String SYSTEM_J2000 = SkyCoordinatesTSystemType.J2000.toString();
    public final static String SYSTEM_ICRS = SkyCoordinatesTSystemType.ICRS.toString();
    public final static String SYSTEM_GALACTIC = SkyCoordinatesTSystemType.GALACTIC.toString();
    public final static String SYSTEM_ECLIPTIC = SkyCoordinatesTSystemType.ECLIPTIC.toString();
    public final static String SYSTEM_HORIZON = SkyCoordinatesTSystemType.HORIZON.toString();
    public final static String SYSTEM_AZEL = SkyCoordinatesTSystemType.AZEL.toString();
    public final static String TYPE_ABSOLUTE = SkyCoordinatesTTypeType.ABSOLUTE.toString();
    public final static String TYPE_RELATIVE = SkyCoordinatesTTypeType.RELATIVE.toString();
    /**
     * The six systems in declaration order; the TYPE_ values have no such list.
     */
    protected static String[] knownSystemList = {
        SYSTEM_J2000, SYSTEM_ICRS, SYSTEM_GALACTIC, SYSTEM_ECLIPTIC, SYSTEM_HORIZON, SYSTEM_AZEL };

    /**
     * Wrapper for the latitude in the binding object; null until set, wrapped in wrapObjects or
     * created by getLatitude.
     */
    private Latitude boLatitude;
    private Longitude boLongitude;

    protected SkyCoordinatesData(SkyCoordinatesT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownSystemList()
    {
        // Returns the static array itself, shared by all callers.
        return knownSystemList;
    }

    public static SkyCoordinates createSkyCoordinates()
    {
        SkyCoordinatesData ret = new SkyCoordinates(new SkyCoordinatesT());
        ret.initAsNew();
        return (SkyCoordinates) ret;
    }

    @Override
    public SkyCoordinatesT getCastorObject()
    {
        return (SkyCoordinatesT) storageObject;
    }

    /** @throws IllegalArgumentException when the value is not a SYSTEM_ constant */
    public void setSystem(String newValue) throws IllegalArgumentException
    {
        // valueOf runs before anything is stored, so an unknown string throws
        // IllegalArgumentException with no change and no event.
        getCastorObject().setSystem(SkyCoordinatesTSystemType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.SkyCoordinates.system", newValue);
    }

    public String getSystem()
    {
        SkyCoordinatesTSystemType value = getCastorObject().getSystem();
        // Null when the binding object holds no system.
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException when the value is not a TYPE_ constant */
    public void setType(String newValue) throws IllegalArgumentException
    {
        // As with setSystem, a string that is not a TYPE_ value throws before the binding object
        // changes.
        getCastorObject().setType(SkyCoordinatesTTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.SkyCoordinates.type", newValue);
    }

    public String getType()
    {
        SkyCoordinatesTTypeType value = getCastorObject().getType();
        // Null when the binding object holds no type.
        return (value == null) ? null : value.toString();
    }

    public void setLatitude(Latitude newValue)
    {
        // newValue must not be null, as its binding object is read first; the binding tree is
        // updated before the old wrapper is orphaned and the new one adopted, so both hold the new
        // latitude when the event fires.
        getCastorObject().setLatitude(newValue.getCastorObject());
        // The old field may still be null here on the first set.
        orphan(boLatitude);
        boLatitude = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.valuetypes.SkyCoordinates.latitude", newValue);
    }

    public Latitude gettrueLatitude()
    {
        // Returns the field as is, possibly null, with no side effects; copying and referencedBOs
        // use this so they create no child.
        return boLatitude;
    }

    /** @return Latitude (a new zero latitude is stored when there is none) */
    public Latitude getLatitude()
    {
        // Reading an empty latitude changes the object: a zero Latitude is stored through
        // setLatitude, which also fires a latitude change event.
        if (boLatitude == null)
            setLatitude(Latitude.createLatitude());
        return boLatitude;
    }

    public void setLongitude(Longitude newValue)
    {
        // Same order as setLatitude: binding tree, orphan old, adopt new, then the event; null
        // newValue is not allowed.
        getCastorObject().setLongitude(newValue.getCastorObject());
        orphan(boLongitude);
        boLongitude = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.valuetypes.SkyCoordinates.longitude", newValue);
    }

    public Longitude gettrueLongitude()
    {
        // Possibly null; unlike getLongitude it never creates a value.
        return boLongitude;
    }

    /** @return Longitude (a new zero longitude is stored when there is none) */
    public Longitude getLongitude()
    {
        // A zero Longitude is stored and a change event fired when none is set yet.
        if (boLongitude == null)
            setLongitude(Longitude.createLongitude());
        return boLongitude;
    }

    @Override
    public SkyCoordinates deepCopy() throws CopyException
    {
        // Only narrows the return type of the superclass copy.
        return (SkyCoordinates) super.deepCopy();
    }

    @Override
    protected SkyCoordinates invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createSkyCoordinates.
        return new SkyCoordinates(new SkyCoordinatesT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Superclass state is copied first; system and type are copied only when set, so a null is
        // never passed to valueOf.
        super.initAttribsAndPartsFrom(original, copier);
        SkyCoordinatesData orig = (SkyCoordinatesData) original;
        if (orig.getSystem() != null)
            setSystem(orig.getSystem());
        if (orig.getType() != null)
            setType(orig.getType());
        if (orig.gettrueLatitude() != null)
            setLatitude((Latitude) copier.cpAttr(orig.gettrueLatitude()));
        if (orig.gettrueLongitude() != null)
            setLongitude((Longitude) copier.cpAttr(orig.gettrueLongitude()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Loaded binding children have no wrapper fields yet; each present child gets a new
        // wrapper passed through setLatitude or setLongitude, which adopts it and fires an event,
        // and absent children leave the fields null.
        LatitudeT lat = getCastorObject().getLatitude();
        if (lat != null)
            setLatitude(new Latitude(lat));
        LongitudeT lon = getCastorObject().getLongitude();
        if (lon != null)
            setLongitude(new Longitude(lon));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Adds both children once for each UmlAttribution entry in bys; other kinds add nothing
        // here, and null children are passed to addToCollection as they are.
        for (Referring.By by : bys)
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueLatitude());
                addToCollection(r, gettrueLongitude());
            }
        return r;
    }
}
