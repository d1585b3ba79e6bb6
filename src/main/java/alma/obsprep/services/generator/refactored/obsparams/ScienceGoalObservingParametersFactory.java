package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

/**
 * The observing parameters of the targets of a science goal. Science parameters start with one
 * correlator integration on source (the target creator sets the real time) and a subscan of 60.48 s,
 * or 6.048 s per pointing for mosaics, aligned to the correlator integration.
 */
public class ScienceGoalObservingParametersFactory extends AbstractObservingParametersFactory {

	/**
	 * Subscan lengths before alignment to the correlator integration; a mosaic spends 6.048 s per
	 * pointing.
	 */
	private static final double SINGLE_FIELD_SUBSCAN_SECS = 60.48;
	private static final double MOSAIC_SUBSCAN_SECS = 6.048;

	public ScienceGoalObservingParametersFactory(ScienceGoal goal, SpectralSpec ss, TargetWithIntent target, RequestedArray array,
			SBGenerationContext sbContext) {
		super(goal, ss, target, array, sbContext);
	}

	@Override
	protected ScienceParameters getScienceParameters(SpectralSetupParameters ssp) {
		final ScienceParameters parameters = ScienceParameters.createScienceParameters();
		// Targets that are not TargetParameters count as single fields and get no source name in
		// the parameters' name.
		final boolean isMosaic = target instanceof TargetParameters && ((TargetParameters) target).isMosaic();
		// A source named M87 gives "Science parameters (M87)".
		parameters.setName("Science parameters" + (target instanceof TargetParameters ? " (" + ((TargetParameters) target).getSourceName() + ")" : ""));
		// Starts from the parent's integration time; the target creator replaces it with the real
		// time on source.
		parameters.setIntegrationTime(IntTimeSource.createIntTimeSource(integrationTime.getSecs(), Time.UNIT_S));
		parameters.setSubScanDuration(getAlignedSubscanDuration(isMosaic ? MOSAIC_SUBSCAN_SECS : SINGLE_FIELD_SUBSCAN_SECS));
		return parameters;
	}
}
