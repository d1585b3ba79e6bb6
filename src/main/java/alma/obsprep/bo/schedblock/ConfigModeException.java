package alma.obsprep.bo.schedblock;

/**
 * Thrown by a ConfigModeDecoder for an unknown mode or an unsupported combination.
 */
public class ConfigModeException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * A checked exception, so every caller of the decoder must handle an unknown mode.
	 */
	public ConfigModeException(String msg) {
		super(msg);
	}
}
