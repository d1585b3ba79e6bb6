/*
 * Signals that no array configuration meets the request. Each constructor only formats a message
 * from the values it is given, with frequencies in GHz and resolutions in arcsec.
 */
package alma.obsprep.services.experts;

/** No array configuration satisfies the requested resolution, frequency or largest scale. */
public class InvalidConfigurationParametersException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidConfigurationParametersException() {
		super("Unable to determine an array configuration");
	}

	public InvalidConfigurationParametersException(String message) {
		super(message);
	}

	public InvalidConfigurationParametersException(double frequencyGHz) {
		super(String.format("No array configuration for a frequency of %.6g GHz", frequencyGHz));
	}

	public InvalidConfigurationParametersException(double resolutionArcsec, double frequencyGHz) {
		super(String.format("No array configuration gives a resolution of %.4g arcsec at %.6g GHz", resolutionArcsec, frequencyGHz));
	}

	/**
	 * For a resolution range, (0.1, 0.5, 230.0) gives "No array configuration gives a resolution
	 * between 0.1000 and 0.5000 arcsec at 230.000 GHz".
	 */
	public InvalidConfigurationParametersException(double resolutionArcsec, double otherResolutionArcsec, double frequencyGHz) {
		super(String.format("No array configuration gives a resolution between %.4g and %.4g arcsec at %.6g GHz",
				resolutionArcsec, otherResolutionArcsec, frequencyGHz));
	}
}
