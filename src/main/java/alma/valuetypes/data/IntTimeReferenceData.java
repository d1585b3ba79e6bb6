/*
 * Defines the IntTimeReference value type, a double content paired with one of the UNIT_ strings
 * and held in a generated IntTimeReferenceT binding object. createIntTimeReference builds a
 * binding object, wraps it and runs initAsNew, which zeroes the content in the default unit, while
 * invokeCreateUnitialized builds the same wrapper without that step.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.IntTimeReferenceT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.IntTimeReference;

/**
 * Value type IntTimeReference: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class IntTimeReferenceData extends AbstractDoubleWithUnit<IntTimeReference>
{
    public static final String UNIT_D = "d";
    public static final String UNIT_H = "h";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_S = "s";
    public static final String UNIT_MS = "ms";
    public static final String UNIT_US = "us";
    public static final String UNIT_NS = "ns";
    /**
     * Holds the seven UNIT_ values from days down to nanoseconds, in that order.
     */
    protected static String[] knownUnitList = { UNIT_D, UNIT_H, UNIT_MIN, UNIT_S, UNIT_MS, UNIT_US, UNIT_NS };

    protected IntTimeReferenceData(IntTimeReferenceT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, not a copy, so every caller shares one array.
        return knownUnitList;
    }

    /** @return a new IntTimeReference of zero in the default unit */
    public static IntTimeReference createIntTimeReference()
    {
        IntTimeReference ret = new IntTimeReference(new IntTimeReferenceT());
        // Without this call the new object would lack the zero content and default unit that
        // initAsNew sets.
        ret.initAsNew();
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the superclass setup, so a new value starts as 0.0 in defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public IntTimeReferenceT getCastorObject()
    {
        return (IntTimeReferenceT) storageObject;
    }

    @Override
    protected IntTimeReference invokeCreateUnitialized()
    {
        // Unlike createIntTimeReference, this skips initAsNew.
        return new IntTimeReference(new IntTimeReferenceT());
    }
}
