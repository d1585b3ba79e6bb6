package alma.obsprep.util.astro;

import alma.valuetypes.SkyCoordinates;

/**
 * Converts pointings between offsets from an origin and absolute positions.
 */
public class PointingCoordsConverter
{
    /**
     * The origin must be absolute when a pointing changes type. A pointing already of the target
     * type is returned without using it.
     */
    private SkyCoordinates origin;

    public PointingCoordsConverter()
    {
    }

    public PointingCoordsConverter(SkyCoordinates origin)
    {
        this.origin = origin;
    }

    public void setOrigin(SkyCoordinates origin)
    {
        this.origin = origin;
    }

    /** @return the absolute position of the pointing (itself if already absolute) */
    public SkyCoordinates offsetToAbsolute(SkyCoordinates pointing)
    {
        return pointing.getAbsoluteCoordinates(origin);
    }

    /** @return the offset of the pointing from the origin (itself if already an offset) */
    public SkyCoordinates absoluteToOffset(SkyCoordinates pointing)
    {
        return pointing.getOffsetCoordinates(origin);
    }

    /** Makes the pointing an offset (toOffset) or an absolute position, in place. */
    public void convert(SkyCoordinates pointing, boolean toOffset)
    {
        // When the pointing already has the target type, the conversion returns the pointing
        // itself, and copyInto then does nothing.
        copyInto(toOffset ? absoluteToOffset(pointing) : offsetToAbsolute(pointing), pointing);
    }

    /** Re-expresses the offset pointing in the system of the origin, in place. */
    public void matchSystemToOrigin(SkyCoordinates pointing)
    {
        // This copy is needed because offsetToAbsolute returns the pointing itself when it is
        // absolute, and convertToSystem works in place.
        SkyCoordinates abs = offsetToAbsolute(pointing).deepCopy();
        abs.convertToSystem(origin.getSystem());
        copyInto(abs.getOffsetCoordinates(origin), pointing);
    }

    private static void copyInto(SkyCoordinates from, SkyCoordinates to)
    {
        // Copying onto itself is skipped.
        if (from == to)
            return;
        to.setSystem(from.getSystem());
        to.setType(from.getType());
        to.getLongitude().setContentAndUnit(from.getLongitude());
        to.getLatitude().setContentAndUnit(from.getLatitude());
    }
}
