package alma.obsprep.services.generator;

/**
 * A BaseBandNotDeployableException is thrown when a BaseBand cannot be
 * deployed.
 * 
 * 
 */
public class BaseBandNotDeployableException extends Exception {

	/**
	 * Constructor.
	 * 
	 */
	public BaseBandNotDeployableException() {
		// This is a checked exception, so callers must catch it or declare it.
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param message the detail message
	 */
	public BaseBandNotDeployableException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause the cause
	 */
	public BaseBandNotDeployableException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructor.
	 * 
	 * @param message the detail message
	 * @param cause the cause
	 */
	public BaseBandNotDeployableException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Fixed so that serialized instances stay compatible. Change it only when the serialized form
	 * is meant to break.
	 */
	private static final long serialVersionUID = -6004146398327781526L;

}
