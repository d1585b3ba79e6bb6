/*
 * Checked exception for failures involving a multi-page view, with the four standard Exception
 * constructors for a message, a cause or both.
 */
package alma.obsprep.guiutil.mvc;

public class MultipageViewException extends Exception {

    private static final long serialVersionUID = -9045433663044590703L;

    public MultipageViewException() {
        super();
    }

    public MultipageViewException(final String message) {
        super(message);
    }

    public MultipageViewException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MultipageViewException(final Throwable cause) {
        super(cause);
    }
    
}
