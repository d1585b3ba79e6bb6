/*
 * Supplies the spectral spec and observing parameters of one science-goal target. Both are
 * delegated to factories that read the shared SB context. The spectral spec is built lazily and
 * cached. Because of this, getObservingParameters reuses the same spec for both of its uses.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.ScienceGoalObservingParametersFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;

/**
 * Target parts for a science goal: every target of the setup, calibrators included, is observed with the
 * tuning of the setup's source velocity.
 */
public class ScienceGoalTargetCreatorHelper implements ITargetCreatorHelper {

	private final RequestedArray array;
	private final TargetWithIntent target;
	private final SpectralSetupParameters ssp;
	private final int groupIndex;
	private final SBGenerationContext sbContext;
	/**
	 * This field stays null until the first call to getSpectralSpec.
	 */
	private SpectralSpec spectralSpec;

	public ScienceGoalTargetCreatorHelper(RequestedArray array, TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex,
			SBGenerationContext sbContext) {
		this.array = array;
		this.target = target;
		this.ssp = ssp;
		this.groupIndex = groupIndex;
		this.sbContext = sbContext;
	}

	@Override
	public SpectralSpec getSpectralSpec() {
		if (spectralSpec == null) {
			// The tuning always uses the setup's source velocity, even for calibrators, so every
			// target in the SB shares one tuning.
			spectralSpec = new SpectralSpecFactory(sbContext).getSpectralSpec(ssp, ssp.getSourceVelocity(), target);
		}
		return spectralSpec;
	}

	@Override
	public ObservingParameters getObservingParameters() {
		// A new factory and new parameters are made on each call, and only the spectral spec is
		// cached.
		return new ScienceGoalObservingParametersFactory(sbContext.getGoal(), getSpectralSpec(), target, array, sbContext)
				.getObservingParameters(target.getObsType(), groupIndex, ssp, getSpectralSpec(), sbContext);
	}
}
