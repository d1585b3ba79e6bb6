package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * {@link StandardCalIntermediateTarget} for check sources. Check sources are assigned to the science
 * observing group.
 * <p>
 * <em> Note that multiple velocity sources are NOT accounted for in this class.</em>
 */
public class CheckSourceIntermediateTarget extends StandardCalIntermediateTarget {

	/**
	 * Creates a {@link CheckSourceIntermediateTarget}
	 * @param target A {@link TargetWithIntent} representing the check source target from which an {@link OrderedTarget} will be generated
	 * @param ssp A {@link SpectralSetupParameters} associated with the ObsType of the supplied
	 * {@link TargetWithIntent}
	 * @param array A {@link RequestedArray} for use in integration time calculation
	 * @param observingGroupController An {@link ObservingGroupManager} used to assign IntermediateTargets (and their 
	 * {@link OrderedTarget}s) to the proper observing groups.
	 * @param tuningGroup An Integer representing the tuning group to which the target and its 
	 * {@link IntermediateTarget} will be assigned.
	 * @param schemaToUseForSBGeneration The schema to use for SB Generation
	 * @param sbContext The context of the SB generation
	 */
	public CheckSourceIntermediateTarget(TargetWithIntent target, 
			SpectralSetupParameters ssp, RequestedArray array, 
			ObservingGroupManager observingGroupController, 
			Integer tuningGroup,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// Passes ObsType.CHECKSOURCE and the SCIENCE observing group type, so every check source
		// is placed in a science group, whatever the caller's setup.
		super(target, ssp, array, ObsType.CHECKSOURCE, observingGroupController, tuningGroup, ObservingGroupType.SCIENCE, schemaToUseForSBGeneration,
				sbContext);
		// 12m long baseline configurations use a fixed sub scan duration for the check source
		if (sbContext.getArray().equals(RequestedArray.TWELVE_M) && sbContext.getConfiguration().isLongBaselineConfiguration()) {
			// This runs after super() because the ordered targets exist only once the superclass
			// has built them. Only the first entry of each target's check source parameter list is
			// changed, to a fixed sub scan of 18.144 s. This happens only when the context is both
			// a 12m array and a long baseline configuration.
			this.getOrderedTargets().stream()
									.filter(t -> target.getObsType().equals(ObsType.CHECKSOURCE))
									.forEach(t -> t.getTarget().getCheckSourceCalParametersList()[0].setSubScanDuration(Time.createTimeSec(18.144)));
		}
	}

	/**
	 * This method is left intentionally empty: no additional targets are generated for spectral scans of this target type.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(
			TargetWithIntent target,
			SpectralSetupParameters ssp,
			RequestedArray array) {
	
	}

	/**
	 * {@inheritDoc}
	 * This method is left intentionally empty for the Check sources intermediate targets because multiple
	 * velocity check sources are not handled.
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
	 * The check source for TPFDM has a fixed integration time of 20 seconds 
	 */
	@Override
	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) {
		// The spectral setup is ignored, so the value is the same 20 s for every check source.
		return Time.createTime(20.0, Time.UNIT_S);
	}

	/**
	 * The check source for TPTDM has a fixed integration time of 20 seconds
	 */
	@Override
	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) {
		// Same fixed 20 s as the TP FDM case; ssp is never read.
		return Time.createTime(20.0, Time.UNIT_S);
	}

	/**
	 * {@inheritDoc}
	 * This method implementation attempts to determine a long baseline integration time (currently 18 seconds) 
	 * and, if successful, returns the integration time. 
	 * <p>
	 * If the integration time is not determinable, the method throws an {@link IntegrationTimeUndeterminedException} 
	 * @throws IntegrationTimeUndeterminedException 
	 */
	@Override
	public Time get12mTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		Time integrationTime = null;
		// Both the 12m TDM and 12m FDM getters rely on this helper. A context that is not long
		// baseline makes both throw instead of falling back to a computed time.
		integrationTime = determineLongBaselineConfigurationIntegrationTime();
		if (integrationTime == null) throw new IntegrationTimeUndeterminedException("Unable to determine integration time for non-longbaseline configurations");
		return integrationTime;
	}


	/**
	 * {@inheritDoc}
	 * This method implementation attempts to determine a long baseline integration time (currently 18 seconds) 
	 * and, if successful, returns the integration time. 
	 * <p>
	 * If the integration time is not determinable, the method throws an {@link IntegrationTimeUndeterminedException} 
	 * @throws IntegrationTimeUndeterminedException 
	 */
	@Override
	public Time get12mFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		Time integrationTime = null;
		// Same rule as the 12m TDM case: the result is 18 s or the exception.
		integrationTime = determineLongBaselineConfigurationIntegrationTime();
		if (integrationTime == null) throw new IntegrationTimeUndeterminedException("Unable to determine integration time for non-longbaseline configurations");		
		return integrationTime;
	}
	
	/**
	 * Helper method that determines the required check source integration time for longbaseline configurations.
	 * <p>
	 * 
	 * @return A null valued {@link Time} if the configuration of the SB generation context is not long baseline.
	 */
	private Time determineLongBaselineConfigurationIntegrationTime() {
		// Only the configuration is tested, not the array, so a long baseline configuration yields
		// 18 s here even when the constructor's 12m condition does not hold. The null return is
		// the signal the 12m getters turn into IntegrationTimeUndeterminedException.
		if (this.sbContext.getConfiguration().isLongBaselineConfiguration()) {
			return Time.createTimeSec(18.0);
		} else {
			return null;
		}
	}

}
