package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupNotFoundException;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/**
 * The template of the per-array SB generators: each subclass builds the SBs of one array for a
 * (clustered) science goal from intermediate targets; the helpers here put the targets into the SB.
 */
public abstract class SBGeneratorTemplate {

	/** How the SBs of a goal are laid out. */
	public static enum SBGenerationSchema {
		STANDARD_CYCLE1, MULTIPLE_TUNING, SPECTRAL_SCAN, SPECTRAL_SCAN_MULTIPLE_SB, ACA_TP, SOLAR, POLARISATION, OBSERVATORYGOAL
	}

	/** The kind of SB, by array and configuration. */
	public static enum SchedBlockType {
		TWELVEMEXTENDEDCONFIGURATION, TWELVEMCOMPACTCONFIGURATION, ACA7M, TPSCIENCE, TPAMPCAL, SCHEDBLOCKTYPEUNKNOWN
	}

	protected final RequestedArray array;
	protected final SBGenerationContext sbContext;
	protected ScienceGoal parentScienceGoal;
	protected double antennaRelatedTOSTimeMultiplier;
	/**
	 * Each generator has its own manager, so group indices are assigned per generator.
	 */
	private final ObservingGroupManager observingGroupManager = new ObservingGroupManager();

	protected SBGeneratorTemplate(RequestedArray array) {
		this.array = array;
		// The array is set here; subclasses and callers fill in the rest of the context.
		this.sbContext = new SBGenerationContext().setArray(array);
	}

	/** @return one collection of SBs per member OUS to create */
	public abstract Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal goal);

	/** @return the factor the on-source time of this array is the 12-m time times */
	public abstract double getAntennaMultiplier(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException;

	protected abstract List<IntermediateTarget> getManualCalIntermediateTargets(ScienceGoal goal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration);

	protected abstract List<IntermediateTarget> getSystemCalIntermediateTargets(ScienceGoal goal, Integer tuningIndex,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration);

	protected abstract List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(ScienceGoal goal, Integer tuningGroup,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration);

	protected ObservingGroupManager getObservingGroupManager() {
		return observingGroupManager;
	}

	/** Orders the targets by priority, lowest first; equal priorities keep their order. */
	protected void sortTargets(List<IntermediateTarget> targets) {
		targets.sort(Comparator.comparingInt(IntermediateTarget::getTargetPriority));
	}

	/** @return the SB's observing group of that name ("Calibrators 1", "Science 2"...), created when missing */
	protected ObservingGroup getObservingGroup(SchedBlock sb, String name) {
		// An existing group with this name is reused, so repeated calls with one name give a
		// single group.
		for (ObservingGroup group : sb.getObservingGroup()) {
			if (name.equals(group.getName())) {
				return group;
			}
		}
		final ObservingGroupType type;
		try {
			// A name that matches no group type ends generation with an unchecked
			// WizardSBGenerationException.
			type = ObservingGroupType.getObservingGroupType(name);
		} catch (ObservingGroupNotFoundException e) {
			throw new WizardSBGenerationException(e);
		}
		// The number after the type's label prefix is the sequence, so "Science 2" gives 2. A name
		// with no number there throws NumberFormatException.
		final Integer sequence = Integer.valueOf(name.substring(type.getGroupLabelPrefix().length()).trim());
		final ObservingGroup group = ObservingGroup.createObservingGroup();
		group.setName(name);
		// The index comes from the manager by type and sequence, so getObservingGroup(sb, target)
		// can map a target's index back to this name.
		group.setIndex(observingGroupManager.getObservingGroupIndex(type, sequence));
		sb.addObservingGroup(group);
		return group;
	}

	/** @return the observing group the target was made for */
	protected ObservingGroup getObservingGroup(SchedBlock sb, Target target) {
		// Only the first intended group counts; an empty list throws
		// ArrayIndexOutOfBoundsException.
		final Integer index = target.getIntendedObservingGroupList()[0];
		try {
			// The index is turned back into a name so lookup and creation go through the
			// name-based method.
			return getObservingGroup(sb, observingGroupManager.getObservingGroupByIndex(index).getObservingGroupName());
		} catch (ObservingGroupNotFoundException e) {
			throw new WizardSBGenerationException(e);
		}
	}

	/** Adds the target and the field source, spectral spec and observing parameters it uses to the SB. */
	protected void addTargetToSchedBlock(SchedBlock sb, Target target) {
		final FieldSource fieldSource = target.getFieldSource();
		// Targets often share a field source, spectral spec or parameters; the contains checks,
		// which use equals, add each to the SB only once.
		if (!Arrays.asList(sb.getFieldSource()).contains(fieldSource)) {
			sb.addFieldSource(fieldSource);
		}
		final SpectralSpec spectralSpec = target.getSpectralSpec();
		if (!Arrays.asList(sb.getSpectralSpec()).contains(spectralSpec)) {
			sb.addSpectralSpec(spectralSpec);
		}
		for (ObservingParameters parameters : target.getObservingParameters()) {
			if (!Arrays.asList(sb.getObservingParameters()).contains(parameters)) {
				sb.addObservingParameters(parameters);
			}
		}
		// The target itself is added with no duplicate check, so each target must be added only
		// once.
		sb.addTarget(target);
	}

	/** Records the representative target, frequency and receiver band of the SB. */
	protected void setRepresentativeParameters(SchedBlock sb, Target representativeTarget) {
		final SchedulingConstraints constraints = sb.getSchedulingConstraints();
		constraints.setRepresentativeTarget(representativeTarget);
		// The goal must already be set in the context. The frequency comes from the goal, but the
		// band comes from the representative target's spectral spec.
		constraints.setRepresentativeFrequency(sbContext.getGoal().getRepresentativeFrequencyInSky().deepCopy());
		constraints.setRepresentativeReceiverBand(representativeTarget.getSpectralSpec().getReceiverBand().getName());
	}

	/** Sets the main (Doppler) target of every science observing group of the SB. */
	protected void setObservingGroupDopplerTarget(SchedBlock sb) {
		final RepresentativeTargetCalculator calculator = new RepresentativeTargetCalculator();
		for (ObservingGroup group : sb.getObservingGroup()) {
			try {
				// Only groups whose names mark them as science get a main target. A name of
				// unknown type aborts generation.
				if (SBTimeEstimateHelper.GroupType.SCIENCE.equals(SBTimeEstimateHelper.GroupType.getGroupType(group.getName()))) {
					// This reads the SB's own generation context, not this generator's.
					group.setMainTarget(calculator.getRepresentativeScienceTargetInObservingGroup(group, sb, sb.getSbGenerationContext()));
				}
			} catch (SBTimeEstimateHelper.UnknownObservingGroupTypeException | SchedBlock.UnableToFindParentScienceGoalException
					| RepresentativeTargetCalculator.UnableToDetermineRepTargetForObservingGroupException e) {
				// The checked exceptions become unchecked ones that carry the group name.
				throw new WizardSBGenerationException("Unable to set the doppler target for the observing group: " + group.getName()
						+ " " + e.getMessage());
			}
		}
	}

	/**
	 * Raises the science integration times of the SB in proportion until one execution spends at least
	 * the policy minimum on source.
	 */
	public static void enforceMinimumOnSourceTimePerSB(SchedBlock sb) {
		final double minimumSecs = AlmaPolicies.getInstance().getMinTimeOnSourcePerSB().getSecs();
		final ScienceParameters[] parameters = sb.getObservingParametersScienceParameters();
		double totalSecs = 0.0;
		for (ScienceParameters p : parameters) {
			totalSecs += p.getIntegrationTime().getSecs();
		}
		// A zero total is left alone, which avoids dividing by zero. A total already at the
		// minimum is also unchanged, so times are only ever raised.
		if (totalSecs <= 0.0 || totalSecs >= minimumSecs) {
			return;
		}
		// For a 60 s minimum with science times of 20 s and 10 s, the factor is 2 and the times
		// become 40 s and 20 s.
		final double factor = minimumSecs / totalSecs;
		for (ScienceParameters p : parameters) {
			p.setIntegrationTime(IntTimeSource.createIntTimeSource(p.getIntegrationTime().getSecs() * factor, Time.UNIT_S));
		}
	}
}
