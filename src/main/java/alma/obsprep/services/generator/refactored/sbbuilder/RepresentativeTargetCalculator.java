package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;

/** Picks the science target that stands for an observing group (its Doppler target). */
public class RepresentativeTargetCalculator {

	/**
	 * @return the group's science target on the goal's key source, else its first science target
	 * @throws UnableToDetermineRepTargetForObservingGroupException when the group has no science target
	 */
	public Target getRepresentativeScienceTargetInObservingGroup(ObservingGroup group, SchedBlock sb, SBGenerationContext sbContext)
			throws UnableToDetermineRepTargetForObservingGroupException, SchedBlock.UnableToFindParentScienceGoalException {
		// Only targets that pass the science-parameters filter count, in the group's own order, so
		// index 0 is the fallback.
		final Target[] scienceTargets = group.getAllOrderedTargets(ScienceParameters.scienceParametersFilter);
		// An empty group is an error, not a null result, so callers never get a group without a
		// representative.
		if (scienceTargets.length == 0) {
			throw new UnableToDetermineRepTargetForObservingGroupException("No science target in " + group.getName() + " of " + sb.getName());
		}
		final ScienceGoal goal = sbContext.getGoal();
		// With no goal the key source is null; equals(null) is false, so no target matches and the
		// first one is returned.
		final String keySource = goal == null ? null : goal.getKeyTargetParameters().getSourceName();
		for (Target target : scienceTargets) {
			if (target.getFieldSource().getSourceName().equals(keySource)) {
				return target;
			}
		}
		return scienceTargets[0];
	}

	public static class UnableToDetermineRepTargetForObservingGroupException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToDetermineRepTargetForObservingGroupException(String message) {
			super(message);
		}
	}
}
