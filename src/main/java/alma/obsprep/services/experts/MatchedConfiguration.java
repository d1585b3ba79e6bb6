package alma.obsprep.services.experts;

import alma.valuetypes.Angle;

import java.util.Optional;

/** The configuration chosen for an angular-resolution constraint and the resolution it achieves. */
public class MatchedConfiguration {

	/**
	 * Starts empty rather than null.
	 */
	private Optional<Configuration> configuration = Optional.empty();
	/**
	 * Null until set.
	 */
	private Angle configurationAR;

	public void setConfiguration(Optional<Configuration> configuration) {
		this.configuration = configuration;
	}

	public Angle getConfigurationAR() {
		return configurationAR;
	}

	public void setConfigurationAR(Angle configurationAR) {
		this.configurationAR = configurationAR;
	}
}
