package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.obsprep.bo.obsproject.data.CalibrationSetupParametersData;

/**
 * How a goal is calibrated: calibrators picked by the system (SELECTION_SYSTEM, or
 * SELECTION_SYSTEMALTERNATE with a dedicated amplitude calibrator), or by the user
 * (SELECTION_USER) from the calibration targets and queries held here. New setups are SELECTION_SYSTEM.
 */
public class CalibrationSetupParameters extends CalibrationSetupParametersData {

	public CalibrationSetupParameters(CalibrationSetupParametersT castorObject) {
		super(castorObject);
	}

	/**
	 * Each of the three checks compares the selection with one constant, so at most one is true. A
	 * selection matching none of them makes all three false.
	 */
	public boolean isSystemDefinedCalibration() {
		return SELECTION_SYSTEM.equals(getSelection());
	}

	public boolean isAmplitudeSpecificSystemDefinedCalibration() {
		return SELECTION_SYSTEMALTERNATE.equals(getSelection());
	}

	public boolean isUserDefinedCalibration() {
		return SELECTION_USER.equals(getSelection());
	}
}
