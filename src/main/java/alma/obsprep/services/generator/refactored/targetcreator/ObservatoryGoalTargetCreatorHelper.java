/*
 * Supplies the spectral spec and observing parameters of one target in an observatory goal. The
 * setup's parent must be an ObservatoryGoal, and the goal's integration time drives both parts.
 * The spectral spec is built once in the constructor. It is then reused for every call and handed
 * to the calibrator parameter factory.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.AbstractCalibratorParametersFactory;
import alma.obsprep.services.generator.BaselineCalibrationCalibratorParametersFactory;
import alma.obsprep.services.generator.CalibratorSurveyCalibratorParametersFactory;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.ObservatoryGoalSpectralSpecWorker;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

/**
 * Target parts for an observatory goal: its BL spectral spec, and the calibrator parameters of its kind
 * (baseline calibration or calibrator survey) or science parameters of the goal's integration time.
 */
public class ObservatoryGoalTargetCreatorHelper implements ITargetCreatorHelper {

	private final TargetWithIntent target;
	/**
	 * This value is passed unchanged to the calibrator factory to select the parameters of this
	 * observing group.
	 */
	private final int groupIndex;
	private final ObservatoryGoal goal;
	private final SpectralSpec spectralSpec;

	public ObservatoryGoalTargetCreatorHelper(RequestedArray array, TargetWithIntent target, SpectralSetupParameters ssp, int groupIndex,
			SBGenerationContext sbContext) {
		this.target = target;
		this.groupIndex = groupIndex;
		// The cast throws ClassCastException if the setup belongs to anything other than an
		// ObservatoryGoal.
		this.goal = (ObservatoryGoal) ssp.getParent();
		// The spec is built eagerly, once per helper, so every call returns the same instance.
		this.spectralSpec = new ObservatoryGoalSpectralSpecWorker(ssp, goal.getIntegrationTime()).getSpectralSpec();
	}

	@Override
	public SpectralSpec getSpectralSpec() {
		return spectralSpec;
	}

	@Override
	public ObservingParameters getObservingParameters() {
		final Time integrationTime = goal.getIntegrationTime();
		if (ObsType.SCIENCE.equals(target.getObsType())) {
			final ScienceParameters parameters = ScienceParameters.createScienceParameters();
			// Science targets skip the calibrator factories and only receive the goal's
			// integration time, expressed in seconds.
			parameters.setIntegrationTime(IntTimeSource.createIntTimeSource(integrationTime.getSecs(), Time.UNIT_S));
			return parameters;
		}
		// Only the exact, case-sensitive kind "BaselineCalibration" selects the baseline factory.
		// Any other kind, including null, gets the calibrator survey factory.
		final AbstractCalibratorParametersFactory factory = "BaselineCalibration".equals(goal.getGoalKind())
				? new BaselineCalibrationCalibratorParametersFactory(spectralSpec, integrationTime)
				: new CalibratorSurveyCalibratorParametersFactory(spectralSpec, integrationTime);
		// The calibration intent is derived from the target's observing type.
		return factory.getCalibratorParameters(target.getObsType().getCalIntent(), groupIndex);
	}
}
