/*
 * Stores a frequency as a double content and a unit string and lists four units from GHz down to
 * Hz. One factory creates a zero value through initAsNew. A second factory then sets a given
 * content and unit. invokeCreateUnitialized returns a wrapper over an empty binding object and
 * skips that step.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Frequency;

/**
 * Value type Frequency: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class FrequencyData extends AbstractDoubleWithUnit<Frequency>
{
    public static final String UNIT_GHZ = "GHz";
    public static final String UNIT_MHZ = "MHz";
    public static final String UNIT_KHZ = "kHz";
    public static final String UNIT_HZ = "Hz";
    /**
     * Ordered from GHz down to Hz; getKnownUnitList returns this array itself, not a copy.
     */
    protected static String[] knownUnitList = { UNIT_GHZ, UNIT_MHZ, UNIT_KHZ, UNIT_HZ };

    protected FrequencyData(FrequencyT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        return knownUnitList;
    }

    /** @return a new Frequency of zero in the default unit */
    public static Frequency createFrequency()
    {
        // initAsNew must run after the constructor, because it is what sets zero in the default
        // unit.
        Frequency ret = new Frequency(new FrequencyT());
        ret.initAsNew();
        return ret;
    }

    public static Frequency createFrequency(double content, String unit)
    {
        Frequency ret = createFrequency();
        // Overwrites the zero default in one step, e.g. (100, GHz) gives 100 GHz.
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the superclass init, so a new frequency is 0 in defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public FrequencyT getCastorObject()
    {
        return (FrequencyT) storageObject;
    }

    @Override
    protected Frequency invokeCreateUnitialized()
    {
        // No initAsNew here, so the empty wrapper's content and unit are left for the caller to
        // set.
        return new Frequency(new FrequencyT());
    }
}
