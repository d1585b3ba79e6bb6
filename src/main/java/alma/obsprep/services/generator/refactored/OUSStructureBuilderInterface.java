package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.Collection;

/** Builds the OUSes and SBs of a goal below its root OUS. */
public interface OUSStructureBuilderInterface {

	/**
	 * The multi-tuning builder repeats the whole structure for each of noOfVisits visits and
	 * unboxes it, so it must not be null.
	 */
	void createOUSStructure(SchedBlockPostProcessor schedBlockPostProcessor, Collection<ScienceGoal> sourceClusteredScienceGoals, Integer noOfVisits,
			Boolean continuousMonitoringRequested, Boolean multipleVisitsSpecified);
}
