/*
 * Keeps the configuration sets found for a science goal in a list, together with a flag that says
 * whether sets were left out, and answers questions across those sets. Sets are ranked by a time
 * factor built from the multipliers of each set's TM1 configuration. The extreme TM1 or TM2
 * configuration is the one with the largest or smallest maximum baseline among all sets that have
 * that part. The flag is changed only through its setter; nothing here derives it from the list
 * contents.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.Configuration.UnableToDetermineConfigurationException;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * The configuration sets that can observe a science goal; "truncated" tells that sets were left
 * out (e.g. long-baseline ones, or ones needing an array the configuration does not allow).
 */
public class ScienceGoalConfigurations<T extends ConfigurationSet> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private boolean isConfigurationsTruncated;

	public boolean isConfigurationsTruncated() {
		return isConfigurationsTruncated;
	}

	public void setConfigurationsTruncated(boolean truncated) {
		isConfigurationsTruncated = truncated;
	}

	/**
	 * The set needing the most observing time relative to its 12-m time: the TM1 time plus the
	 * compact 12-m, 7-m and TP shares its multipliers give.
	 */
	public Optional<ConfigurationSet> getMostTimeDemandingSolutionSet(ScienceGoal scienceGoal) {
		// An empty list gives an empty Optional. The cast widens T to ConfigurationSet so that the
		// static timeFactor can serve as the comparator key.
		return stream().map(set -> (ConfigurationSet) set).max(Comparator.comparingDouble(ScienceGoalConfigurations::timeFactor));
	}

	private static double timeFactor(ConfigurationSet set) {
		// A set without a TM1 configuration falls back to NO_CONFIG, so its multipliers are still
		// used in the factor.
		Configuration tm1 = set.getTM1Configuration().orElse(Configuration.NO_CONFIG);
		// Example: compact 12-m multiplier 0.5, ACA multiplier 2 and TP multiplier 1.7, with TM2,
		// 7-m and TP all required, gives 1 + 0.5 + 2 + 2 × 1.7 = 6.9. The TP share is taken as a
		// fraction of the 7-m share, which is why the two multipliers are multiplied.
		return 1.0 + (set.getTM2Configuration().isPresent() ? tm1.getCompact12mMultiplier() : 0.0)
				+ (set.isACA7mRequired() ? tm1.getAcaMultiplier() : 0.0)
				+ (set.isTPRequired() ? tm1.getAcaMultiplier() * tm1.getTpMultiplier() : 0.0);
	}

	public ConfigurationSet getConfigurationRequiringMostTime(RequestedArray array) {
		// The unchecked cast can't fail at run time, because every T is a ConfigurationSet. It
		// hands this same list to the static method, which takes a list typed by ConfigurationSet.
		@SuppressWarnings("unchecked")
		ScienceGoalConfigurations<ConfigurationSet> sets = (ScienceGoalConfigurations<ConfigurationSet>) this;
		return ConfigurationSet.getConfigurationRequiringMostTime(sets, array);
	}

	/** The distinct compact (TM2) configurations of the sets. */
	public Set<Configuration> getCompactConfigurations() {
		// The LinkedHashSet drops configurations that are equal and keeps them in the order the
		// sets give them.
		Set<Configuration> compact = new LinkedHashSet<>();
		forEach(set -> set.getTM2Configuration().ifPresent(compact::add));
		return compact;
	}

	public Configuration getMostExtendedTM1Configuration() throws UnableToDetermineConfigurationException {
		return extreme(ConfigurationSet::getTM1Configuration, true);
	}

	public Configuration getMostCompactTM1Configuration() throws UnableToDetermineConfigurationException {
		return extreme(ConfigurationSet::getTM1Configuration, false);
	}

	public Configuration getMostExtendedTM2Configuration() throws UnableToDetermineConfigurationException {
		return extreme(ConfigurationSet::getTM2Configuration, true);
	}

	public Configuration getMostCompactTM2Configuration() throws UnableToDetermineConfigurationException {
		return extreme(ConfigurationSet::getTM2Configuration, false);
	}

	private Configuration extreme(Function<ConfigurationSet, Optional<Configuration>> part, boolean mostExtended)
			throws UnableToDetermineConfigurationException {
		Comparator<Configuration> byBaseline = Comparator.comparingDouble(Configuration::getMaxBaseline);
		// Sets without the requested part are skipped. With mostExtended false, the reversed
		// comparator makes max return the configuration with the smallest maximum baseline.
		Optional<Configuration> result = stream().map(part).filter(Optional::isPresent).map(Optional::get)
				.max(mostExtended ? byBaseline : byBaseline.reversed());
		// An empty list, or a list where no set has the requested part, throws instead of
		// returning null.
		return result.orElseThrow(() -> new UnableToDetermineConfigurationException("No such configuration in " + this));
	}
}
