/*
 * Builds the amplitude calibrator's target and puts it in the observing group type the caller
 * passes, not in the fixed calibrator group. The spectral-scan hook adds nothing, so the base
 * constructor falls back to one target made from the full spectral setup.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;

import java.util.EnumSet;

/** Amplitude (flux) calibrator, in the group type the caller gives; one serves all scan tunings. */
public class AmplitudeCalIntermediateTarget extends StandardCalIntermediateTarget {

	public AmplitudeCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, ObservingGroupType observingGroupType,
			EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, SBGenerationContext sbContext) {
		super(target, ssp, array, ObsType.AMPLITUDE, observingGroupManager, tuningGroup, observingGroupType, schemaToUseForSBGeneration, sbContext);
	}

	/**
	 * Left empty, so a spectral scan still gets one target for all tunings, and the base class
	 * builds that target.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
	}
}
