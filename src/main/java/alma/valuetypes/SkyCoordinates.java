/*
 * Represents sky positions, either absolute or as offsets, in a named coordinate system. Supports
 * conversions between systems and between offsets and absolute positions. In-place conversion
 * sends degrees through the conversion helper and writes both axes back. The ICRS and J2000
 * getters work on a deep copy, so the original is left unchanged. Offset and absolute forms are
 * derived after bringing the origin into this object's system, so a derived result carries that
 * system. Each instance also supplies summary-table columns for a table of pointings.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.obsprep.ot.editors.misc.SkyCoordinatesSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.util.astro.CoordsSystemConversionHelper;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.data.SkyCoordinatesData;

public class SkyCoordinates extends SkyCoordinatesData implements SummaryTableRow
{
    /** Kinds of system returned by getSystemType */
    private static final int EQUATORIAL = 0, GALACTIC = 1, ECLIPTIC = 2, HORIZONTAL = 3;

    public SkyCoordinates(SkyCoordinatesT castorObject)
    {
        super(castorObject);
    }

    /** New coordinates: ICRS, absolute, at (0, 0) deg. */
    @Override
    protected void initAsNew()
    {
        // The superclass init runs first, and then the system and type are set on the new object.
        super.initAsNew();
        setSystem(SYSTEM_ICRS);
        setType(TYPE_ABSOLUTE);
        // The longitude and latitude getters are called with their results unused, so their effect
        // on the new object is the only reason for these two calls.
        getLongitude();
        getLatitude();
    }

    public static SkyCoordinates createSkyCoordinates(String type)
    {
        // Starts from the fully initialised ICRS absolute default and overwrites only the type, so
        // the system stays ICRS.
        SkyCoordinates ret = createSkyCoordinates();
        ret.setType(type);
        return ret;
    }

    public static SkyCoordinates createAbsoluteCoordinates()
    {
        return createSkyCoordinates(TYPE_ABSOLUTE);
    }

    public static SkyCoordinates createOffsetCoordinates()
    {
        return createSkyCoordinates(TYPE_RELATIVE);
    }

    public boolean isAbsoluteCoordinates()
    {
        // The constant is on the left, so a null type gives false instead of throwing.
        return TYPE_ABSOLUTE.equals(getType());
    }

    public boolean isOffsetCoordinates()
    {
        // A null type counts as neither absolute nor offset.
        return TYPE_RELATIVE.equals(getType());
    }

    /** @return 0 equatorial, 1 galactic, 2 ecliptic, 3 horizontal (-1 unknown) */
    public static int getSystemType(String system)
    {
        // Checks run in the order equatorial, galactic, ecliptic, horizontal; e.g. J2000 and ICRS
        // both give 0, while a null or unknown name falls through to -1.
        if (isEquatorial(system))
            return EQUATORIAL;
        if (SYSTEM_GALACTIC.equals(system))
            return GALACTIC;
        if (SYSTEM_ECLIPTIC.equals(system))
            return ECLIPTIC;
        return isAltAz(system) ? HORIZONTAL : -1;
    }

    public static boolean isEquatorial(String system)
    {
        // Both J2000 and ICRS count as equatorial.
        return SYSTEM_J2000.equals(system) || SYSTEM_ICRS.equals(system);
    }

    public static boolean isAltAz(String system)
    {
        // Both the horizon name and the az-el name count as horizontal.
        return SYSTEM_HORIZON.equals(system) || SYSTEM_AZEL.equals(system);
    }

    /**
     * Both axes are stored in degrees first and then converted to unit, so callers pass degree
     * values whatever unit they want kept; e.g. 0.001 deg with unit arcsec ends as 3.6 arcsec.
     */
    private void setDegs(double lon, double lat, String unit)
    {
        getLongitude().setContentAndUnit(lon, Longitude.UNIT_DEG);
        getLongitude().convertToUnit(unit);
        getLatitude().setContentAndUnit(lat, Latitude.UNIT_DEG);
        getLatitude().convertToUnit(unit);
    }

    /** Converts these (absolute) coordinates to system, in place. */
    public void convertToSystem(String system)
    {
        // Offsets are rejected, because only an absolute position is converted between systems
        // here.
        if (!isAbsoluteCoordinates())
            throw new IllegalStateException("Offset coordinates have no system of their own to convert");
        // Values are read in degrees whatever their stored unit; the helper returns the new
        // longitude in p[0] and latitude in p[1].
        double[] p = CoordsSystemConversionHelper.convert(getLongitude().getContentInDeg(),
            getLatitude().getContentInDeg(), getSystem(), system);
        // The system is replaced before the values, and the results are stored in degrees, so any
        // earlier unit is lost.
        setSystem(system);
        setDegs(p[0], p[1], Longitude.UNIT_DEG);
    }

    /** @return a copy of these (absolute) coordinates in system */
    private SkyCoordinates inSystem(String system)
    {
        // Works on a deep copy, so this object is never changed.
        SkyCoordinates ret = deepCopy();
        // A null system throws here; if the system already matches, conversion is skipped, and if
        // it differs on an offset copy, convertToSystem throws.
        if (!system.equals(getSystem()))
            ret.convertToSystem(system);
        return ret;
    }

    public SkyCoordinates getICRSSkyCoordinates()
    {
        return inSystem(SYSTEM_ICRS);
    }

    public SkyCoordinates getJ2000SkyCoordinates()
    {
        return inSystem(SYSTEM_J2000);
    }

    /** @return the ICRS position in degrees */
    public SkyPoint getAbsoluteSkyPointInICRSDeg()
    {
        // Goes through a converted copy, so this object keeps its own system and units.
        SkyCoordinates icrs = getICRSSkyCoordinates();
        return new SkyPoint(icrs.getLongitude().getContentInDeg(), icrs.getLatitude().getContentInDeg());
    }

    /**
     * @return these coordinates if absolute, else the absolute position of this offset from
     *         origin (absolute), in the system of the offset
     */
    public SkyCoordinates getAbsoluteCoordinates(SkyCoordinates origin)
    {
        // Absolute coordinates are returned as the same object, not a copy, so changing the result
        // changes this one.
        if (isAbsoluteCoordinates())
            return this;
        // The origin is copied into this offset's system so both positions share axes, and that
        // copy is then reused to hold the result.
        SkyCoordinates o = origin.inSystem(getSystem());
        double[] p = CoordsSystemConversionHelper.offsetToAbsolute(o.getLongitude().getContentInDeg(),
            o.getLatitude().getContentInDeg(), getLongitude().getContentInDeg(), getLatitude().getContentInDeg());
        // The result keeps the copy's absolute type and this offset's system, with values stored
        // in degrees.
        o.setDegs(p[0], p[1], Longitude.UNIT_DEG);
        return o;
    }

    /**
     * @return these coordinates if an offset, else their offset (arcsec) from origin (absolute),
     *         in the system of these coordinates
     */
    public SkyCoordinates getOffsetCoordinates(SkyCoordinates origin)
    {
        // Offsets are returned as the same object, not a copy.
        if (isOffsetCoordinates())
            return this;
        // The origin copy becomes the result: its type is switched to relative and its values are
        // replaced by the offset.
        SkyCoordinates o = origin.inSystem(getSystem());
        double[] p = CoordsSystemConversionHelper.absoluteToOffset(o.getLongitude().getContentInDeg(),
            o.getLatitude().getContentInDeg(), getLongitude().getContentInDeg(), getLatitude().getContentInDeg());
        o.setType(TYPE_RELATIVE);
        // The helper's degree results are stored in arcseconds, e.g. an offset of 0.01 deg becomes
        // 36 arcsec.
        o.setDegs(p[0], p[1], Longitude.UNIT_ARCSEC);
        return o;
    }

    @Override
    public String toString()
    {
        // Relies on the longitude and latitude values' own toString for the parenthesised part.
        return getType() + " " + getSystem() + " (" + getLongitude() + ", " + getLatitude() + ")";
    }

    /** The columns of a table of pointings. */
    public SummaryTableColumns getSummaryTableColumns()
    {
        // A new columns object bound to this instance is built on each call.
        return new SkyCoordinatesSummaryTableColumns(this);
    }
}
