/*
 * Builds the 12-m SBs for one configuration, extended or compact, as chosen by the SB type given
 * to the constructor. The superclass's interferometric generation produces the SBs, and the
 * angular-resolution expert for that type then adjusts their constraints. Before that,
 * setConfiguration stores the chosen configuration and the most extended TM1 configuration in the
 * shared SB context. Both come from the goal's first scheduled configuration set.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.Collection;

/**
 * The SBs of the 12-m array in its extended (TM1) or compact (TM2) configuration, with the acceptable
 * angular resolution range of the configuration set in their scheduling constraints.
 */
public class TwelveMetreSBGenerator extends InterferometricSBGenerator {

	public TwelveMetreSBGenerator(SchedBlockType sbType) {
		super(RequestedArray.TWELVE_M, sbType);
	}

	@Override
	public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal goal) {
		final Collection<Collection<SchedBlock>> schedBlocks = super.getSchedBlocks(goal);
		// Runs after the superclass has built every SB collection, so the limits expert sees the
		// final SBs of this configuration.
		AngularResolutionLimitsExpertFactory.getARLimitsExpert(sbType).setARLimitsInSBConstraints(goal, schedBlocks);
		return schedBlocks;
	}

	/** The compact configuration observes its multiplier times the time of the extended one. */
	@Override
	public double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		// The extended configuration is the time reference, so its factor is 1.0. For example, a
		// compact multiplier of 0.3 gives the compact SBs 0.3 times the extended on-source time.
		return SchedBlockType.TWELVEMCOMPACTCONFIGURATION.equals(sbType)
				? Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal) : 1.0;
	}

	@Override
	protected void setConfiguration(ScienceGoal goal) {
		try {
			final ScienceGoalConfigurations<ConfigurationSet> configurations = Configuration.getConfigurationsToBeScheduled(goal, RequestedArray.TWELVE_M);
			if (configurations.isEmpty()) {
				throw new WizardSBGenerationException("Unable to determine the 12-m configurations for " + goal.getName());
			}
			// Only the first configuration set is used. An empty result is rejected just above, so
			// this index is always present.
			final ConfigurationSet set = configurations.get(0);
			final Configuration configuration = (SchedBlockType.TWELVEMCOMPACTCONFIGURATION.equals(sbType) ? set.getTM2Configuration()
					: set.getTM1Configuration()).orElse(null);
			sbContext.setConfiguration(configuration);
			try {
				sbContext.setMostExtendedConfiguration(configurations.getMostExtendedTM1Configuration());
			} catch (Configuration.UnableToDetermineConfigurationException e) {
				// When the most extended TM1 configuration cannot be found, this SB's own
				// configuration stands in for it.
				sbContext.setMostExtendedConfiguration(configuration);
			}
		} catch (InvalidObsProgramParametersException e) {
			// The checked exception is rethrown as a WizardSBGenerationException, which the
			// overridden method can throw.
			throw new WizardSBGenerationException(e);
		}
	}
}
