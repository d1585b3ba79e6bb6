package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.EnumSet;

/**
 * The state of an SB generation run that the intermediate targets, target creators and post-processing read:
 * the goal, the array and configuration, the SB type and the schema. Setters return the context for chaining.
 */
public class SBGenerationContext {

	private ScienceGoal goal;
	private SchedBlock sb;
	private RequestedArray array;
	private Configuration configuration;
	private Configuration mostExtendedConfiguration;
	private SBGeneratorTemplate.SchedBlockType sbType;
	private EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema;
	/**
	 * Starts at 1.0, the neutral factor, for contexts that are never given a multiplier.
	 */
	private double antennaRelatedTOSTimeMultiplier = 1.0;
	/**
	 * Null means no tuning was chosen; SpectralSpecWorker.getTuningSetup then uses the first
	 * tuning.
	 */
	private Integer spectralScanTuningIndex;

	public SBGenerationContext setScienceGoal(ScienceGoal goal) {
		this.goal = goal;
		return this;
	}

	public SBGenerationContext setSB(SchedBlock sb) {
		this.sb = sb;
		return this;
	}

	public SBGenerationContext setArray(RequestedArray array) {
		this.array = array;
		return this;
	}

	public SBGenerationContext setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		return this;
	}

	public SBGenerationContext setMostExtendedConfiguration(Configuration configuration) {
		this.mostExtendedConfiguration = configuration;
		return this;
	}

	public SBGenerationContext setSBType(SBGeneratorTemplate.SchedBlockType sbType) {
		this.sbType = sbType;
		return this;
	}

	public SBGenerationContext setSBGenerationSchema(EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema) {
		this.schema = schema;
		return this;
	}

	public SBGenerationContext setAntennaRelatedTOSTimeMultiplier(double multiplier) {
		this.antennaRelatedTOSTimeMultiplier = multiplier;
		return this;
	}

	public SBGenerationContext setSpectralScanTuningIndex(Integer index) {
		this.spectralScanTuningIndex = index;
		return this;
	}

	public ScienceGoal getGoal() {
		return goal;
	}

	public RequestedArray getArray() {
		return array;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Configuration getMostExtendedConfiguration() {
		return mostExtendedConfiguration;
	}

	public SBGeneratorTemplate.SchedBlockType getSBType() {
		return sbType;
	}

	public EnumSet<SBGeneratorTemplate.SBGenerationSchema> getSchemaToUseForSBGeneration() {
		return schema;
	}

	public double getAntennaRelatedTOSTimeMultiplier() {
		return antennaRelatedTOSTimeMultiplier;
	}

	/** @return the spectral scan tuning an SB of a multiple-SB spectral scan observes */
	public Integer getSpectralScanTuningIndex() {
		return spectralScanTuningIndex;
	}

	public boolean isSolar() {
		// A context with no schema set counts as not solar.
		return schema != null && schema.contains(SBGeneratorTemplate.SBGenerationSchema.SOLAR);
	}

	public boolean isTM1SB() {
		// Calling equals on the constant makes an unset SB type give false instead of throwing.
		return SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION.equals(sbType);
	}

	public boolean isTM2SB() {
		return SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION.equals(sbType);
	}

	/** @return whether the goal belongs to a VLBI proposal; false when the proposal is not known */
	public boolean isVLBI() {
		// A missing goal, a missing proposal and an UnknownEntityException from the lookup all
		// give false.
		try {
			ObsProposal proposal = goal == null ? null : goal.getObsProposal();
			return proposal != null && proposal.isVLBI();
		} catch (UnknownEntityException e) {
			return false;
		}
	}

	/** A copy sharing the goal, SB and configurations, with its own schema set. */
	public SBGenerationContext deepCopy() {
		// Only the schema set is copied, so adding to or removing from the copy's schema leaves
		// this context unchanged. The goal, SB and configurations are shared objects, so changes
		// made through them show in both.
		SBGenerationContext copy = new SBGenerationContext();
		copy.goal = goal;
		copy.sb = sb;
		copy.array = array;
		copy.configuration = configuration;
		copy.mostExtendedConfiguration = mostExtendedConfiguration;
		copy.sbType = sbType;
		copy.schema = schema == null ? null : EnumSet.copyOf(schema);
		copy.antennaRelatedTOSTimeMultiplier = antennaRelatedTOSTimeMultiplier;
		copy.spectralScanTuningIndex = spectralScanTuningIndex;
		return copy;
	}
}
