/*
 * Defines the Time value type, a double content with one of the seven UNIT_ time strings, stored
 * in a TimeT binding object. createTime wraps a fresh binding object and runs initAsNew for 0.0 in
 * the default unit; the two-argument factory then sets the given content and unit, and
 * invokeCreateUnitialized wraps without initialising.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Time;

/**
 * Value type Time: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class TimeData extends AbstractDoubleWithUnit<Time>
{
    public static final String UNIT_D = "d";
    public static final String UNIT_H = "h";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_S = "s";
    public static final String UNIT_MS = "ms";
    public static final String UNIT_US = "us";
    public static final String UNIT_NS = "ns";
    /**
     * Days through nanoseconds, largest first.
     */
    protected static String[] knownUnitList = { UNIT_D, UNIT_H, UNIT_MIN, UNIT_S, UNIT_MS, UNIT_US, UNIT_NS };

    protected TimeData(TimeT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Time of zero in the default unit */
    public static Time createTime()
    {
        Time ret = new Time(new TimeT());
        ret.initAsNew();
        return ret;
    }

    public static Time createTime(double content, String unit)
    {
        Time ret = createTime();
        // For example createTime(1.5, UNIT_H) is 0.0 in defaultUnit() after createTime() and 1.5
        // "h" after the second call.
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Writes the zero default after the superclass setup.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public TimeT getCastorObject()
    {
        return (TimeT) storageObject;
    }

    @Override
    protected Time invokeCreateUnitialized()
    {
        // No initAsNew call here.
        return new Time(new TimeT());
    }
}
