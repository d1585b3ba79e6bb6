package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.valuetypes.data.SpeedData;

public class Speed extends SpeedData
{
    public Speed(SpeedT castorObject)
    {
        super(castorObject);
    }

    /** @return the velocity width (km/s) of the frequency width df at frequency f */
    public static Speed getSpeedResolution(Frequency df, Frequency f)
    {
        // Velocity.C must be in m/s here, because the result is divided by 1000 and stored as
        // km/s. An f of zero gives an infinite or NaN speed.
        double ms = Velocity.C * df.getContentInUnits(Frequency.UNIT_HZ) / f.getContentInUnits(Frequency.UNIT_HZ);
        return createSpeed(ms / 1000.0, UNIT_KM_S);
    }
}
