package alma.obsprep.util;

import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Conversions of dates and of angles to and from sexagesimal text (seconds to 3 decimals). */
public class Convert {

    /** e.g. "2024-05-03T21:00:00" (UTC) */
    public static String convertToDateTime(Date date) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        // Locale.ROOT keeps the digits ASCII.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        // Without this, the host's time zone would shift the hour.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** e.g. -30.5 gives "-30:30:00.000" */
    public static String degToDDMMSS(double deg) throws OutOfRangeException, InvalidCoordException {
        // NaN must be caught here. Both comparisons below are false for it, so it would pass the
        // range check.
        if (Double.isNaN(deg)) {
            throw new InvalidCoordException("not a number");
        }
        if (deg < -90 || deg > 90) {
            throw new OutOfRangeException("declination " + deg + " outside -90..90 degrees");
        }
        // sexagesimal takes only non-negative values, so the sign is written separately, even for
        // zero: 0 gives "+00:00:00.000".
        return (deg < 0 ? "-" : "+") + sexagesimal(Math.abs(deg), 3);
    }

    /** Reads [+|-]DD:MM:SS.SSS (or blank separated) as degrees, -90 <= DD <= 90. */
    public static double DDMMSSToDeg(String text) throws InvalidCoordException {
        String t = text.trim();
        // The sign is stripped before parsing so it applies to the whole value: "-00:30:00" gives
        // -0.5, which a signed degrees field alone would lose.
        boolean negative = t.startsWith("-");
        if (negative || t.startsWith("+")) {
            t = t.substring(1);
        }
        double deg = parseSexagesimal(t);
        // This is checked on the unsigned value, so it bounds both -90 and +90.
        if (deg > 90) {
            throw new InvalidCoordException("declination " + text + " outside -90..90 degrees");
        }
        return negative ? -deg : deg;
    }

    /** value (non-negative, in units) as UU:MM:SS with decimals digits of seconds; carries 60s over */
    static String sexagesimal(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        // Rounding once, on the whole value counted in the smallest second digit, carries over:
        // 59.9996 s becomes the next minute, not "60.000".
        long total = Math.round(value * 3600 * scale);
        // For example, 30.5 with 3 decimals gives total 109800000, units 30, minutes 1830 % 60 =
        // 30 and seconds 0.
        long units = total / (3600 * (long) scale);
        long minutes = total / (60 * (long) scale) % 60;
        double seconds = (total % (60 * (long) scale)) / scale;
        // The seconds field is decimals + 3 wide (two digits, the point, the decimals): "%06.3f"
        // prints 5.25 as "05.250".
        return String.format(Locale.ROOT, "%02d:%02d:%0" + (decimals + 3) + "." + decimals + "f", units, minutes, seconds);
    }

    /** Reads UU:MM:SS.S (or UU MM SS.S, UU:MM, UU) as units; minutes and seconds below 60. */
    static double parseSexagesimal(String text) throws InvalidCoordException {
        // Colons and runs of blanks both separate the parts. Empty text, or a leading separator,
        // gives an empty first part and is refused.
        String[] parts = text.trim().split("[:\\s]+");
        if (parts.length > 3 || parts[0].isEmpty()) {
            throw new InvalidCoordException("not a sexagesimal value: " + text);
        }
        double ret = 0;
        for (int i = 0; i < parts.length; i++) {
            double v = Double.parseDouble(parts[i]);
            // Only the first part may be 60 or more: "12:30:36" is 12 + 30/60 + 36/3600 = 12.51.
            if (v < 0 || (i > 0 && v >= 60)) {
                throw new InvalidCoordException("not a sexagesimal value: " + text);
            }
            ret += v / Math.pow(60, i);
        }
        return ret;
    }
}
