/*
 * Checked exception for a coordinate that cannot be accepted, with an optional message.
 */
package alma.obsprep.guiutil.mvc;

public class InvalidCoordException extends Exception {

    private static final long serialVersionUID = 610495489877410714L;

    public InvalidCoordException() {
    }

    public InvalidCoordException(final String msg) {
        super(msg);
    }

}
