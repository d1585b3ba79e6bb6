package alma.obsprep.bo.obsproject;

/** A goal whose scheduling blocks carry calibrations chosen by its calibration setup. */
public interface CalibratedAbstractScienceGoal {
	/**
	 * This setup decides whether the system or the user picks the calibrators.
	 */
	CalibrationSetupParameters getCalibrationSetupParameters();
}
