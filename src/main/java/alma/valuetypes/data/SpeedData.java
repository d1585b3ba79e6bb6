/*
 * Defines the Speed value type, a double content in "km/s" or "m/s", stored in a SpeedT binding
 * object. Factories wrap a fresh binding object and run initAsNew, which writes 0.0 in the default
 * unit; the two-argument one then replaces content and unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Speed;

/**
 * Value type Speed: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class SpeedData extends AbstractDoubleWithUnit<Speed>
{
    public static final String UNIT_KM_S = "km/s";
    public static final String UNIT_M_S = "m/s";
    /**
     * Two units, km/s then m/s.
     */
    protected static String[] knownUnitList = { UNIT_KM_S, UNIT_M_S };

    protected SpeedData(SpeedT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Speed of zero in the default unit */
    public static Speed createSpeed()
    {
        Speed ret = new Speed(new SpeedT());
        ret.initAsNew();
        return ret;
    }

    public static Speed createSpeed(double content, String unit)
    {
        Speed ret = createSpeed();
        // E.g. createSpeed(-12.3, UNIT_KM_S) goes from 0.0 in defaultUnit() to -12.3 "km/s".
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // The zero default is written after the superclass setup.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public SpeedT getCastorObject()
    {
        return (SpeedT) storageObject;
    }

    @Override
    protected Speed invokeCreateUnitialized()
    {
        // No initAsNew call, unlike createSpeed.
        return new Speed(new SpeedT());
    }
}
