/*
 * Builds the bandpass calibrator's single target in the calibrator observing group of the given
 * tuning group, with no parent science goal and the default priority of 3.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;

import java.util.EnumSet;

/** Bandpass calibrator, in the calibrator group; one serves all scan tunings. */
public class BandpassCalIntermediateTarget extends StandardCalIntermediateTarget {

	public BandpassCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		// The eight-argument base constructor supplies the CALIBRATOR group type and a null
		// science goal.
		super(target, ssp, array, ObsType.BANDPASS, observingGroupManager, tuningGroup, schemaToUseForSBGeneration, sbContext);
	}

	/**
	 * Makes no per-tuning targets, so a spectral scan falls back to one target built from the
	 * whole setup.
	 */
	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
	}
}
