/*
 * Stores a data rate as a double content and a unit string and lists five units from bytes to
 * terabytes per second. One factory creates a zero value through initAsNew. A second factory then
 * overwrites the content and unit. invokeCreateUnitialized gives a bare wrapper over an empty
 * binding object without that initialisation.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.DataRateT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.DataRate;

/**
 * Value type DataRate: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class DataRateData extends AbstractDoubleWithUnit<DataRate>
{
    public static final String UNIT_B_S = "B/s";
    public static final String UNIT_KB_S = "KB/s";
    public static final String UNIT_MB_S = "MB/s";
    public static final String UNIT_GB_S = "GB/s";
    public static final String UNIT_TB_S = "TB/s";
    /**
     * Ordered from B/s up to TB/s; getKnownUnitList returns this array itself, not a copy.
     */
    protected static String[] knownUnitList = { UNIT_B_S, UNIT_KB_S, UNIT_MB_S, UNIT_GB_S, UNIT_TB_S };

    protected DataRateData(DataRateT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        return knownUnitList;
    }

    /** @return a new DataRate of zero in the default unit */
    public static DataRate createDataRate()
    {
        // initAsNew must follow the constructor, since it is what sets zero in the default unit.
        DataRate ret = new DataRate(new DataRateT());
        ret.initAsNew();
        return ret;
    }

    public static DataRate createDataRate(double content, String unit)
    {
        DataRate ret = createDataRate();
        // Replaces the zero default in one call, e.g. (1.5, GB/s) yields 1.5 GB/s.
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the superclass init, so a new rate ends as 0 in defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public DataRateT getCastorObject()
    {
        return (DataRateT) storageObject;
    }

    @Override
    protected DataRate invokeCreateUnitialized()
    {
        // Skips initAsNew, leaving content and unit for the caller to supply.
        return new DataRate(new DataRateT());
    }
}
