package alma.obsprep.services.generator;

/** Thrown (unchecked) when scheduling blocks cannot be generated from a science goal. */
public class WizardSBGenerationException extends RuntimeException {

	public WizardSBGenerationException(String message) {
		super(message);
	}

	/**
	 * Wraps checked exceptions so that failures can pass through methods that declare none.
	 */
	public WizardSBGenerationException(Throwable cause) {
		super(cause);
	}
}
