package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.CalibrationTargetPropertiesT;
import alma.obsprep.bo.obsproject.data.CalibrationTargetPropertiesData;

/** The flux of a calibrator at one frequency. */
public class CalibrationTargetProperties extends CalibrationTargetPropertiesData {

	/**
	 * Only wraps the castor object; all fields come from the generated data class.
	 */
	public CalibrationTargetProperties(CalibrationTargetPropertiesT castorObject) {
		super(castorObject);
	}
}
