/*
 * Rewrites the science integration times and the execution count of a scheduling block so that
 * each science target covers a whole number of mosaics per execution, while its subscan duration
 * stays unchanged. Targets that share one ScienceParameters object, compared by identity, are
 * worked out once. Results are written to the parameters and to the execution count only after
 * every target has passed its checks, so a false return from a check inside the loop leaves the
 * block untouched.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mosaics with the subscan duration kept (long baselines, solar): each science target gets the whole
 * mosaics its on-source time needs, spread evenly over the fewest executions that each stay within the
 * target's share of the maximum on-source time of an execution.
 */
public class FixedSubscanIntegerMosaicEnforcer extends IntegerMosaicEnforcer implements IntegerMosaicEnforcerInterface {

	@Override
	public synchronized boolean enforceCompleteMosaicScansPerSBExec(SchedBlock sb, RequestedArray array,
			EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
		// Total-power blocks are left alone and reported as unchanged.
		if (RequestedArray.TP.equals(array)) {
			return false;
		}
		final List<Target> scienceTargets = sb.getScienceTargets();
		final Map<ScienceParameters, RevisedIntegrationParameters> revisions = new IdentityHashMap<>();
		for (Target target : scienceTargets) {
			final ScienceParameters parameters = target.getScienceParametersList()[0];
			if (revisions.containsKey(parameters)) {
				continue;
			}
			// A target without a pointing pattern stops the whole block before anything has been
			// written.
			if (!target.getFieldSource().getFieldPattern().isPointingPattern()) {
				return false;
			}
			final double mosaicSecs = parameters.getSubScanDuration().getSecs() * target.getFieldSource().getNumberOfPointings();
			final double maxSecsPerExec = SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema)
					* getProportionOfTOSForScienceTarget(sbGenerationSchema, target, scienceTargets);
			if (mosaicSecs <= 0.0) {
				return false;
			}
			final double totalSecs = parameters.getIntegrationTime().getSecs() * sb.getSchedBlockControl().getExecutionCount();
			// Example: 600 s integration, 3 executions, 60 s subscans and 5 pointings give a 300 s
			// mosaic, 1800 s in total and 6 mosaics. With 700 s allowed per execution, 2 mosaics
			// fit per execution, so the result is 3 executions of 2 mosaics, or 600 s each. The
			// 1e-9 stops a rounding error from adding an extra mosaic.
			final int totalMosaics = Math.max(1, (int) Math.ceil(totalSecs / mosaicSecs - 1e-9));
			final int maxMosaicsPerExec = Math.max(1, (int) Math.floor(maxSecsPerExec / mosaicSecs));
			final int executions = (int) Math.ceil((double) totalMosaics / maxMosaicsPerExec);
			final int mosaicsPerExec = (int) Math.ceil((double) totalMosaics / executions);
			revisions.put(parameters, new RevisedIntegrationParameters.Builder().subScanDuration(parameters.getSubScanDuration())
					.noOfSBExecs(executions).mosaicsPerSB(mosaicsPerExec).scienceIntegrationTime(Time.createTimeSec(mosaicsPerExec * mosaicSecs))
					.scienceTarget(target).build());
		}
		// The block runs the largest execution count that any target needs. Every revised time is
		// fixed so it can't be changed afterwards.
		int executions = 0;
		for (Map.Entry<ScienceParameters, RevisedIntegrationParameters> revision : revisions.entrySet()) {
			executions = Math.max(executions, revision.getValue().getNoOfSBExecs());
			revision.getKey().setIntegrationTime(
					IntTimeSource.createIntTimeSource(revision.getValue().getScienceIntegrationTime().getSecs(), IntTimeSource.UNIT_S));
			revision.getKey().setIntegrationTimeChangeable(false);
		}
		if (executions > 0) {
			sb.getSchedBlockControl().setExecutionCount(executions);
		}
		return !revisions.isEmpty();
	}
}
