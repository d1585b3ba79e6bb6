package alma.obsprep.defaulters;

/** A defaulter would set a property that already has a default kept by another active defaulter. */
public class CircularDependencyException extends Exception {
	/**
	 * The serialized-form version; change it when the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;

	public CircularDependencyException(String message) {
		super(message);
	}
}
