/*
 * Latitude value type with degree accessors, a check on whether the binding object has content,
 * and a signed sexagesimal text form.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LatitudeT;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.util.Convert;
import alma.valuetypes.data.LatitudeData;

public class Latitude extends LatitudeData
{
    public Latitude(LatitudeT castorObject)
    {
        super(castorObject);
    }

    public boolean hasContent()
    {
        // Asks the binding object directly rather than the wrapper's content value.
        return getCastorObject().hasContent();
    }

    public double getContentInDeg()
    {
        return getContentInUnits(UNIT_DEG);
    }

    public void setContentInDeg(double deg)
    {
        // Replaces both the content and the unit, so the stored unit becomes deg.
        setContentAndUnit(deg, UNIT_DEG);
    }

    /** @return the latitude as +/-DD:MM:SS.SSS */
    public String toDDMMSS() throws OutOfRangeException, InvalidCoordException
    {
        // Reads degrees first, so any stored unit works; the converter may throw for out-of-range
        // or invalid values.
        return Convert.degToDDMMSS(getContentInDeg());
    }
}
