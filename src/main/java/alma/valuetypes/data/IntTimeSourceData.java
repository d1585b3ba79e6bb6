/*
 * Defines the IntTimeSource value type, a double content with one of the UNIT_ strings, stored in
 * an IntTimeSourceT binding object. New values are built by wrapping a fresh binding object and
 * running initAsNew, which sets 0.0 in the default unit; the two-argument factory then overwrites
 * content and unit. invokeCreateUnitialized wraps a fresh binding object without initialising it.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.IntTimeSourceT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.IntTimeSource;

/**
 * Value type IntTimeSource: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class IntTimeSourceData extends AbstractDoubleWithUnit<IntTimeSource>
{
    public static final String UNIT_D = "d";
    public static final String UNIT_H = "h";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_S = "s";
    public static final String UNIT_MS = "ms";
    public static final String UNIT_US = "us";
    public static final String UNIT_NS = "ns";
    /**
     * The same seven units, days to nanoseconds, in that order.
     */
    protected static String[] knownUnitList = { UNIT_D, UNIT_H, UNIT_MIN, UNIT_S, UNIT_MS, UNIT_US, UNIT_NS };

    protected IntTimeSourceData(IntTimeSourceT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new IntTimeSource of zero in the default unit */
    public static IntTimeSource createIntTimeSource()
    {
        IntTimeSource ret = new IntTimeSource(new IntTimeSourceT());
        ret.initAsNew();
        return ret;
    }

    public static IntTimeSource createIntTimeSource(double content, String unit)
    {
        // Starts from the zero default and then replaces both fields, e.g. createIntTimeSource(90,
        // UNIT_MIN) passes through 0.0 in defaultUnit() and ends as 90 with unit "min".
        IntTimeSource ret = createIntTimeSource();
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // The superclass runs first, then the content is set to zero in the default unit.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public IntTimeSourceT getCastorObject()
    {
        return (IntTimeSourceT) storageObject;
    }

    @Override
    protected IntTimeSource invokeCreateUnitialized()
    {
        // No initAsNew here, unlike the factories.
        return new IntTimeSource(new IntTimeSourceT());
    }
}
