/*
 * Turns one target with intent into the scheduling-block target or targets of that intent, and
 * records each one with an ordered target that wraps it. The constructor first lets the subclass
 * hook build per-tuning targets when a spectral-scan schema is set. If the hook built none, it
 * builds one target in the group the observing group manager returns for the group type and tuning
 * group. Every target passes through completeTargetConstruction, which asks the per-array getters
 * for a fixed time before storing the target.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * An intermediate target of one intent: the SB target(s) made from a target with intent, placed in the
 * observing group of their type and tuning group. For spectral scans a subclass may make one target per
 * scan tuning instead; otherwise a single target is made. Integration times given by the per-array getters
 * (which throw when they have no fixed value) replace the ones the observing-parameters factory computed.
 */
public abstract class StandardCalIntermediateTarget implements IntermediateTarget, IntegrationTimeResolverInterface {

	/** Ordering of targets within their group: pointing 1, phase 2, other calibrators 3, science 4. */
	private int targetPriority = 3;

	/**
	 * Filled only through completeTargetConstruction, in step with orderedTargets: entry i of each
	 * list refers to the same target.
	 */
	protected final List<Target> targets = new ArrayList<>();
	protected final List<OrderedTarget> orderedTargets = new ArrayList<>();
	/**
	 * Filled only by a spectral-scan hook, one entry per tuning that got a target; it stays empty
	 * for the other intents here.
	 */
	protected final List<SpectralSetupParameters> sspsDerivedFromSpectralScanTuning = new ArrayList<>();
	/**
	 * Assigned before the spectral-scan hook runs, because hooks read it while the base
	 * constructor is still running.
	 */
	protected final SBGenerationContext sbContext;
	/** The goal the science time is calculated for (null: the goal of the spectral setup) */
	protected final ScienceGoal parentScienceGoal;
	private final ObservingGroupManager observingGroupManager;

	protected StandardCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObsType obsType,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// Calibrator form: no parent science goal and the CALIBRATOR group type.
		this(null, target, ssp, array, obsType, observingGroupManager, tuningGroup, ObservingGroupType.CALIBRATOR, schemaToUseForSBGeneration,
				sbContext);
	}

	protected StandardCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObsType obsType,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, ObservingGroupType observingGroupType,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, SBGenerationContext sbContext) {
		this(null, target, ssp, array, obsType, observingGroupManager, tuningGroup, observingGroupType, schemaToUseForSBGeneration, sbContext);
	}

	protected StandardCalIntermediateTarget(ScienceGoal parentScienceGoal, TargetWithIntent target, SpectralSetupParameters ssp,
			RequestedArray array, ObsType obsType, ObservingGroupManager observingGroupManager, Integer tuningGroup,
			ObservingGroupType observingGroupType, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, SBGenerationContext sbContext) {
		// These three assignments must come before the hook call below. The hook is called from
		// this constructor, before any subclass constructor body or subclass field initialiser has
		// run, so it can use only state set here.
		this.parentScienceGoal = parentScienceGoal;
		this.observingGroupManager = observingGroupManager;
		this.sbContext = sbContext;
		// Either spectral-scan schema triggers the hook, and the subclass decides whether to split
		// by tuning.
		if (schemaToUseForSBGeneration.contains(SBGenerationSchema.SPECTRAL_SCAN)
				|| schemaToUseForSBGeneration.contains(SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB)) {
			determineAdditionalTargetsRequiredForSpectralScans(target, ssp, array);
		}
		// The list is empty when there is no scan and also when the hook made nothing, as with
		// empty hooks or a multiple-SB tuning index that matches no tuning. So each instance ends
		// with at least one target unless creation throws.
		if (targets.isEmpty()) {
			final int groupIndex = observingGroupManager.getObservingGroupIndex(observingGroupType, tuningGroup);
			completeTargetConstruction(TargetCreator.createTarget(parentScienceGoal, target, ssp, groupIndex, sbContext), ssp, array);
		}
	}

	/** Makes the targets of a spectral scan (one per tuning where the intent needs it). */
	protected abstract void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp,
			RequestedArray array);

	/** Puts the targets into further observing groups; targets of one group do nothing here. */
	public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer observingGroupPointer) {
	}

	/** Applies the fixed integration time of the intent, if any, and records the target with its ordered target. */
	protected void completeTargetConstruction(Target target, SpectralSetupParameters ssp, RequestedArray array) {
		try {
			// isMultiBeam is passed as FALSE, and the base implementation ignores it. Example: a
			// TP setup that needs TDM calls getTPTDMIntegrationTimes, which throws here, so the
			// catch keeps the computed time.
			final Time integrationTime = determineIntegrationTimes(Boolean.FALSE, ssp, array);
			for (ObservingParameters parameters : target.getObservingParameters()) {
				// Only calibrator parameters take the fixed time; other observing parameters keep
				// theirs.
				if (parameters instanceof CalibratorParameters) {
					((CalibratorParameters) parameters).setDefaultIntegrationTime(integrationTime);
				}
			}
		} catch (IntegrationTimeUndeterminedException e) {
			// keep the time the observing parameters factory worked out
		}
		// The target is added after its time is set, and the ordered target is appended at the
		// same position so the two lists stay aligned.
		targets.add(target);
		final OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
		orderedTarget.setTarget(target);
		orderedTargets.add(orderedTarget);
	}

	protected ObservingGroupManager getObservingGroupManager() {
		return observingGroupManager;
	}

	protected void setTargetPriority(int priority) {
		this.targetPriority = priority;
	}

	@Override
	public int getTargetPriority() {
		return targetPriority;
	}

	@Override
	public List<Target> getTargets() {
		// Returns the live list, not a copy, so changes made by callers change this object's
		// targets.
		return targets;
	}

	@Override
	public List<OrderedTarget> getOrderedTargets() {
		return orderedTargets;
	}

	@Override
	public Target getRepresentativeTarget() {
		// No representative by default; ScienceIntermediateTarget overrides this to return its
		// first target.
		return null;
	}

	@Override
	public Time determineIntegrationTimes(Boolean isMultiBeam, SpectralSetupParameters ssp, RequestedArray array)
			throws IntegrationTimeUndeterminedException {
		// TDM times are chosen for a single-continuum setup or when the setup needs a TDM spec on
		// this array; all other setups use FDM.
		return ssp.isSingleContinuum() || ssp.needsTDMSpec(array) ? determineTDMIntegrationTimes(ssp, array)
				: determineFDMIntegrationTimes(ssp, array);
	}

	@Override
	public Time determineFDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray array) throws IntegrationTimeUndeterminedException {
		// Any array value other than TWELVE_M or TP goes to the 7m getter, and a null array throws
		// NullPointerException from the switch.
		switch (array) {
		case TWELVE_M:
			return get12mFDMIntegrationTimes(ssp);
		case TP:
			return getTPFDMIntegrationTimes(ssp);
		default:
			return get7mFDMIntegrationTimes(ssp);
		}
	}

	@Override
	public Time determineTDMIntegrationTimes(SpectralSetupParameters ssp, RequestedArray array) throws IntegrationTimeUndeterminedException {
		switch (array) {
		case TWELVE_M:
			return get12mTDMIntegrationTimes(ssp);
		case TP:
			return getTPTDMIntegrationTimes(ssp);
		default:
			return get7mTDMIntegrationTimes(ssp);
		}
	}

	@Override
	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		// Each of the six per-array getters throws by default, which completeTargetConstruction
		// treats as keeping the computed time. Override one to fix a time for that array and
		// correlator mode.
		throw new IntegrationTimeUndeterminedException("No fixed TP FDM integration time");
	}

	@Override
	public Time get7mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No fixed 7m FDM integration time");
	}

	@Override
	public Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No fixed 12m FDM integration time");
	}

	@Override
	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No fixed TP TDM integration time");
	}

	@Override
	public Time get7mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No fixed 7m TDM integration time");
	}

	@Override
	public Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		throw new IntegrationTimeUndeterminedException("No fixed 12m TDM integration time");
	}
}
