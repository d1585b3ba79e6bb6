/*
 * Builds the observation unit set tree under a root OUS so that the scheduling blocks generated
 * for each clustered science goal are linked as simultaneous observations. For every visit and
 * every clustered goal, it fetches the SB collections and gathers total power SBs into one
 * collection. It then records on each SB the entity IDs of every other SB, leaving out total power
 * ampcal SBs. Each non-empty collection becomes its own group OUS under the root, and only after
 * all groups exist are they passed to the post-processor, in creation order. The tuning indicator
 * is appended across the root once per visit.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Simultaneous12mAndACAOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

	public Simultaneous12mAndACAOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
		super(ousGenerator, rootOUS, userDefinedScienceGoal);
	}

	@Override
	public void createOUSStructure(SchedBlockPostProcessor schedBlockPostProcessor, Collection<ScienceGoal> sourceClusteredScienceGoals, Integer noOfVisits, Boolean isContinuousMonitoringRequested, Boolean isMultipleVisitsSpecified) {
		PerformanceParameters pp = userDefinedScienceGoal.getPerformanceParameters();
		// noOfVisits is unboxed, so it must not be null; zero visits creates no OUS and skips the
		// tuning step entirely.
		for (int visitIndex = 0; visitIndex < noOfVisits; visitIndex++) {
			// iterate over all the science goals (one/cluster) provided as input
			for (ScienceGoal scienceGoalWithSpatiallyAdjacentSources : sourceClusteredScienceGoals) {
				Collection<Collection<SchedBlock>> schedBlocksForSG;
				try {
					schedBlocksForSG = getSchedBlocks(scienceGoalWithSpatiallyAdjacentSources);
				} catch (WizardSBGenerationException | UnknownEntityException e) {
					throw new WizardSBGenerationException(e);
				}
				// Bundling must happen before linking and grouping so every total power SB ends up
				// in a single group OUS; e.g. [A], [TP1], [TP2] becomes [A], [TP1, TP2].
				bundleTPSBsInSameOUSGroup(schedBlocksForSG);
				for (Collection<SchedBlock> sbsForArray : schedBlocksForSG) {
					for (SchedBlock schedBlockToUpdate : sbsForArray) {
						for (Collection<SchedBlock> schedBlockToBeObservedWithGroup : schedBlocksForSG) {
							for (SchedBlock schedBlockToBeObservedWith : schedBlockToBeObservedWithGroup) {
								// Every ordered pair is visited, including pairs inside the same
								// collection, so links go both ways; with SBs A, B and C, each SB
								// receives the two other UIDs.
								if  (!schedBlockToUpdate.equals(schedBlockToBeObservedWith) && 
										!schedBlockToBeObservedWith.isTotalPowerAmpcalSB() && 
										!schedBlockToUpdate.isTotalPowerAmpcalSB()) {
									Log.logger(Simultaneous12mAndACAOUSStructureBuilder.class).info("SB " + schedBlockToUpdate + " to be simultaneously observed with " + schedBlockToBeObservedWith);
									SchedulingConstraints schedulingConstraints = schedBlockToUpdate.getSchedulingConstraints();
									schedulingConstraints.setIsSimultaneous(true);
									schedulingConstraints.addSimultaneousSbUid(schedBlockToBeObservedWith.getEntityID());
								}
							}
						}
					}
				}
				// A LinkedHashMap keeps groups in creation order, so post-processing follows the
				// same order as the OUSes were added to the root.
				Map<ObsUnitSet, Collection<SchedBlock>> ousesToBePostProcessed = new LinkedHashMap<>();

				for(Collection<SchedBlock> schedBlocksPerArray : schedBlocksForSG) {
					// Create one group OUS per non-empty collection of SBs.
					if (schedBlocksPerArray.isEmpty()) continue;
					ObsUnitSet groupOUS = ousGenerator.getGroupOUS();
					rootOUS.addObsUnitSet(groupOUS);
					addSBsToOUSes(noOfVisits, pp, isContinuousMonitoringRequested, visitIndex, scienceGoalWithSpatiallyAdjacentSources, groupOUS,
							schedBlocksPerArray);
					ousesToBePostProcessed.put(groupOUS, schedBlocksPerArray);
				}

				for(ObsUnitSet groupOUS : ousesToBePostProcessed.keySet()) {
					assert schedBlockPostProcessor != null;
					// Each group is post-processed alone, with its SBs wrapped as the only element
					// of a one-item list.
					schedBlockPostProcessor.postProcessSBGroup(noOfVisits, pp, isContinuousMonitoringRequested, visitIndex, 
							scienceGoalWithSpatiallyAdjacentSources, groupOUS, ImmutableList.of(ousesToBePostProcessed.get(groupOUS)));
				}

			} // end of for loop iterating over multiple science goals provided as input

			// Runs after all goals of the current visit, over the whole root, so spectral specs
			// from earlier visits are processed again.
			try {
				SchedBlockWorker.appendTuningIndicatorToSpectralSpecs(rootOUS);
			} catch (UnknownEntityException e) {
				Log.logger(StandardOUSStructureBuilder.class)
				.warning("Unable to re-label the spectral specs ");
			}

		} // end of visit iterator        
	}

	// Moves total power SBs into the first group holding a total power SB and drops the groups they came from.
	private void bundleTPSBsInSameOUSGroup(Collection<Collection<SchedBlock>> schedBlocksForSG) {
		// Groups to drop are collected and removed after the loops rather than while iterating
		// over schedBlocksForSG.
		Collection<Collection<SchedBlock>> collectionsToRemove = new ArrayList<>();
		Collection<SchedBlock> tpDestinationGrouping = null;
		for (Collection<SchedBlock> sbGroup : schedBlocksForSG) {
			for (SchedBlock schedBlock : sbGroup) {
				if (schedBlock.isTotalPowerAmpcalSB() || schedBlock.isTotalPowerScienceSB()) {
					if (tpDestinationGrouping == null) {
						tpDestinationGrouping = sbGroup;
					} else if (sbGroup != tpDestinationGrouping) {
						tpDestinationGrouping.add(schedBlock);
						collectionsToRemove.add(sbGroup);
					}
				}
			}
		}
		// Removing a source group also drops any non-total-power SBs it held.
		schedBlocksForSG.removeAll(collectionsToRemove);
	}

}
