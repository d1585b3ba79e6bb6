/*
 * Checked exception for a value outside its allowed range, with an optional message.
 */
package alma.obsprep.guiutil.mvc;

public class OutOfRangeException extends Exception {
    private static final long serialVersionUID = -4605324198433186022L;

    public OutOfRangeException() {
    }

    public OutOfRangeException(final String msg) {
        super(msg);
    }
    
}
