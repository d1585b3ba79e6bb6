/*
 * Defines the Temperature value type, a double content in "K" or "mK", stored in a TemperatureT
 * binding object. Factories wrap a fresh binding object and run initAsNew, which writes 0.0 in the
 * default unit; the two-argument one then replaces content and unit, and invokeCreateUnitialized
 * skips initialisation.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Temperature;

/**
 * Value type Temperature: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class TemperatureData extends AbstractDoubleWithUnit<Temperature>
{
    public static final String UNIT_K = "K";
    public static final String UNIT_MK = "mK";
    /**
     * Two units, K then mK.
     */
    protected static String[] knownUnitList = { UNIT_K, UNIT_MK };

    protected TemperatureData(TemperatureT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Temperature of zero in the default unit */
    public static Temperature createTemperature()
    {
        Temperature ret = new Temperature(new TemperatureT());
        ret.initAsNew();
        return ret;
    }

    public static Temperature createTemperature(double content, String unit)
    {
        Temperature ret = createTemperature();
        // E.g. createTemperature(40, UNIT_MK) goes from 0.0 in defaultUnit() to 40 with unit "mK".
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // The zero default follows the superclass setup.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public TemperatureT getCastorObject()
    {
        return (TemperatureT) storageObject;
    }

    @Override
    protected Temperature invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createTemperature.
        return new Temperature(new TemperatureT());
    }
}
