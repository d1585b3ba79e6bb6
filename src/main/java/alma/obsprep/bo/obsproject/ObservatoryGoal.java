package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.obsprep.bo.obsproject.data.ObservatoryGoalData;

/**
 * A goal set up by the observatory rather than a PI: a calibrator survey, radiometric pointing
 * or baseline calibration, with its sources, spectral setup and integration time.
 */
public class ObservatoryGoal extends ObservatoryGoalData implements CalibratedAbstractScienceGoal {

	public ObservatoryGoal(ObservatoryGoalT castorObject) {
		super(castorObject);
	}

	/**
	 * Every factory goes through here, so a goal's kind and its display name are always set
	 * together.
	 */
	private static ObservatoryGoal create(String kind, String name) {
		ObservatoryGoal goal = createObservatoryGoal();
		goal.setGoalKind(kind);
		goal.setName(name);
		return goal;
	}

	public static ObservatoryGoal createCalibratorSurveyGoal() {
		return create("CalibratorSurvey", "Calibrator Survey");
	}

	public static ObservatoryGoal createRadiometricPointingGoal() {
		return create("RadiometricPointing", "Radiometric Pointing");
	}

	public static ObservatoryGoal createBaselineCalibrationGoal() {
		return create("BaselineCalibration", "Baseline Calibration");
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The getters are called only for their effect, so that a new goal starts with both setups
		// present.
		getSpectralSetupParameters();
		getCalibrationSetupParameters();
	}
}
