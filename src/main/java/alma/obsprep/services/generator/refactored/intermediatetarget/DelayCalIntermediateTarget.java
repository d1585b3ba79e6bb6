package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * {@link StandardCalIntermediateTarget} for delay calibrators. Delay calibrators are assigned to the
 * science observing group.
 * <p>
 * <em> Note that multiple velocity sources are NOT accounted for in this class.</em>
 */
public class DelayCalIntermediateTarget extends StandardCalIntermediateTarget {

	
	/**
	 * Creates a {@link DelayCalIntermediateTarget}. Since the base class handles most of the work for a basic calibrator,
	 * use the constructor from the {@link StandardCalIntermediateTarget} class
	 * @param target A {@link TargetWithIntent} representing the delay calibration target
	 * @param ssp A {@link SpectralSetupParameters} associated with the ObsType of the supplied
	 * {@link TargetWithIntent}
	 * @param array A {@link RequestedArray} for use in integration time calculation
	 * @param observingGroupController An {@link ObservingGroupManager} used to assign IntermediateTargets (and their 
	 * ordered targets) to the proper observing groups.
	 * @param tuningGroup An Integer representing the tuning group to which the target and its 
	 * {@link IntermediateTarget} will be assigned.
	 * @param schemaToUseForSBGeneration The schema to use for SB Generation
	 * @param sbContext The context of the SB generation
	 */
	public DelayCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupController, Integer tuningGroup,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// Passes ObsType.DELAY and the SCIENCE group type, so delay calibrators are always placed
		// in a science group. Only the TP getters are overridden here, so the 12m and 7m
		// integration times come from the superclass.
		super(target, ssp, array, ObsType.DELAY, observingGroupController, tuningGroup, ObservingGroupType.SCIENCE, schemaToUseForSBGeneration,
				sbContext);
	}

	/**
	 * This method is left intentionally empty: no additional targets are generated for spectral scans of
	 * delay calibrators.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(
			TargetWithIntent target,
			SpectralSetupParameters ssp,
			RequestedArray array) {
	}

	/**
	 * {@inheritDoc}
	 * This method is left intentionally empty for the Delay calibrator intermediate targets because multiple
	 * velocity delay calibrator sources are not handled.
	 */
	@Override
	public void assignMultipleVelocitySourceTargetsToObservingGroups(
			TargetWithIntent target,
			SpectralSetupParameters ssp,
			RequestedArray array,
			ObservingGroupManager observingGroupManager, 
			Integer observingGroupPointer) {
	}

	/**
	 * Returns a fixed TPFDM integration time of 20 seconds.
	 */
	@Override
	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) {
		// The spectral setup is ignored, so total power FDM scans of a delay calibrator always get
		// 20 s whatever ssp holds.
		return Time.createTime(20.0, Time.UNIT_S);
	}

	/**
	 * Returns a fixed TPTDM integration time of 20 seconds.
	 */
	@Override
	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) {
		// Mirrors the TP FDM override. Nothing ties the two values together, so change both if the
		// fixed time changes.
		return Time.createTime(20.0, Time.UNIT_S);
	}

}
