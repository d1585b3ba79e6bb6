/*
 * Narrower out-of-range failure for a value that is also zero; a catch for OutOfRangeException
 * catches it too.
 */
package alma.obsprep.guiutil.mvc;

public class OutOfRangeAndIsZeroException extends OutOfRangeException {
    private static final long serialVersionUID = -5398828659193701193L;

    public OutOfRangeAndIsZeroException() {
    }

    public OutOfRangeAndIsZeroException(final String msg) {
        super(msg);
    }
}
