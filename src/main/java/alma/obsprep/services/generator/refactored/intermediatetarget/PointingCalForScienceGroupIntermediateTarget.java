/*
 * Builds a single pointing calibrator target and places it in the science group, not the
 * calibrator group. It then gives the target priority 1 and renames its first observing parameters
 * and its field source to mark the science-group variant.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;

import java.util.EnumSet;

/** Pointing calibrator observed at the start of the science group of its tuning group. */
public class PointingCalForScienceGroupIntermediateTarget extends StandardCalIntermediateTarget {

	public PointingCalForScienceGroupIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		super(target, ssp, array, ObsType.POINTING, observingGroupManager, tuningGroup, ObservingGroupType.SCIENCE, schemaToUseForSBGeneration,
				sbContext);
		setTargetPriority(1);
		// The spectral-scan hook adds nothing, so the list holds exactly the one target the base
		// constructor made, and index 0 is that target. The renames must come after super(),
		// because the target does not exist before it returns.
		final Target t = targets.get(0);
		t.getObservingParameters(0).setName("PointingCalParameters (Science Group)");
		t.getFieldSource().setName("Pointing Template (Science Group)");
	}

	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
	}
}
