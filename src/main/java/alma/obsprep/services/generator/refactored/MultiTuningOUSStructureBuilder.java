/*
 * For each visit, each clustered goal gets its own group OUS under the root. Within that group,
 * SBs are generated one tuning at a time for the goal's spectral scan, and each SB collection goes
 * into its own member OUS. Once every tuning is done, all of the goal's collections are handed to
 * the post-processor together. After each visit, the spectral spec names across the whole root are
 * tagged with their tuning.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds, for each visit and clustered goal of a long spectral scan, one group OUS holding a member OUS per
 * array and tuning: every SB observes one tuning of the scan.
 */
public class MultiTuningOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

	public MultiTuningOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
		super(ousGenerator, rootOUS, userDefinedScienceGoal);
	}

	@Override
	public void createOUSStructure(SchedBlockPostProcessor schedBlockPostProcessor, Collection<ScienceGoal> sourceClusteredScienceGoals,
			Integer noOfVisits, Boolean continuousMonitoringRequested, Boolean multipleVisitsSpecified) {
		final PerformanceParameters pp = userDefinedScienceGoal.getPerformanceParameters();
		for (int visitIndex = 0; visitIndex < noOfVisits; visitIndex++) {
			for (ScienceGoal scienceGoal : sourceClusteredScienceGoals) {
				final ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
				// The group is attached before generation, so it stays under the root even if a
				// failure below aborts the build.
				rootOUS.addObsUnitSet(groupOUS);
				final Collection<Collection<SchedBlock>> schedBlocks = new ArrayList<>();
				try {
					// The count is read from the clustered goal rather than the user-defined one,
					// so each cluster's own scan sets this loop.
					final int tunings = scienceGoal.getSpectralSetupParameters().getSpectralScan().getTunings().getNumberOfTunings();
					for (int tuning = 0; tuning < tunings; tuning++) {
						for (Collection<SchedBlock> sbCollection : getSchedBlocks(scienceGoal, tuning)) {
							addSBsToOUSes(noOfVisits, pp, continuousMonitoringRequested, visitIndex, scienceGoal, groupOUS, sbCollection);
							schedBlocks.add(sbCollection);
						}
					}
				} catch (UnableToFindSolutionException | UnknownEntityException e) {
					// Both checked failures are rethrown unchecked, which ends the whole build.
					throw new WizardSBGenerationException(e);
				}
				// This call comes after every tuning so the post-processor sees all of the goal's
				// collections at once.
				schedBlockPostProcessor.postProcessSBGroup(noOfVisits, pp, continuousMonitoringRequested, visitIndex, scienceGoal, groupOUS, schedBlocks);
			}
			try {
				// Spec names already ending in their suffix are skipped, so repeating this over
				// the whole root on every visit tags no spec twice.
				SchedBlockWorker.appendTuningIndicatorToSpectralSpecs(rootOUS);
			} catch (UnknownEntityException e) {
				// A failure here is only logged, and the remaining visits still run.
				Log.logger(MultiTuningOUSStructureBuilder.class).warning("Unable to re-label the spectral specs ");
			}
		}
	}
}
