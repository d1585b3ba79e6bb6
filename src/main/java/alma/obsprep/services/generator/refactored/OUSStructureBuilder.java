package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The common part of the OUS structure builders: the SBs of a (clustered) goal, one collection per member
 * OUS, and the member OUSes holding them.
 */
public abstract class OUSStructureBuilder {

	protected final OUSGenerator ousGenerator;
	protected final ObsUnitSet rootOUS;
	protected final ScienceGoal userDefinedScienceGoal;

	protected OUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
		this.ousGenerator = ousGenerator;
		this.rootOUS = rootOUS;
		this.userDefinedScienceGoal = userDefinedScienceGoal;
	}

	protected Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal) throws UnknownEntityException {
		// A null tuning index asks for SBs that do not observe a single scan tuning.
		return getSchedBlocks(scienceGoal, null);
	}

	/**
	 * @return the SB collections of every array of the goal (for one tuning of a multiple-SB spectral scan),
	 *         a total power science SB split where its sources do not fit one execution
	 */
	protected Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal, Integer spectralScanTuningIndex) throws UnknownEntityException {
		final List<SBGeneratorTemplate> generators;
		try {
			// The checked InvalidObsProgramParametersException becomes unchecked, while
			// UnknownEntityException still reaches the caller.
			generators = SBGeneratorFactory.getSBGenerators(scienceGoal, spectralScanTuningIndex);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}
		final Collection<Collection<SchedBlock>> ret = new ArrayList<>();
		for (SBGeneratorTemplate generator : generators) {
			// Each collection a generator returns becomes one member OUS's collection, in
			// generator order.
			for (Collection<SchedBlock> schedBlocks : generator.getSchedBlocks(scienceGoal)) {
				final List<SchedBlock> memberSBs = new ArrayList<>();
				for (SchedBlock sb : schedBlocks) {
					// A total power science SB is replaced by the SBs the distributor returns.
					// Other SBs are kept as they are.
					if (sb.isTotalPowerScienceSB()) {
						memberSBs.addAll(new TotalPowerSBScienceTargetDistributor(sb).ensureAllSourcesObservableWithinTPSBExecutionTOS());
					} else {
						memberSBs.add(sb);
					}
				}
				ret.add(memberSBs);
			}
		}
		return ret;
	}

	/** Adds a member OUS holding the SBs to the group OUS; it is named after the kind of its SBs (and the visit). */
	protected void addSBsToOUSes(Integer noOfVisits, PerformanceParameters pp, Boolean continuousMonitoringRequested, int visitIndex,
			ScienceGoal scienceGoal, ObsUnitSet groupOUS, Collection<SchedBlock> schedBlocks) {
		final ObsUnitSet memberOUS = ObsUnitSet.createObsUnitSet();
		// The label comes from the first SB only, so the SBs of one collection should share one
		// type. An empty collection still gets a member OUS.
		final String kind = schedBlocks.isEmpty() ? "empty" : getLabel(schedBlocks.iterator().next().getSbGenerationContext().getSBType());
		// The visit suffix appears only for more than one visit and counts from 1, for example
		// "Member OUS (TM1, visit 2)". A null noOfVisits throws on unboxing.
		memberOUS.setName("Member OUS (" + kind + (noOfVisits > 1 ? ", visit " + (visitIndex + 1) : "") + ")");
		groupOUS.addObsUnitSet(memberOUS);
		for (SchedBlock sb : schedBlocks) {
			memberOUS.addSchedBlock(sb);
		}
	}

	private static String getLabel(SBGeneratorTemplate.SchedBlockType type) {
		switch (type) {
		case TWELVEMEXTENDEDCONFIGURATION:
			return "TM1";
		case TWELVEMCOMPACTCONFIGURATION:
			return "TM2";
		case ACA7M:
			return "7M";
		case TPSCIENCE:
			return "TP";
		case TPAMPCAL:
			return "TP amplitude calibration";
		default:
			// Types without a short label show their enum name.
			return type.toString();
		}
	}
}
