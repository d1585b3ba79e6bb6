/*
 * Defines the Length value type, a double content with one of the UNIT_ length strings, held in a
 * LengthT binding object. Factories wrap a fresh binding object and run initAsNew, which writes
 * 0.0 in the default unit; the two-argument one then replaces content and unit, and
 * invokeCreateUnitialized wraps without initialising.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Length;

/**
 * Value type Length: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class LengthData extends AbstractDoubleWithUnit<Length>
{
    public static final String UNIT_MM = "mm";
    public static final String UNIT_CM = "cm";
    public static final String UNIT_M = "m";
    public static final String UNIT_KM = "km";
    public static final String UNIT_PC = "pc";
    /**
     * Millimetres through kilometres, then parsecs, in that order.
     */
    protected static String[] knownUnitList = { UNIT_MM, UNIT_CM, UNIT_M, UNIT_KM, UNIT_PC };

    protected LengthData(LengthT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Length of zero in the default unit */
    public static Length createLength()
    {
        Length ret = new Length(new LengthT());
        ret.initAsNew();
        return ret;
    }

    public static Length createLength(double content, String unit)
    {
        // E.g. createLength(12, UNIT_M) passes through 0.0 in defaultUnit() and ends as 12 with
        // unit "m".
        Length ret = createLength();
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Called after the superclass setup so the zero value is the last state written.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public LengthT getCastorObject()
    {
        return (LengthT) storageObject;
    }

    @Override
    protected Length invokeCreateUnitialized()
    {
        // No initAsNew call here.
        return new Length(new LengthT());
    }
}
