/*
 * Defines the Longitude value type, a double content with one of the five angle UNIT_ strings,
 * stored in a LongitudeT binding object. createLongitude wraps a fresh binding object and runs
 * initAsNew for 0.0 in the default unit; the two-argument factory then sets the given content and
 * unit, while invokeCreateUnitialized returns a wrapper without that initialisation.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LongitudeT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Longitude;

/**
 * Value type Longitude: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class LongitudeData extends AbstractDoubleWithUnit<Longitude>
{
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_ARCMIN = "arcmin";
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_MAS = "mas";
    public static final String UNIT_RAD = "rad";
    /**
     * Same five angle units and order as in LatitudeData.
     */
    protected static String[] knownUnitList = { UNIT_DEG, UNIT_ARCMIN, UNIT_ARCSEC, UNIT_MAS, UNIT_RAD };

    protected LongitudeData(LongitudeT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Longitude of zero in the default unit */
    public static Longitude createLongitude()
    {
        Longitude ret = new Longitude(new LongitudeT());
        ret.initAsNew();
        return ret;
    }

    public static Longitude createLongitude(double content, String unit)
    {
        // For example createLongitude(120, UNIT_DEG) is 0.0 in defaultUnit() after the first call
        // and 120 "deg" after the second.
        Longitude ret = createLongitude();
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // The superclass setup must run first; the zero content and default unit follow.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public LongitudeT getCastorObject()
    {
        return (LongitudeT) storageObject;
    }

    @Override
    protected Longitude invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createLongitude.
        return new Longitude(new LongitudeT());
    }
}
