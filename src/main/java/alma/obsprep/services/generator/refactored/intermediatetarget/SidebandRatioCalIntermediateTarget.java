/*
 * Builds the sideband-ratio calibrator's single target in the calibrator observing group of the
 * given tuning group, with no parent science goal and the default priority of 3.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;

import java.util.EnumSet;

/** Sideband-ratio calibrator (double-sideband receivers), in the calibrator group. */
public class SidebandRatioCalIntermediateTarget extends StandardCalIntermediateTarget {

	public SidebandRatioCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// The shorter base constructor picks the CALIBRATOR group type.
		super(target, ssp, array, ObsType.SIDEBANDRATIO, observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext);
	}

	/**
	 * Empty, so a spectral scan does not split this calibrator: one target from the full setup
	 * serves all tunings.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
	}
}
