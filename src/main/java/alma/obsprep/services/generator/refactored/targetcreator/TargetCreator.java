package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

/**
 * This class:
 * - Calls the appropriate implementation of ITargetCreatorHelper
 * - Post processes the target if it is a science target.
 */
public class TargetCreator {

    /**
     * 
     * @param target the TargetWithIntent to add to the Target
     * @param ssp SpectralSetupParameters from which some attributes are added to the Target.
     * The SG which own the SpectralSetupParameters may own one or more target.
     * It is used to computed the spectral parameters of the Target. 
     * @param groupIndex the group to which this Target belongs 
     * @param sbContext the SBGenerationContext for which the Target is built
     * @return a Target
     */
    public static Target createTarget(TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex, SBGenerationContext sbContext) {
    	// Passes a null parent goal, so the time calculation uses the ScienceGoal that owns ssp.
    	return createTarget(null, target, ssp, groupIndex, sbContext);
    }
	
	/**
	 * 
	 * @param parentSG the ScienceGoal used for the time calculation, or null to use the one of ssp
	 * @param target the TargetWithIntent to add to the Target
	 * @param ssp The SpectralSetupParameters
	 * @param groupIndex the group to which this Target belongs
	 * @param sbContext the SBGenerationContext for which the Target is built
	 * @return a Target
	 */
    public static Target createTarget(ScienceGoal parentSG, TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex, SBGenerationContext sbContext) {
    	
		// The array comes from the context, not from an argument; a missing array fails here,
		// before any helper is built.
		RequestedArray requestedArray = sbContext.getArray();
		if (requestedArray == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: requestedArray");
		}
	
    	// The helper is chosen by the kind of goal that owns ssp. The spectral spec has to exist
    	// before the field source, because FieldSourceCreator takes it as input.
    	ITargetCreatorHelper targetCreatorHelper = TargetCreatorHelper.getHelper(requestedArray, target, ssp, groupIndex, sbContext);
    	SpectralSpec spectralSpec = targetCreatorHelper.getSpectralSpec();
    	ObservingParameters obsParams = targetCreatorHelper.getObservingParameters();
    	FieldSource fieldSource = FieldSourceCreator.getFieldSource(target, requestedArray, ssp, spectralSpec,  sbContext);
		
    	// Adapt the module for Science Target
		boolean isScienceTarget = ObsType.SCIENCE.equals(target.getObsType()) && obsParams instanceof ScienceParameters;
    	// Only SCIENCE targets whose parameters are ScienceParameters get their integration time
    	// adapted; all others keep what the helper produced.
    	if (isScienceTarget) {
    		adaptForScienceTarget(parentSG, target, ssp, groupIndex, sbContext, requestedArray, spectralSpec, obsParams, fieldSource);
		}

		return assembleTarget(fieldSource, spectralSpec, obsParams, groupIndex);
    }


	private static void adaptForScienceTarget(ScienceGoal parentSG, TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex, SBGenerationContext sbContext, RequestedArray requestedArray, SpectralSpec spectralSpec, ObservingParameters obsParams,
			FieldSource fieldSource) {
		ScienceParameters scienceParams = (ScienceParameters) obsParams;
		
		// An explicit parentSG overrides the goal of ssp for the time calculation only.
		SchedBlockExpert sbExpertForParentSG = parentSG == null ? 
				SchedBlockExpert.getInstance(ssp.getScienceGoal()) :
					SchedBlockExpert.getInstance(parentSG);
				
		// The mode is read from the context goal, not from parentSG, so the two can differ.
		ScienceGoal scienceGoal = sbContext.getGoal();
		assert(scienceGoal != null);
		
		ScienceGoal.ScienceGoalMode scienceGoalMode = null;
		try {
			scienceGoalMode = scienceGoal.getScienceGoalMode();
		} catch (UnknownEntityException e2) {
			throw new WizardSBGenerationException("Unable to determine if SG is standalone ACA");
		}
		assert(scienceGoalMode != null);

		
		boolean isSolar = sbContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.SOLAR);
		boolean isSolarTPScienceTarget =sbContext.getSBType().equals(SBGeneratorTemplate.SchedBlockType.TPSCIENCE) && isSolar;
		
		// Branch order matters: the 12m array wins whatever the goal mode is, standalone ACA comes
		// next, and the solar TP case applies only when neither matched.
		if (RequestedArray.TWELVE_M.equals(requestedArray)) {
			adaptScienceTargetFor12m(target, sbContext, requestedArray, spectralSpec, fieldSource, scienceParams,
					sbExpertForParentSG);
		}
		else if (scienceGoalMode.equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)) {
			adaptScienceTargetForSACA(target, requestedArray, fieldSource, scienceParams, sbExpertForParentSG);
		}
		else if (isSolarTPScienceTarget) {
			adaptForSolarTPScienceTarget(scienceParams);
		}
		else {
			adaptScienceTargetForACA(parentSG, target, ssp, groupIndex, sbContext, requestedArray, scienceParams,
					scienceGoal);
		}
	}


	private static void adaptForSolarTPScienceTarget(ScienceParameters scienceParams) {
		// Solar total-power science targets get a fixed integration time from policy, in seconds,
		// with no time calculation.
		IntTimeSource itosForSolarScienceTarget = IntTimeSource.createIntTimeSource(AlmaPolicies.getInstance().getItosForSolarSource().getSecs(), IntTimeSource.UNIT_S);
		scienceParams.setIntegrationTime(itosForSolarScienceTarget);
	}


	/**
	 * The integration time here is whatever a 12m science target for the same goal would get. The
	 * nested createTarget runs with a TWELVE_M context, so it takes the 12m branch and does not
	 * recurse again.
	 */
	private static void adaptScienceTargetForACA(ScienceGoal parentSG, TargetWithIntent target, SpectralSetupParameters ssp,
			int groupIndex, SBGenerationContext sbContext, RequestedArray requestedArray, ScienceParameters scienceParams,
			ScienceGoal scienceGoal) {
		// Copy of this context for the 12m array; the integration time of the
		// 12m science target is reused for this target
		SBGenerationContext twelveMSBContext = sbContext.deepCopy();
		twelveMSBContext.setArray(RequestedArray.TWELVE_M);                  //Changed the array type
		// The copy must look like a 12m SB so that the nested call builds a 12m target.
		twelveMSBContext.setSBType(SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
		

		// Make sure the arrayConfiguration is OK for the 12m array
		PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		assert(pp != null);
		Frequency skyRF = scienceGoal.getRepresentativeFrequencyInSky();
		Configuration bestArrayConfiguration = null;
		try {
			// The configuration follows from the desired angular resolution and the representative
			// sky frequency. The 12m branch reads it to decide the long-baseline sub-scan
			// duration.
			bestArrayConfiguration = Configuration.getBestConfiguration(pp.getDesiredAngularResolution(), skyRF,
					RequestedArray.TWELVE_M, scienceGoal);
		} catch (InvalidConfigurationParametersException e1) {
			throw new WizardSBGenerationException("Unable to determine the 12m configuration when determining the integration time for the "
					+ requestedArray);
		}
		assert(bestArrayConfiguration != null);
	
		twelveMSBContext.setConfiguration(bestArrayConfiguration);
		Target scienceTarget12m = createTarget(parentSG, target, ssp, groupIndex, twelveMSBContext);
		// Index 0 holds the only observing parameters that assembleTarget adds.
		ScienceParameters scienceParams12m = scienceTarget12m.getScienceParametersList()[0];
		IntTimeSource integrationTime12m = scienceParams12m.getIntegrationTime();
		// Copied so the throwaway 12m target and this target never share one time object.
		scienceParams.setIntegrationTime(integrationTime12m.deepCopy());
	}


	private static void adaptScienceTargetForSACA(TargetWithIntent target, RequestedArray requestedArray,
			FieldSource fieldSource, ScienceParameters scienceParams, SchedBlockExpert sbExpertForParentSG) {
		// The time calculation needs TargetParameters; any other TargetWithIntent is rejected.
		if (!(target instanceof TargetParameters)) {
			throw new WizardSBGenerationException("Logic error in createTarget");
		}
		TargetParameters targetParameters = (TargetParameters) target;
		/*
		 * We need to determine the integration time for the 7m array. If we're dealing
		 * with multiple pointings, then we need to multiply that amount of time by the
		 * number of pointings.
		 */
		Time integrationTime = null;
		try {
			// The 7m array is always used here, whichever array was requested.
			integrationTime = sbExpertForParentSG.timeCalculate(targetParameters, RequestedArray.SEVEN_M);
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			throw new WizardSBGenerationException("Unable to generate the integration time " + e.getMessage());
		}
		assert(integrationTime != null);
		
		// The calculated time covers one pointing and is scaled by the pointing count, for example
		// 60 s with 7 pointings gives 420 s.
		integrationTime = integrationTime.multiply(fieldSource.getNumberOfPointings());
		Log.logger(TargetCreator.class).fine(String.format("Integration time for %s is %s for the %s array with %d pointing(s)",
				targetParameters.getSourceName(), integrationTime, requestedArray,
				fieldSource.getNumberOfPointings()));
		// Updates the existing IntTimeSource in place instead of replacing it.
		scienceParams.getIntegrationTime().setContentAndUnit(integrationTime.getContent(), integrationTime.getUnit());
	}


	private static void adaptScienceTargetFor12m(TargetWithIntent target, SBGenerationContext sbContext,
			RequestedArray requestedArray, SpectralSpec spectralSpec, FieldSource fieldSource,
			ScienceParameters scienceParams, SchedBlockExpert sbExpertForParentSG) {
		// The logic-error exception thrown inside this try is not caught, because the catch only
		// covers the two calculation exceptions.
		try {
			if (!(target instanceof TargetParameters)) {
				throw new WizardSBGenerationException("Logic error in createTarget");
			}
			
			TargetParameters targetParameters = (TargetParameters) target;
			
			// ACA spectral specs use the dedicated ACA time calculation
			Time integrationTime =
				spectralSpec.isACASpectralSpec() ?
					sbExpertForParentSG.timeCalculateACA() :
					sbExpertForParentSG.timeCalculate(targetParameters, requestedArray);
			
			// Scaled by the number of pointings, as in the standalone ACA case.
			integrationTime = integrationTime.multiply(fieldSource.getNumberOfPointings());
			
			Log.logger(TargetCreator.class).fine("Integration time for " + targetParameters.getSourceName() + " is " + integrationTime
					 + " for the " + requestedArray + " array" + " number of pointings " + fieldSource.getNumberOfPointings());
			
			scienceParams.getIntegrationTime().setContentAndUnit(integrationTime.getContent(), integrationTime.getUnit());

			if (Configuration.isLongBaselineConfiguration(sbContext.getConfiguration())) {
				// Long-baseline configurations get a fixed sub-scan duration; all others keep the
				// one already set.
				scienceParams.setSubScanDuration(Time.createTimeSec(18.144));
			}
		} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
			throw new WizardSBGenerationException(e);
		}
	}


	/**
	 * Each target belongs to exactly one group and carries exactly one observing parameters entry.
	 */
	private static Target assembleTarget(FieldSource field, SpectralSpec spectralSpec, ObservingParameters obsParams, Integer groupIndex) {
		Target target = Target.createTarget();
		target.addToIntendedObservingGroupList(groupIndex);
		target.setFieldSource(field);
		target.setSpectralSpec(spectralSpec);
		target.addObservingParameters(obsParams);
		return target;
	}

}
