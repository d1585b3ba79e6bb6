package alma.obsprep.services.experts;

/** A frequency no receiver band (or no spectral window) can observe. */
public class InvalidFrequencyException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidFrequencyException() {
		super("No valid frequency");
	}

	public InvalidFrequencyException(double frequencyGHz) {
		// Printed with Double.toString, so a whole value shows as e.g. "1000.0 GHz".
		super("Invalid frequency : " + frequencyGHz + " GHz");
	}
}
