package alma.obsprep.services.experts;

import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.Comparator;
import java.util.Optional;

/**
 * One way of observing a science goal: the extended 12-m configuration (TM1), possibly a second,
 * compact 12-m configuration (TM2), and whether the 7-m and total-power arrays are needed.
 */
public class ConfigurationSet implements Comparable<ConfigurationSet> {

	private Configuration tm1Configuration;
	private Configuration tm2Configuration;
	private Configuration aca7mConfiguration;
	private boolean isACA7mRequired;
	private boolean isTPRequired;

	public Optional<Configuration> getTM1Configuration() {
		return Optional.ofNullable(tm1Configuration);
	}

	public void setTM1Configuration(Configuration configuration) {
		tm1Configuration = configuration;
	}

	public Optional<Configuration> getTM2Configuration() {
		return Optional.ofNullable(tm2Configuration);
	}

	public void setTM2Configuration(Configuration configuration) {
		tm2Configuration = configuration;
	}

	public void removeTM2Configuration() {
		tm2Configuration = null;
	}

	public Optional<Configuration> getAca7mConfiguration() {
		return Optional.ofNullable(aca7mConfiguration);
	}

	public void setAca7mConfiguration(Configuration configuration) {
		aca7mConfiguration = configuration;
	}

	public boolean isACA7mRequired() {
		return isACA7mRequired;
	}

	public void setACA7mRequired(boolean required) {
		isACA7mRequired = required;
	}

	public boolean isTPRequired() {
		return isTPRequired;
	}

	public void setTPRequired(boolean required) {
		isTPRequired = required;
	}

	/** The number of arrays (12-m configurations, 7-m, TP) this set observes with. */
	public int getNoOfArrayRequired() {
		// The 7-m array counts only through its flag; a set 7-m configuration alone adds nothing.
		return (tm1Configuration != null ? 1 : 0) + (tm2Configuration != null ? 1 : 0)
				+ (isACA7mRequired ? 1 : 0) + (isTPRequired ? 1 : 0);
	}

	/**
	 * The set whose configuration of the array needs the most time: the one with the longest
	 * baselines (for a given surface brightness the most extended configuration is the slowest).
	 */
	public static ConfigurationSet getConfigurationRequiringMostTime(
			ScienceGoalConfigurations<ConfigurationSet> configurationSets, RequestedArray array) {
		// Sets without a configuration for the array are skipped; if none has one,
		// IllegalArgumentException.
		return configurationSets.stream()
				.filter(set -> set.getConfiguration(array).isPresent())
				.max(Comparator.comparingDouble(set -> set.getConfiguration(array).get().getMaxBaseline()))
				.orElseThrow(() -> new IllegalArgumentException("No " + array + " configuration in " + configurationSets));
	}

	private Optional<Configuration> getConfiguration(RequestedArray array) {
		// Only SEVEN_M uses the 7-m configuration; every other array, total power included, uses
		// TM1.
		return RequestedArray.SEVEN_M.equals(array) ? getAca7mConfiguration() : getTM1Configuration();
	}

	/** Orders by the maximum baseline of TM1 (sets without TM1 first), then of TM2. */
	@Override
	public int compareTo(ConfigurationSet other) {
		// A missing configuration counts as baseline 0, so it sorts before any present one.
		Comparator<Optional<Configuration>> byBaseline =
				Comparator.comparingDouble(c -> c.map(Configuration::getMaxBaseline).orElse(0.0));
		int result = byBaseline.compare(getTM1Configuration(), other.getTM1Configuration());
		// Sets equal on both baselines compare as 0, so a TreeSet or TreeMap keeps only one of
		// them.
		return result != 0 ? result : byBaseline.compare(getTM2Configuration(), other.getTM2Configuration());
	}

	@Override
	public String toString() {
		// Shows the 7-m and TP flags, not the 7-m configuration's name.
		return "ConfigurationSet [TM1=" + getTM1Configuration().map(Configuration::getName).orElse("-")
				+ ", TM2=" + getTM2Configuration().map(Configuration::getName).orElse("-")
				+ ", 7m=" + isACA7mRequired + ", TP=" + isTPRequired + "]";
	}
}
