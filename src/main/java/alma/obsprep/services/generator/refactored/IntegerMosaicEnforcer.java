package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** What the integer mosaic enforcers share: the on-source time of an SB execution and each target's share of it. */
public abstract class IntegerMosaicEnforcer {

	/** @return the fraction of an execution's on-source time the target takes */
	protected double getProportionOfTOSForScienceTarget(EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, Target target,
			List<Target> scienceTargets) {
		final double total = getActualTOSRequiredForSingleSBExec(scienceTargets).getSecs();
		// With no on-source time in total, the target gets the whole execution rather than a
		// division by zero. Only the target's first parameters count.
		return total <= 0.0 ? 1.0 : target.getScienceParametersList()[0].getIntegrationTime().getSecs() / total;
	}

	/** @return the on-source time of one execution: the integration times of the targets' science parameters, each counted once */
	protected Time getActualTOSRequiredForSingleSBExec(List<Target> scienceTargets) {
		// Identity, not equals: parameters shared by targets count once, but equal yet distinct
		// objects each count. Shared 600 s parameters plus 300 s ones make 900 s.
		final Map<ScienceParameters, Boolean> counted = new IdentityHashMap<>();
		double secs = 0.0;
		for (Target target : scienceTargets) {
			for (ScienceParameters parameters : target.getScienceParametersList()) {
				if (counted.put(parameters, Boolean.TRUE) == null) {
					secs += parameters.getIntegrationTime().getSecs();
				}
			}
		}
		return Time.createTimeSec(secs);
	}
}
