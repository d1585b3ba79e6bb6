package alma.obsprep.bo.obsproject;

/** A baseband (window group) index that a spectral setup does not have. */
public class InvalidGroupIndexException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The exception is checked, so a caller passing a group index must handle one the setup lacks.
	 */
	public InvalidGroupIndexException(String message) {
		super(message);
	}
}
