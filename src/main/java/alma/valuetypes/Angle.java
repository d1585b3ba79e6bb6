/*
 * Adds arcsecond and degree shortcuts, an arc-to-angle helper and max/min to the Angle value type.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.valuetypes.data.AngleData;

public class Angle extends AngleData
{
    public Angle(AngleT castorObject)
    {
        super(castorObject);
    }

    public static Angle createAngleArcsec(double arcsec)
    {
        return createAngle(arcsec, UNIT_ARCSEC);
    }

    public double getArcsec()
    {
        return getContentInUnits(UNIT_ARCSEC);
    }

    public double getDegs()
    {
        return getContentInUnits(UNIT_DEG);
    }

    /** @return the angle an arc of the given length spans on a circle of the given diameter */
    public static Angle arcAngle(Length arc, Length diameter)
    {
        // Computes 2 * arc / diameter, which is arc over radius, in radians; both lengths are read
        // in metres so their units cancel, e.g. a 1 m arc on a 4 m diameter gives 0.5 rad.
        return createAngle(2.0 * arc.getContentInUnits(Length.UNIT_M) / diameter.getContentInUnits(Length.UNIT_M), UNIT_RAD);
    }

    public static <T extends Angle> T max(T a, T b)
    {
        // On a tie a is returned, since b wins only when a is strictly less.
        return a.isLessThan(b) ? b : a;
    }

    public static <T extends Angle> T min(T a, T b)
    {
        // On a tie a is returned, since b wins only when it is strictly less than a.
        return b.isLessThan(a) ? b : a;
    }
}
