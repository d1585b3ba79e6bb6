/*
 * Checks declination text by converting it to degrees with Convert.DDMMSSToDeg and discarding the
 * result. Either conversion exception yields the format message, and success yields null, which
 * Verifier.verify reports as valid.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.util.Convert;

import javax.swing.JTextField;

/** Accepts a declination [+|-]DD:MM:SS.SSS with -90 <= DD <= 90. */
public class DecVerifier extends Verifier {

    public DecVerifier(Editor editor, JTextField field) {
        super(editor, field);
    }

    @Override
    protected String check(String text) {
        try {
            Convert.DDMMSSToDeg(text);
            return null;
        } catch (InvalidCoordException | NumberFormatException e) {
            return "Valid format is [+|-]DD:MM:SS.SSS, with -90 <= DD <= 90";
        }
    }
}
