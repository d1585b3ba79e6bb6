package alma.obsprep.services.generator.refactored.intermediatetarget;

/** Thrown when a frequency lies in none of the atmospheric windows asked about. */
public class AtmosphericWindowNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message names the frequency and the windows searched.
	 */
	public AtmosphericWindowNotFoundException(String message) {
		super(message);
	}
}
