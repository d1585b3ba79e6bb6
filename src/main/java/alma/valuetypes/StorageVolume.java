package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.StorageVolumeT;
import alma.valuetypes.data.StorageVolumeData;

/**
 * Storage volume whose default unit is MB.
 */
public class StorageVolume extends StorageVolumeData
{
    public StorageVolume(StorageVolumeT castorObject)
    {
        super(castorObject);
    }

    public static String staticDefaultUnit()
    {
        return UNIT_MB;
    }

    /** Adds other to this volume (in place). */
    public void aggregate(StorageVolume other)
    {
        // other is converted to this volume's unit before adding, so the sum keeps this unit and
        // other is left unchanged.
        setContent(getContent() + other.getContentInUnits(getUnit()));
    }

    public StorageVolume times(double factor)
    {
        return multiply(factor);
    }

    /** @return the rate at which this volume is written in the time t */
    public DataRate divide(Time t)
    {
        // Content in MB divided by seconds: 600 MB in 60 s gives 10 MB/s. A zero time gives an
        // infinite or NaN rate.
        return DataRate.createDataRate(getContentInUnits(UNIT_MB) / t.getSecs(), DataRate.UNIT_MB_S);
    }
}
