package alma.obsprep.services.generator;

import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Time;

/**
 * This class is responsible for the specialisation of a group 2 calibration 
 * in CalibratorSurvey mode.
 * The only real difference is that the group 2 parameters are based on the
 * desired targeting time (ie integration time) rather than the calibration 
 * defaults.
 *
 */
public class CalibratorSurveyCalibratorParametersFactory 
extends 
AbstractCalibratorParametersFactory {

	private final Time targetIntegrationTime;
	
	public CalibratorSurveyCalibratorParametersFactory(SpectralSpec ss, Time targetIntegrationTime) {
		super(ss);
		// The integration time is copied so later changes to the caller's Time do not alter this
		// factory.
		this.targetIntegrationTime = targetIntegrationTime.deepCopy();
	}
	
	
	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.AbstractCalibratorParametersFactory#getAmplitudeCalParameters(int)
	 */
	@Override
	public AmplitudeCalParameters getAmplitudeCalParameters(int group) {
		final AmplitudeCalParameters acp = super.getAmplitudeCalParameters(group);
		// Only group 2 is specialised; other groups keep the superclass parameters.
		if (group == 2) { 
			acp.setCycleTime(Time.createTime(99999.0, Time.UNIT_H));
			acp.setName("Survey Target Amplitude Parameters");
			// use the desired Integration Time of the targeting parameters
			acp.setDefaultIntegrationTime(targetIntegrationTime.deepCopy());
			// no subscan
			acp.setSubScanDuration(Time.createTimeSec(0.0));
		}
		// This runs for every group, after the group 2 overrides have been applied.
		setMissingParameters(acp, group);
		return acp;
	}

}
