/*
 * Builds a single SB for a science goal on an interferometric array. getSchedBlocks records the
 * goal and derives the schema: always the standard one, plus solar, polarisation, spectral scan or
 * multiple tuning as the goal needs. It stores the schema with the SB type in the shared context
 * and lets the subclass set the configuration. For each tuning it then collects calibrator targets
 * chosen by the calibration setup, followed by that tuning's science targets. makeSb places their
 * targets into observing groups and then sets up, consolidates and renames.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.ReceiverType;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockConsolidator;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;
import alma.valuetypes.Angle;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Builds the SB of an interferometric array for a goal: a "Calibrators 1" group (pointing, bandpass, and
 * the amplitude, polarization and sideband-ratio calibrators where needed) and one science group per
 * tuning (pointing, phase calibrator with its check source, the science targets of the tuning).
 */
public abstract class InterferometricSBGenerator extends SBGeneratorTemplate {

	/**
	 * The SB type written into the generation context on every run.
	 */
	protected final SchedBlockType sbType;

	protected InterferometricSBGenerator(RequestedArray array, SchedBlockType sbType) {
		super(array);
		this.sbType = sbType;
	}

	/** Sets the configuration(s) of the SBs in the generation context. */
	protected abstract void setConfiguration(ScienceGoal goal);

	/**
	 * Returns one collection holding one collection with the single SB. It overwrites the
	 * template's goal and multiplier fields, so an instance serves one goal at a time.
	 */
	@Override
	public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal goal) {
		parentScienceGoal = goal;
		try {
			// Checked failures become WizardSBGenerationException carrying only the message.
			antennaRelatedTOSTimeMultiplier = getAntennaMultiplier(goal);
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException("Unable to determine the array multiplier " + e.getMessage());
		}
		final EnumSet<SBGenerationSchema> schema = EnumSet.of(SBGenerationSchema.STANDARD_CYCLE1);
		try {
			if (goal.isSolarScienceGoal()) {
				schema.add(SBGenerationSchema.SOLAR);
			}
		} catch (UnknownEntityException e) {
			throw new WizardSBGenerationException("Unable to determine if the science goal is solar: " + e.getMessage());
		}
		if (goal.isPolarizationObservation()) {
			schema.add(SBGenerationSchema.POLARISATION);
		}
		List<ScienceGoal> tunings = ImmutableList.of(goal);
		if (goal.isSpectralScan()) {
			// A spectral scan is never split by tuning here; a tuning index in the context marks
			// one SB of a multiple-SB scan.
			schema.add(sbContext.getSpectralScanTuningIndex() == null ? SBGenerationSchema.SPECTRAL_SCAN : SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB);
		} else {
			try {
				final Collection<ScienceGoal> split = ScienceGoalSchedBlockGenerator.splitByTuning(goal);
				// Only a split into two or more goals replaces the tunings; with one, the goal
				// itself stays the only tuning.
				if (split.size() > 1) {
					schema.add(SBGenerationSchema.MULTIPLE_TUNING);
					tunings = new ArrayList<>(split);
				}
			} catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
				throw new WizardSBGenerationException(e);
			}
		}
		// Filled before setConfiguration runs and before any target is made, since both work with
		// this context.
		sbContext.setScienceGoal(goal).setSBType(sbType).setSBGenerationSchema(schema)
				.setAntennaRelatedTOSTimeMultiplier(antennaRelatedTOSTimeMultiplier);
		setConfiguration(goal);

		final List<IntermediateTarget> targets = new ArrayList<>();
		// Tuning numbers are 1-based, and tuning 1 receives the once-only calibrators; e.g. a goal
		// split in three yields tunings 1, 2 and 3, each with its phase calibrator.
		for (int tuning = 1; tuning <= tunings.size(); tuning++) {
			final ScienceGoal tuningGoal = tunings.get(tuning - 1);
			targets.addAll(getCalibrationIntermediateTargets(tuningGoal, tuning, schema));
			for (TargetParameters tp : tuningGoal.getTargetParameters()) {
				// Science targets are made with the parent goal and the tuning's own spectral
				// setup.
				targets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, tp, tuningGoal.getSpectralSetupParameters(), array,
						getObservingGroupManager(), tuning, sbContext));
			}
		}
		// Sorting happens after all tunings are collected and before the SB is built, so makeSb
		// sees the sorted order.
		sortTargets(targets);
		final SchedBlock sb = makeSb(goal, targets, schema);
		setObservingGroupDopplerTarget(sb);
		final Collection<Collection<SchedBlock>> ret = new ArrayList<>();
		// Copied into a mutable list so callers can add to the inner collection.
		ret.add(new ArrayList<>(ImmutableList.of(sb)));
		return ret;
	}

	private List<IntermediateTarget> getCalibrationIntermediateTargets(ScienceGoal goal, Integer tuning, EnumSet<SBGenerationSchema> schema) {
		final CalibrationSetupParameters calSetup = goal.getCalibrationSetupParameters();
		// System-defined calibration is checked first, then amplitude-specific system calibration;
		// anything else is treated as manual.
		if (calSetup.isSystemDefinedCalibration()) {
			return getSystemCalIntermediateTargets(goal, tuning, schema);
		} else if (calSetup.isAmplitudeSpecificSystemDefinedCalibration()) {
			return getAmpCalInclusiveSystemCalIntermediateTargets(goal, tuning, schema);
		}
		return getManualCalIntermediateTargets(goal, tuning, schema);
	}

	/** System calibration: the bandpass calibrator also calibrates the flux. */
	@Override
	protected List<IntermediateTarget> getSystemCalIntermediateTargets(ScienceGoal goal, Integer tuningIndex, EnumSet<SBGenerationSchema> schema) {
		return getQueryIntermediateTargets(goal, tuningIndex, getSystemIntents(goal, tuningIndex, schema));
	}

	/** System calibration with a dedicated amplitude (flux) calibrator. */
	@Override
	protected List<IntermediateTarget> getAmpCalInclusiveSystemCalIntermediateTargets(ScienceGoal goal, Integer tuningGroup,
			EnumSet<SBGenerationSchema> schema) {
		final List<ObsType> intents = getSystemIntents(goal, tuningGroup, schema);
		// The amplitude calibrator is queried once, in tuning 1 only, after the phase intent.
		if (tuningGroup == 1) {
			intents.add(ObsType.AMPLITUDE);
		}
		return getQueryIntermediateTargets(goal, tuningGroup, intents);
	}

	/**
	 * The calibrators the user gave (phase calibrators for every tuning, the others once), with a pointing
	 * query when the user gave no pointing calibrator.
	 */
	@Override
	protected List<IntermediateTarget> getManualCalIntermediateTargets(ScienceGoal goal, Integer tuningIndex, EnumSet<SBGenerationSchema> schema) {
		final List<TargetWithIntent> calibrators = new ArrayList<>();
		final CalibrationSetupParameters calSetup = goal.getCalibrationSetupParameters();
		for (CalibrationTargetParameters c : calSetup.getCalibrationTargetParameters()) {
			calibrators.add(c);
		}
		for (QuerySource q : calSetup.getQuerySource()) {
			calibrators.add(q);
		}
		final List<IntermediateTarget> targets = new ArrayList<>();
		boolean hasPointing = false;
		for (TargetWithIntent calibrator : calibrators) {
			// Pointing presence is tracked over all given calibrators, including those skipped in
			// later tunings.
			hasPointing |= ObsType.POINTING.equals(calibrator.getObsType());
			// In later tunings only phase calibrators are kept; e.g. in tuning 2 a given bandpass
			// calibrator is skipped and the phase calibrator kept.
			if (tuningIndex == 1 || ObsType.PHASE.equals(calibrator.getObsType())) {
				targets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, calibrator, goal.getSpectralSetupParameters(), array,
						getObservingGroupManager(), tuningIndex, sbContext));
			}
		}
		// A pointing query is added only in tuning 1, and only when no given calibrator has the
		// pointing intent.
		if (!hasPointing && tuningIndex == 1) {
			targets.addAll(getQueryIntermediateTargets(goal, tuningIndex, ImmutableList.of(ObsType.POINTING)));
		}
		return targets;
	}

	/** @return the system intents of the tuning group: all calibrations in the first, the phase calibrator in the others */
	private List<ObsType> getSystemIntents(ScienceGoal goal, Integer tuningIndex, EnumSet<SBGenerationSchema> schema) {
		// A fresh mutable list, so the caller can append the amplitude intent after phase.
		final List<ObsType> intents = new ArrayList<>();
		// E.g. a polarisation goal on a DSB receiver band gets pointing, bandpass, polarization,
		// sideband ratio and phase in tuning 1; tuning 2 gets only phase.
		if (tuningIndex == 1) {
			intents.add(ObsType.POINTING);
			intents.add(ObsType.BANDPASS);
			if (schema.contains(SBGenerationSchema.POLARISATION)) {
				intents.add(ObsType.POLARIZATION);
			}
			if (ReceiverType.DSB == ReceiverType.getReceiverType(goal.getSpectralSetupParameters().getReceiverBand().getType())) {
				intents.add(ObsType.SIDEBANDRATIO);
			}
		}
		intents.add(ObsType.PHASE);
		return intents;
	}

	/** @return the targets of calibrator queries around the goal's key target, one query per intent */
	private List<IntermediateTarget> getQueryIntermediateTargets(ScienceGoal goal, Integer tuningIndex, List<ObsType> intents) {
		final List<IntermediateTarget> targets = new ArrayList<>();
		for (ObsType intent : intents) {
			// Each query asks for the intent's calibration intent within 20 degrees of a deepCopy
			// of the key target's J2000 position, for at most 40 sources.
			final QuerySource query = QuerySource.createQuerySource(intent.getCalIntent());
			query.setKeyTargetParameters(goal.getKeyTargetParameters());
			query.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
			query.setQueryCenter(goal.getKeyTargetParameters().getSourceCoordinates().getJ2000SkyCoordinates().deepCopy());
			query.setMaxSources(40);
			targets.addAll(IntermediateTargetFactory.getIntermediateTarget(parentScienceGoal, query, goal.getSpectralSetupParameters(), array,
					getObservingGroupManager(), tuningIndex, sbContext));
		}
		return targets;
	}

	/**
	 * Fills a new SB from the sorted intermediate targets, then runs the SB-wide post-processing
	 * on it.
	 */
	private SchedBlock makeSb(ScienceGoal goal, List<IntermediateTarget> intermediateTargets, EnumSet<SBGenerationSchema> schema) {
		final SchedBlock sb = SchedBlock.createSchedBlock();
		sbContext.setSB(sb);
		// The context gets the new SB before its copy is stored on the SB, so the stored copy
		// refers to this SB and has its own schema set.
		sb.setSbGenerationContext(sbContext.deepCopy());
		// Called with the calibrator group name before any ordered target is placed.
		getObservingGroup(sb, "Calibrators 1");
		Target representativeTarget = null;
		for (IntermediateTarget intermediateTarget : intermediateTargets) {
			for (Target target : intermediateTarget.getTargets()) {
				addTargetToSchedBlock(sb, target);
			}
			for (OrderedTarget orderedTarget : intermediateTarget.getOrderedTargets()) {
				final ObservingGroup group = getObservingGroup(sb, orderedTarget.getTarget());
				// Indexes within a group are 1-based and follow insertion order; the third ordered
				// target added to a group gets index 3.
				orderedTarget.setIndex(group.getOrderedTargetCount() + 1);
				group.addOrderedTarget(orderedTarget);
			}
			// The first non-null representative target in sorted order wins; if none offers one,
			// the representative parameters are left unset.
			if (representativeTarget == null) {
				representativeTarget = intermediateTarget.getRepresentativeTarget();
			}
		}
		if (representativeTarget != null) {
			setRepresentativeParameters(sb, representativeTarget);
		}
		// Setup, consolidation and multiple-tuning renaming run in this order on the filled SB,
		// with the same schema passed where taken.
		SchedBlockWorker.setupSchedBlock(goal, sb, array, antennaRelatedTOSTimeMultiplier, schema);
		SchedBlockConsolidator.consolidate(sb);
		SchedBlockWorker.renameMultipleTuningObservingGroups(sb, schema);
		return sb;
	}
}
