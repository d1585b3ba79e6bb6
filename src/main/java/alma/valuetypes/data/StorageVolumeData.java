/*
 * Defines the StorageVolume value type, a double content with one of the byte-size UNIT_ strings,
 * held in a StorageVolumeT binding object. createStorageVolume wraps a fresh binding object and
 * runs initAsNew, which writes 0.0 in the default unit; the two-argument factory then overwrites
 * content and unit, and invokeCreateUnitialized wraps without initialising.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.StorageVolume;

/**
 * Value type StorageVolume: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class StorageVolumeData extends AbstractDoubleWithUnit<StorageVolume>
{
    public static final String UNIT_B = "B";
    public static final String UNIT_KB = "KB";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";
    public static final String UNIT_TB = "TB";
    /**
     * B, KB, MB, GB and TB, smallest first.
     */
    protected static String[] knownUnitList = { UNIT_B, UNIT_KB, UNIT_MB, UNIT_GB, UNIT_TB };

    protected StorageVolumeData(StorageVolumeT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUnitList;
    }

    /** @return a new StorageVolume of zero in the default unit */
    public static StorageVolume createStorageVolume()
    {
        StorageVolume ret = new StorageVolume(new StorageVolumeT());
        ret.initAsNew();
        return ret;
    }

    public static StorageVolume createStorageVolume(double content, String unit)
    {
        StorageVolume ret = createStorageVolume();
        // For example createStorageVolume(2.5, UNIT_GB) passes through 0.0 in defaultUnit() and
        // ends as 2.5 with unit "GB".
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the superclass setup so the zero default is the last state written.
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public StorageVolumeT getCastorObject()
    {
        return (StorageVolumeT) storageObject;
    }

    @Override
    protected StorageVolume invokeCreateUnitialized()
    {
        // No initAsNew here.
        return new StorageVolume(new StorageVolumeT());
    }
}
