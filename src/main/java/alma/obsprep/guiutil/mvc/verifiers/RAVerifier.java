/*
 * Checks right-ascension text by converting it with Convert4dp.HHMMSSToDeg and discarding the
 * result. An InvalidCoordException or NumberFormatException yields the format message; otherwise
 * null, so Verifier.verify reports the field valid.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert4dp;

import javax.swing.JTextField;

/** Accepts a right ascension HH:MM:SS.SSS with 0 <= HH < 24. */
public class RAVerifier extends Verifier {

    public RAVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    @Override
    protected String check(String text) {
        try {
            Convert4dp.HHMMSSToDeg(text);
            return null;
        } catch (InvalidCoordException | NumberFormatException e) {
            return "Valid format is HH:MM:SS.SSS, with 0 <= HH < 24";
        }
    }
}
