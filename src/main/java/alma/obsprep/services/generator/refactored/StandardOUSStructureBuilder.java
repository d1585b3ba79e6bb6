/*
 * For each visit and each clustered science goal, this creates one group OUS under the root and
 * fills it with every SB collection fetched for that goal. It then hands the group and all of
 * those collections to the post-processor in a single call. Unlike the simultaneous builder, it
 * does not merge or cross-link SBs. After each visit, a tuning indicator is appended across the
 * root, and a failure there is only logged.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import java.util.Collection;

public class StandardOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

    public StandardOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
        super(ousGenerator, rootOUS, userDefinedScienceGoal);
    }

    @Override
    public void createOUSStructure(SchedBlockPostProcessor schedBlockPostProcessor, Collection<ScienceGoal> sourceClusteredScienceGoals, Integer noOfVisits, Boolean continuousMonitoringRequested, Boolean multipleVisitsSpecified) {
        PerformanceParameters pp = userDefinedScienceGoal.getPerformanceParameters();
        // noOfVisits is unboxed, so null fails here; zero visits adds nothing.
        for (int visitIndex = 0; visitIndex < noOfVisits; visitIndex++) {
            // iterate over all the science goals (one/cluster) provided as input
            for (ScienceGoal scienceGoalWithSpatiallyAdjacentSources : sourceClusteredScienceGoals) {
                // The group is attached to the root before SBs are fetched, so if fetching throws,
                // an empty group OUS remains under the root.
                ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
                rootOUS.addObsUnitSet(groupOUS);
                Collection<Collection<SchedBlock>> schedBlocks;
                try {
                    schedBlocks = getSchedBlocks(scienceGoalWithSpatiallyAdjacentSources);
                } catch (WizardSBGenerationException | UnknownEntityException e) {
                    // Both exception types are rethrown as WizardSBGenerationException, so callers
                    // only need to handle that one.
                    throw new WizardSBGenerationException(e);
                }
                // All collections, including empty ones, are added to the same group OUS.
                for (Collection<SchedBlock> sbCollection : schedBlocks) {
                    addSBsToOUSes(noOfVisits, pp, continuousMonitoringRequested, visitIndex, scienceGoalWithSpatiallyAdjacentSources, groupOUS,
                        sbCollection);
                }
                // The assert is checked only when assertions are enabled; otherwise a null
                // post-processor fails on the next call.
                assert schedBlockPostProcessor != null;
                schedBlockPostProcessor.postProcessSBGroup(noOfVisits, pp, continuousMonitoringRequested, visitIndex, 
                    scienceGoalWithSpatiallyAdjacentSources, groupOUS, schedBlocks);
            }
            try {
                // Runs once per visit over the whole root, after every goal of that visit has been
                // added.
                SchedBlockWorker.appendTuningIndicatorToSpectralSpecs(rootOUS);
            } catch (UnknownEntityException e) {
                Log.logger(StandardOUSStructureBuilder.class)
                .warning("Unable to re-label the spectral specs ");
            }
        }
    }
}
