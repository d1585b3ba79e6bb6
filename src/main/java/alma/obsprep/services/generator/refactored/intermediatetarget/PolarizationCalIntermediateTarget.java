/*
 * Builds one polarization calibrator target, either in the science group of a tuning group or in a
 * group type and number the caller chooses. The spectral-scan hook is empty, so each instance gets
 * a single target from the spectral setup it is handed, at the default priority.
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

/** Polarization calibrator: in the science group of its tuning group, or in the group type given. */
public class PolarizationCalIntermediateTarget extends StandardCalIntermediateTarget {

	public PolarizationCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		super(target, ssp, array, ObsType.POLARIZATION, observingGroupManager, tuningGroup, ObservingGroupType.SCIENCE, schemaToUseForSBGeneration,
				sbContext);
	}

	/**
	 * The argument order differs from the first constructor: the schema comes before the group
	 * number, and the group type comes last. The number and the type go together to the observing
	 * group manager.
	 */
	public PolarizationCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration, Integer observingGroup,
			SBGenerationContext sbContext, ObservingGroupType observingGroupType) {
		super(target, ssp, array, ObsType.POLARIZATION, observingGroupManager, observingGroup, observingGroupType, schemaToUseForSBGeneration,
				sbContext);
	}

	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
	}
}
