package alma.obsprep.services.generator;

/** Thrown when the parameters of an observing program (science goal, OUS) cannot be worked with. */
public class InvalidObsProgramParametersException extends Exception {

	/**
	 * This exception is checked, unlike WizardSBGenerationException, so callers must catch or
	 * declare it.
	 */
	public InvalidObsProgramParametersException(String message) {
		super(message);
	}

	public InvalidObsProgramParametersException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidObsProgramParametersException(Throwable cause) {
		super(cause);
	}
}
