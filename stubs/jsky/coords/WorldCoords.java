// Stand-in for jsky.coords.WorldCoords of the JSky astronomy library (not served by any registry):
// only the angular distance between two positions that this program calls.
package jsky.coords;

public class WorldCoords {

	/**
	 * The angular distance, in arcminutes, between (ra1, dec1) and (ra2, dec2), all in degrees
	 * (haversine formula, exact on the sphere and stable for small separations).
	 */
	public static double dist(double ra1, double dec1, double ra2, double dec2) {
		double d1 = Math.toRadians(dec1), d2 = Math.toRadians(dec2);
		double sinDDec = Math.sin((d2 - d1) / 2), sinDRa = Math.sin(Math.toRadians(ra2 - ra1) / 2);
		double h = sinDDec * sinDDec + Math.cos(d1) * Math.cos(d2) * sinDRa * sinDRa;
		return Math.toDegrees(2 * Math.asin(Math.min(1.0, Math.sqrt(h)))) * 60.0;
	}
}
