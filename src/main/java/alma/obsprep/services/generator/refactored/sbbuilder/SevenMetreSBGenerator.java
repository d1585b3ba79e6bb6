package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;

/** The SBs of the 7-m array of the ACA. */
public class SevenMetreSBGenerator extends InterferometricSBGenerator {

	public SevenMetreSBGenerator() {
		super(RequestedArray.SEVEN_M, SchedBlockType.ACA7M);
	}

	/** With the 12-m array the 7-m observes its multiplier times the 12-m time (stand-alone: its own time). */
	@Override
	public double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
		return Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, scienceGoal);
	}

	@Override
	protected void setConfiguration(ScienceGoal goal) {
		// The 7-m array uses only its most extended configuration, so the current and most
		// extended configurations are the same object.
		final Configuration configuration = Configuration.getMostExtendedConfiguration(RequestedArray.SEVEN_M);
		sbContext.setConfiguration(configuration).setMostExtendedConfiguration(configuration);
	}
}
