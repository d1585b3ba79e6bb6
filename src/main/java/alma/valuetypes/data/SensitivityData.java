/*
 * Defines the Sensitivity value type, a double content in "Jy" or "mJy", stored in a SensitivityT
 * binding object. Factories wrap a fresh binding object and run initAsNew, which writes 0.0 in the
 * default unit, and the two-argument one then overwrites content and unit; invokeCreateUnitialized
 * wraps without initialising.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Sensitivity;

/**
 * Value type Sensitivity: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class SensitivityData extends AbstractDoubleWithUnit<Sensitivity>
{
    public static final String UNIT_JY = "Jy";
    public static final String UNIT_MJY = "mJy";
    /**
     * Only two units, Jy then mJy.
     */
    protected static String[] knownUnitList = { UNIT_JY, UNIT_MJY };

    protected SensitivityData(SensitivityT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new Sensitivity of zero in the default unit */
    public static Sensitivity createSensitivity()
    {
        Sensitivity ret = new Sensitivity(new SensitivityT());
        ret.initAsNew();
        return ret;
    }

    public static Sensitivity createSensitivity(double content, String unit)
    {
        Sensitivity ret = createSensitivity();
        // E.g. createSensitivity(0.5, UNIT_MJY) goes from 0.0 in defaultUnit() to 0.5 with unit
        // "mJy".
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
    public SensitivityT getCastorObject()
    {
        return (SensitivityT) storageObject;
    }

    @Override
    protected Sensitivity invokeCreateUnitialized()
    {
        // No initAsNew call here.
        return new Sensitivity(new SensitivityT());
    }
}
