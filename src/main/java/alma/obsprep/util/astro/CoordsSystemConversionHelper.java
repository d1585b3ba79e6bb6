package alma.obsprep.util.astro;

import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.List;

/**
 * Conversions between the celestial coordinate systems (J2000, ICRS, galactic, ecliptic), and
 * between offsets in the tangent plane and positions on the sky. FK5 J2000 is taken as ICRS (they
 * differ by less than 0.03 arcsec). Horizon systems need a site and a time, so they are not
 * converted.
 */
public final class CoordsSystemConversionHelper
{
    /** North galactic pole and the galactic longitude of the north celestial pole (J2000, deg) */
    private static final double GP_RA = 192.85948, GP_DEC = 27.12825, NCP_L = 122.93192;
    /** Mean obliquity of the ecliptic at J2000 (deg) */
    private static final double OBLIQUITY = 23.4392911;

    /**
     * Only these systems are converted, and any other name (including null) is unsupported.
     */
    private static final List<String> SUPPORTED = Arrays.asList(SkyCoordinates.SYSTEM_J2000,
        SkyCoordinates.SYSTEM_ICRS, SkyCoordinates.SYSTEM_GALACTIC, SkyCoordinates.SYSTEM_ECLIPTIC);

    private CoordsSystemConversionHelper()
    {
    }

    public static boolean isSupportedSystem(String system)
    {
        return SUPPORTED.contains(system);
    }

    public static boolean isSupportedTransform(String from, String to)
    {
        // A system always converts to itself, even one that is not listed, such as a horizon
        // system. Null never passes.
        return (from != null && from.equals(to)) || (isSupportedSystem(from) && isSupportedSystem(to));
    }

    /**
     * @return {longitude, latitude} in degrees (longitude in 0..360) in system to
     * @throws IllegalArgumentException when the transform is not supported
     */
    public static double[] convert(double lonDeg, double latDeg, String from, String to)
    {
        if (!isSupportedTransform(from, to))
            throw new IllegalArgumentException("No conversion from " + from + " to " + to);
        // The same system is returned as given, without normalizing, so a longitude of -10 stays
        // -10.
        if (from.equals(to))
            return new double[] { lonDeg, latDeg };
        // Every conversion passes through equatorial. J2000 and ICRS therefore pass unchanged, and
        // galactic to ecliptic takes both steps.
        double[] eq = toEquatorial(Math.toRadians(lonDeg), Math.toRadians(latDeg), from);
        double[] ret = fromEquatorial(eq[0], eq[1], to);
        // atan2 gives longitudes in -180..180. normalize moves them into 0..360, so -90 becomes
        // 270.
        return new double[] { normalize(Math.toDegrees(ret[0])), Math.toDegrees(ret[1]) };
    }

    private static double[] toEquatorial(double lon, double lat, String from)
    {
        if (from.equals(SkyCoordinates.SYSTEM_GALACTIC)) {
            // dl is measured from the galactic longitude of the north celestial pole. The triangle
            // through the galactic pole gives dec and RA.
            double dec0 = Math.toRadians(GP_DEC), dl = Math.toRadians(NCP_L) - lon;
            double dec = Math.asin(Math.sin(lat) * Math.sin(dec0) + Math.cos(lat) * Math.cos(dec0) * Math.cos(dl));
            double ra = Math.toRadians(GP_RA) + Math.atan2(Math.cos(lat) * Math.sin(dl),
                Math.sin(lat) * Math.cos(dec0) - Math.cos(lat) * Math.sin(dec0) * Math.cos(dl));
            return new double[] { ra, dec };
        }
        if (from.equals(SkyCoordinates.SYSTEM_ECLIPTIC)) {
            double e = Math.toRadians(OBLIQUITY);
            double dec = Math.asin(Math.sin(lat) * Math.cos(e) + Math.cos(lat) * Math.sin(e) * Math.sin(lon));
            double ra = Math.atan2(Math.sin(lon) * Math.cos(e) - Math.tan(lat) * Math.sin(e), Math.cos(lon));
            return new double[] { ra, dec };
        }
        // J2000 and ICRS are taken as the same frame, so equatorial input passes through.
        return new double[] { lon, lat };
    }

    private static double[] fromEquatorial(double ra, double dec, String to)
    {
        if (to.equals(SkyCoordinates.SYSTEM_GALACTIC)) {
            double dec0 = Math.toRadians(GP_DEC), dra = ra - Math.toRadians(GP_RA);
            double b = Math.asin(Math.sin(dec) * Math.sin(dec0) + Math.cos(dec) * Math.cos(dec0) * Math.cos(dra));
            double l = Math.toRadians(NCP_L) - Math.atan2(Math.cos(dec) * Math.sin(dra),
                Math.sin(dec) * Math.cos(dec0) - Math.cos(dec) * Math.sin(dec0) * Math.cos(dra));
            return new double[] { l, b };
        }
        if (to.equals(SkyCoordinates.SYSTEM_ECLIPTIC)) {
            double e = Math.toRadians(OBLIQUITY);
            double beta = Math.asin(Math.sin(dec) * Math.cos(e) - Math.cos(dec) * Math.sin(e) * Math.sin(ra));
            double lambda = Math.atan2(Math.sin(ra) * Math.cos(e) + Math.tan(dec) * Math.sin(e), Math.cos(ra));
            return new double[] { lambda, beta };
        }
        return new double[] { ra, dec };
    }

    /**
     * @return the position {lon, lat} (deg) of the offset (dx, dy) (deg, gnomonic tangent plane,
     *         dx towards increasing longitude) from the origin (lon0, lat0) (deg)
     */
    public static double[] offsetToAbsolute(double lon0, double lat0, double dx, double dy)
    {
        double a0 = Math.toRadians(lon0), d0 = Math.toRadians(lat0);
        double x = Math.toRadians(dx), y = Math.toRadians(dy);
        // Gnomonic offsets are tangents, not arcs. From origin (10, 0), offset (1, 0) gives lon 10
        // + atan(0.01745 rad), about 10.9999 deg.
        double den = Math.cos(d0) - y * Math.sin(d0);
        double lon = a0 + Math.atan2(x, den);
        // hypot is never negative, so atan2 keeps the latitude in -90..90.
        double lat = Math.atan2(Math.sin(d0) + y * Math.cos(d0), Math.hypot(x, den));
        return new double[] { normalize(Math.toDegrees(lon)), Math.toDegrees(lat) };
    }

    /** @return the tangent-plane offset {dx, dy} (deg) of (lon, lat) from (lon0, lat0) (deg) */
    public static double[] absoluteToOffset(double lon0, double lat0, double lon, double lat)
    {
        double d0 = Math.toRadians(lat0), d = Math.toRadians(lat), da = Math.toRadians(lon - lon0);
        // cosc is the cosine of the angular distance from the origin. It is zero at 90 deg away
        // and negative beyond that, where the offsets grow without bound or change sign.
        double cosc = Math.sin(d0) * Math.sin(d) + Math.cos(d0) * Math.cos(d) * Math.cos(da);
        double x = Math.cos(d) * Math.sin(da) / cosc;
        double y = (Math.cos(d0) * Math.sin(d) - Math.sin(d0) * Math.cos(d) * Math.cos(da)) / cosc;
        return new double[] { Math.toDegrees(x), Math.toDegrees(y) };
    }

    private static double normalize(double deg)
    {
        // Java's % keeps the dividend's sign, so -30 % 360 is -30 and needs +360 to give 330. 360
        // gives 0.
        double ret = deg % 360.0;
        return (ret < 0) ? ret + 360.0 : ret;
    }
}
