/*
 * Longitude value type with degree accessors, a content check on the binding object, and an
 * hours-minutes-seconds text form.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LongitudeT;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert4dp;
import alma.valuetypes.data.LongitudeData;

public class Longitude extends LongitudeData
{
    public Longitude(LongitudeT castorObject)
    {
        super(castorObject);
    }

    public boolean hasContent()
    {
        // Delegates to the binding object, not to the wrapper's content value.
        return getCastorObject().hasContent();
    }

    public double getContentInDeg()
    {
        return getContentInUnits(UNIT_DEG);
    }

    public void setContentInDeg(double deg)
    {
        // Replaces both the content and the unit with the given degrees.
        setContentAndUnit(deg, UNIT_DEG);
    }

    /** @return the longitude in hours as HH:MM:SS.SSSS */
    public String toHHMMSS() throws OutOfRangeException, InvalidCoordException
    {
        // Passes degrees to the four-decimal converter whatever the stored unit is, and the
        // converter turns degrees into hours; it may throw for out-of-range or invalid values.
        return Convert4dp.degToHHMMSS(getContentInDeg());
    }
}
