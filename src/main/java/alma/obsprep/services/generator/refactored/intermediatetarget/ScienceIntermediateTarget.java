/*
 * Builds the science target or targets. For spectral scans the hook splits the setup into one
 * spectral setup per tuning, keeps each derived setup and makes a target for it in its own science
 * group. Otherwise the base constructor makes one target. The hook runs inside the base
 * constructor, so it relies only on fields the base sets first.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager.ObservingGroupType;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SBGenerationSchema;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Frequency;

import java.util.EnumSet;
import java.util.List;

/**
 * A science target, in the science group of its tuning group; a spectral scan gets one target per tuning
 * (each in its own science group, or only the SB's tuning in a multiple-SB scan).
 */
public class ScienceIntermediateTarget extends StandardCalIntermediateTarget {

	public ScienceIntermediateTarget(ScienceGoal parentScienceGoal, TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array,
			ObservingGroupManager observingGroupManager, Integer tuningGroup, EnumSet<SBGenerationSchema> schemaToUseForSBGeneration,
			SBGenerationContext sbContext) {
		super(parentScienceGoal, target, ssp, array, ObsType.SCIENCE, observingGroupManager, tuningGroup, ObservingGroupType.SCIENCE,
				schemaToUseForSBGeneration, sbContext);
		// Set only after super() returns; nothing during target construction reads the priority.
		setTargetPriority(4);
	}

	@Override
	protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array) {
		try {
			final List<List<Frequency>> tunings = ssp.getSpectralScan().getTunings().getTunings();
			final boolean oneTuningPerSB = sbContext.getSchemaToUseForSBGeneration().contains(SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB);
			for (int i = 0; i < tunings.size(); i++) {
				// If the context's tuning index matches none of the tunings, no target is made
				// here, and the base falls back to one target from the undivided setup.
				if (oneTuningPerSB && i != sbContext.getSpectralScanTuningIndex()) {
					continue;
				}
				final SpectralSetupParameters tuningSSP = SpectralScan.createSPWBasedSSPFromSpectralScanTuning(ssp, tunings.get(i));
				sspsDerivedFromSpectralScanTuning.add(tuningSSP);
				// Example: three tunings in one SB give science groups 1, 2 and 3; in a
				// multiple-SB scan with tuning index 2, only i=2 runs and it lands in science
				// group 1. The tuningGroup argument is not used on this path.
				final int group = getObservingGroupManager().getObservingGroupIndex(ObservingGroupType.SCIENCE, oneTuningPerSB ? 1 : i + 1);
				completeTargetConstruction(TargetCreator.createTarget(parentScienceGoal, target, tuningSSP, group, sbContext), tuningSSP, array);
			}
		} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException | UnableToFindSolutionException e) {
			throw new WizardSBGenerationException(e);
		}
	}

	@Override
	public Target getRepresentativeTarget() {
		// Construction leaves at least one target, so index 0 exists; for a scan it is the first
		// tuning kept.
		return targets.get(0);
	}
}
