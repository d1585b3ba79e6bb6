package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * {@link StandardCalIntermediateTarget} for focus calibrators.
 * <p>
 * <em> Note that multiple velocity sources are NOT accounted for in this class. </em>
 */
public class FocusCalIntermediateTarget extends StandardCalIntermediateTarget {

	
	/**
	 * Creates a {@link FocusCalIntermediateTarget}
	 * @param target A {@link TargetWithIntent} representing the focus calibration target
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
	public FocusCalIntermediateTarget(TargetWithIntent target, 
			SpectralSetupParameters ssp, 
			RequestedArray array,
			ObservingGroupManager observingGroupController, 
			Integer tuningGroup,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// Unlike the check source and delay calibrators, no observing group type is passed here.
		// This selects a different superclass constructor.
		super(target, ssp, array, ObsType.FOCUS, observingGroupController, tuningGroup, schemaToUseForSBGeneration, sbContext);
	}

	/**
	 * This method is left intentionally empty: no additional targets are generated for spectral scans of
	 * this target type.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(
			TargetWithIntent target,
			SpectralSetupParameters ssp,
			RequestedArray array) {
	}


	/**
	 * Returns a fixed TPFDM integration time of 20 seconds.
	 */
	@Override
	public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		// Declared to throw IntegrationTimeUndeterminedException to match the interface, but this
		// override never throws; the result is always 20 s.
		return Time.createTimeSec(20.0);
	}

	/**
	 * Returns a fixed TPTDM integration time of 20 seconds.
	 */
	@Override
	public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) throws IntegrationTimeUndeterminedException {
		// Same fixed 20 s as the TP FDM case, independent of ssp and never throwing.
		return Time.createTimeSec(20.0);
	}


}
