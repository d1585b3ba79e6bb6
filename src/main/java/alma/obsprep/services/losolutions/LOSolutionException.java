/*
 * Checked exception for the LO solution calculation, built from a message, a cause, both, or
 * neither.
 */
package alma.obsprep.services.losolutions;

/**
 * Exception for LOsolutions calculation.
 */
public class LOSolutionException extends Exception {

	private static final long serialVersionUID = 2910743430749172461L;

	public LOSolutionException() {
		super();
	}

	public LOSolutionException(String msg) {
		super(msg);
	}
	
	public LOSolutionException(Throwable e) {
		super(e);
	}

	public LOSolutionException(String msg, Throwable e) {
		super(msg, e);
	}
}
