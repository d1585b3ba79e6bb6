/*
 * A field pattern with four optional values, pattern centre, longitude length, latitude length and
 * orthogonal step, stored in a RectanglePatternT binding object. Each value has a wrapper cache.
 * The gettrue getter wraps the stored binding object lazily and returns null when absent. The
 * plain getter stores a default through the setter, so it never returns null but may change the
 * binding and fire an event. Setters update the binding, cache and listeners together. Copying and
 * reference listing read through the gettrue getters so absent values stay absent.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.RectanglePatternT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * A rectangle scanned in rows, orthogonalStep apart.
 */
public abstract class RectanglePatternData extends FieldPattern implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.RectanglePattern.";
    /**
     * Wrapper caches for the four stored values; each is filled lazily by its gettrue getter and
     * replaced by its setter.
     */
    private SkyCoordinates patternCenterCoordinates;
    private Longitude longitudeLength;
    private Latitude latitudeLength;
    private Angle orthogonalStep;

    protected RectanglePatternData(RectanglePatternT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private RectanglePattern createUnitializedRectanglePattern()
    {
        // No part id is assigned to this binding object.
        RectanglePatternT t = new RectanglePatternT();
        return new RectanglePattern(t);
    }

    static public RectanglePattern createRectanglePattern()
    {
        RectanglePattern ret = createUnitializedRectanglePattern();
        ((RectanglePatternData) ret).initAsNew();
        return ret;
    }

    @Override
    public RectanglePatternT getCastorObject()
    {
        return (RectanglePatternT) storageObject;
    }

    /** @return PatternCenterCoordinates as stored (may be null) */
    public SkyCoordinates gettruePatternCenterCoordinates()
    {
        // Wraps the stored centre binding object on first read; null means no centre is stored.
        if (patternCenterCoordinates == null && getCastorObject().getPatternCenterCoordinates() != null)
            patternCenterCoordinates = new SkyCoordinates(getCastorObject().getPatternCenterCoordinates());
        return patternCenterCoordinates;
    }

    /** @return PatternCenterCoordinates, a new default one when none is stored */
    public SkyCoordinates getPatternCenterCoordinates()
    {
        // With no stored centre, a default SkyCoordinates is written through the setter, changing
        // the binding object and firing an event on this first call.
        if (gettruePatternCenterCoordinates() == null)
            setPatternCenterCoordinates(SkyCoordinates.createSkyCoordinates());
        return patternCenterCoordinates;
    }

    public void setPatternCenterCoordinates(SkyCoordinates newValue)
    {
        // A null value clears the stored centre as well as the cache.
        getCastorObject().setPatternCenterCoordinates((newValue == null) ? null : newValue.getCastorObject());
        patternCenterCoordinates = newValue;
        firePropertyChangeEvent(this, PROP + "patternCenterCoordinates", newValue);
    }

    /** @return LongitudeLength as stored (may be null) */
    public Longitude gettrueLongitudeLength()
    {
        // Lazy wrapping of the stored longitude length; null when absent.
        if (longitudeLength == null && getCastorObject().getLongitudeLength() != null)
            longitudeLength = new Longitude(getCastorObject().getLongitudeLength());
        return longitudeLength;
    }

    /** @return LongitudeLength, a new default one when none is stored */
    public Longitude getLongitudeLength()
    {
        // A default Longitude is stored through the setter, with its event, when none exists.
        if (gettrueLongitudeLength() == null)
            setLongitudeLength(Longitude.createLongitude());
        return longitudeLength;
    }

    public void setLongitudeLength(Longitude newValue)
    {
        // Binding object, cache and event change together; null clears the stored length.
        getCastorObject().setLongitudeLength((newValue == null) ? null : newValue.getCastorObject());
        longitudeLength = newValue;
        firePropertyChangeEvent(this, PROP + "longitudeLength", newValue);
    }

    /** @return LatitudeLength as stored (may be null) */
    public Latitude gettrueLatitudeLength()
    {
        // Lazy wrapping of the stored latitude length; null when absent.
        if (latitudeLength == null && getCastorObject().getLatitudeLength() != null)
            latitudeLength = new Latitude(getCastorObject().getLatitudeLength());
        return latitudeLength;
    }

    /** @return LatitudeLength, a new default one when none is stored */
    public Latitude getLatitudeLength()
    {
        // Stores a default Latitude through the setter when absent, so this read can fire an
        // event.
        if (gettrueLatitudeLength() == null)
            setLatitudeLength(Latitude.createLatitude());
        return latitudeLength;
    }

    public void setLatitudeLength(Latitude newValue)
    {
        getCastorObject().setLatitudeLength((newValue == null) ? null : newValue.getCastorObject());
        latitudeLength = newValue;
        firePropertyChangeEvent(this, PROP + "latitudeLength", newValue);
    }

    /** @return OrthogonalStep as stored (may be null) */
    public Angle gettrueOrthogonalStep()
    {
        // Lazy wrapping of the stored orthogonal step; null when absent.
        if (orthogonalStep == null && getCastorObject().getOrthogonalStep() != null)
            orthogonalStep = new Angle(getCastorObject().getOrthogonalStep());
        return orthogonalStep;
    }

    /** @return OrthogonalStep, a new default one when none is stored */
    public Angle getOrthogonalStep()
    {
        // Stores a default Angle through the setter when absent.
        if (gettrueOrthogonalStep() == null)
            setOrthogonalStep(Angle.createAngle());
        return orthogonalStep;
    }

    public void setOrthogonalStep(Angle newValue)
    {
        // Null clears the stored step along with the cached wrapper.
        getCastorObject().setOrthogonalStep((newValue == null) ? null : newValue.getCastorObject());
        orthogonalStep = newValue;
        firePropertyChangeEvent(this, PROP + "orthogonalStep", newValue);
    }

    @Override
    public RectanglePattern deepCopy() throws CopyException
    {
        return (RectanglePattern) super.deepCopy();
    }

    @Override
    protected RectanglePattern invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedRectanglePattern();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        RectanglePatternData orig = (RectanglePatternData) original;
        // Reading the original through the gettrue getters keeps it free of defaults. Only values
        // it actually stores are copied, each through copier.cpAttr and the matching setter, so
        // absent values stay absent on the copy.
        if (orig.gettruePatternCenterCoordinates() != null)
            setPatternCenterCoordinates((SkyCoordinates) copier.cpAttr(orig.gettruePatternCenterCoordinates()));
        if (orig.gettrueLongitudeLength() != null)
            setLongitudeLength((Longitude) copier.cpAttr(orig.gettrueLongitudeLength()));
        if (orig.gettrueLatitudeLength() != null)
            setLatitudeLength((Latitude) copier.cpAttr(orig.gettrueLatitudeLength()));
        if (orig.gettrueOrthogonalStep() != null)
            setOrthogonalStep((Angle) copier.cpAttr(orig.gettrueOrthogonalStep()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // When attribute links are asked for, each of the four values is passed on; absent
            // ones are passed as null.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettruePatternCenterCoordinates());
                addToCollection(r, gettrueLongitudeLength());
                addToCollection(r, gettrueLatitudeLength());
                addToCollection(r, gettrueOrthogonalStep());
            }
        }
        return r;
    }
}
