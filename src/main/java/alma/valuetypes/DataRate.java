/*
 * DataRate value type with MB/s as its static default unit and a conversion from a rate and a time
 * to a volume.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.DataRateT;
import alma.valuetypes.data.DataRateData;

public class DataRate extends DataRateData
{
    public DataRate(DataRateT castorObject)
    {
        super(castorObject);
    }

    public static String staticDefaultUnit()
    {
        return UNIT_MB_S;
    }

    /** @return the volume written at this rate during t */
    public StorageVolume getStorageVolume(Time t)
    {
        // A rate in MB/s times a time in seconds gives MB, e.g. 2 MB/s over 30 s gives 60 MB.
        return StorageVolume.createStorageVolume(getContentInUnits(UNIT_MB_S) * t.getSecs(), StorageVolume.UNIT_MB);
    }
}
