package alma.obsprep.util;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

/** Right ascensions to and from HH:MM:SS text, seconds to 4 decimals. */
public class Convert4dp {

    /** e.g. 187.5 gives "12:30:00.0000" */
    public static String degToHHMMSS(double deg) throws OutOfRangeException, InvalidCoordException {
        if (Double.isNaN(deg)) {
            throw new InvalidCoordException("not a number");
        }
        // 360 itself is refused, since it is the same as 0.
        if (deg < 0 || deg >= 360) {
            throw new OutOfRangeException("right ascension " + deg + " outside 0..360 degrees");
        }
        // Hours are degrees / 15, so 187.5 gives 12.5 h.
        String s = Convert.sexagesimal(deg / 15, 4);
        // rounding up to 24h wraps round to 0h
        return s.startsWith("24:") ? "00" + s.substring(2) : s;
    }

    /** Reads HH:MM:SS.SSSS (or blank separated) as degrees, 0 <= HH < 24. */
    public static double HHMMSSToDeg(String text) throws InvalidCoordException {
        double hours = Convert.parseSexagesimal(text);
        // 24 h is refused, so midnight must be given as 00:00:00.
        if (hours >= 24) {
            throw new InvalidCoordException("right ascension " + text + " outside 0..24 hours");
        }
        // There are 15 degrees per hour: 12.5 h gives 187.5.
        return hours * 15;
    }
}
