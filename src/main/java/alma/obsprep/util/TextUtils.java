package alma.obsprep.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Formatting and string-list helpers. */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Formats a number with at most maxAfter decimals, its integer part padded with spaces to at
     * least minBefore characters: format(3.14159, 3, 2) is "  3.14".
     */
    public static String format(double value, int minBefore, int maxAfter) {
        // The "0" forces at least one integer digit. Each "#" is an optional decimal, so trailing
        // zeros go: 2.5 with 3 decimals is "2.5", and 2.0 is "2".
        StringBuilder pattern = new StringBuilder("0");
        if (maxAfter > 0) {
            pattern.append('.');
            for (int i = 0; i < maxAfter; i++) {
                pattern.append('#');
            }
        }
        // Locale.ROOT makes the separator '.', which the point search below relies on. Rounding is
        // half-even: 2.125 with 2 decimals is "2.12".
        String s = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
        int point = s.indexOf('.');
        // The minus sign counts toward the integer width: -3.1 has 2 characters before the point.
        int before = point < 0 ? s.length() : point;
        StringBuilder b = new StringBuilder();
        for (int i = before; i < minBefore; i++) {
            b.append(' ');
        }
        return b.append(s).toString();
    }

    /** e.g. range(0, 360, true, false) is "0.0 <= x < 360.0" */
    public static String range(double low, double high, boolean lowIncluded, boolean highIncluded) {
        // Bounds print via Double.toString, so 0 shows as "0.0".
        return low + (lowIncluded ? " <= " : " < ") + "x" + (highIncluded ? " <= " : " < ") + high;
    }

    /** @return the array without the elements equal to remove */
    public static String[] removeFromArray(String[] array, String remove) {
        List<String> ret = new ArrayList<String>();
        for (String s : array) {
            // Every equal element goes, not just the first. The array must not hold null.
            if (!s.equals(remove)) {
                ret.add(s);
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * @return the choice that text names (ignoring case unless caseSensitive)
     * @throws IllegalArgumentException if it names none
     */
    public static String getChoice(String text, String[] choices, boolean caseSensitive) {
        // Only text is trimmed; the choices are compared as given, and the first match wins.
        String t = text.trim();
        for (String c : choices) {
            if (caseSensitive ? c.equals(t) : c.equalsIgnoreCase(t)) {
                return c;
            }
        }
        throw new IllegalArgumentException("'" + text + "' is not one of " + String.join(", ", choices));
    }
}
