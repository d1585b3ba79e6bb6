/*
 * Defines the Latitude value type, a double content with one of the five angle UNIT_ strings,
 * stored in a LatitudeT binding object. createLatitude wraps a fresh binding object and runs
 * initAsNew to get 0.0 in the default unit, and the two-argument factory then sets the given
 * content and unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LatitudeT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Latitude;

/**
 * Value type Latitude: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class LatitudeData extends AbstractDoubleWithUnit<Latitude>
{
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_ARCMIN = "arcmin";
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_MAS = "mas";
    public static final String UNIT_RAD = "rad";
    /**
     * Degrees, arcminutes, arcseconds, milliarcseconds and radians, in that order.
     */
    protected static String[] knownUnitList = { UNIT_DEG, UNIT_ARCMIN, UNIT_ARCSEC, UNIT_MAS, UNIT_RAD };

    protected LatitudeData(LatitudeT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Latitude of zero in the default unit */
    public static Latitude createLatitude()
    {
        Latitude ret = new Latitude(new LatitudeT());
        ret.initAsNew();
        return ret;
    }

    public static Latitude createLatitude(double content, String unit)
    {
        // For example createLatitude(-30.5, UNIT_DEG) is first 0.0 in defaultUnit() and then -30.5
        // with unit "deg".
        Latitude ret = createLatitude();
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Superclass setup comes first; then the zero content and default unit are written.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public LatitudeT getCastorObject()
    {
        return (LatitudeT) storageObject;
    }

    @Override
    protected Latitude invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createLatitude.
        return new Latitude(new LatitudeT());
    }
}
