/*
 * Parses the text as a double and tests it against the configured bounds, with each end open or
 * closed according to its flag.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.util.TextUtils;

import javax.swing.JTextField;

/** Accepts a real number in a range whose ends are included or not. */
public class DoubleVerifier extends Verifier {
    private final double low;
    private final double high;
    private final boolean lowIncluded;
    private final boolean highIncluded;

    public DoubleVerifier(Editor editor, JTextField field, double low, double high,
            boolean lowIncluded, boolean highIncluded) {
        super(editor, field);
        this.low = low;
        this.high = high;
        this.lowIncluded = lowIncluded;
        this.highIncluded = highIncluded;
    }

    @Override
    protected String check(String text) {
        // The message is built first, so unparsable text and an out-of-range value both return the
        // same text.
        String expected = "A real number, " + TextUtils.range(low, high, lowIncluded, highIncluded);
        double d;
        try {
            d = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return expected;
        }
        // For example, with low 0 excluded, 0 fails and 0.001 passes; with high 90 included, 90
        // passes and 90.5 fails. NaN fails both comparisons.
        boolean aboveLow = lowIncluded ? d >= low : d > low;
        boolean belowHigh = highIncluded ? d <= high : d < high;
        return aboveLow && belowHigh ? null : expected;
    }
}
