package alma.obsprep.bo.obsproject;

/** No tunings can be found for a spectral scan; the message says why. */
public class UnableToFindSolutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnableToFindSolutionException(SpectralScan.SpectralScanErrors error, String message) {
		// The message starts with the error, as "<error>: <message>".
		super(error + ": " + message);
	}
}
