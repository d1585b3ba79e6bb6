package alma.obsprep.services.generator;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Time;

/**
 * Implements a CalibratorParametersFactory that allows to set the definition 
 * of target calibration (i.e. group 2).
 * 
 *
 */
public class BaselineCalibrationCalibratorParametersFactory extends
		AbstractCalibratorParametersFactory {
	
	private final Time targetIntegrationTime;

	public BaselineCalibrationCalibratorParametersFactory(SpectralSpec ss, Time targetIntegrationTime) {
		super(ss);
		// A null target integration time fails here, at construction.
		this.targetIntegrationTime = targetIntegrationTime.deepCopy();
	}


	@Override
	public DelayCalParameters getDelayCalParameters(int group) {
		DelayCalParameters dcp = super.getDelayCalParameters(group);
		// Only group 2, the target, is customised. Other groups keep the base defaults of 2 s
		// integration and a 4 h cycle.
		if (group==2){
			dcp.setName("Target DelayCalParameters");
			dcp.setDefaultIntegrationTime(targetIntegrationTime.deepCopy());
			// The superclass has already derived the subscan from 2 s, and setMissingParameters
			// will not run again. So the subscan must be recomputed from the target time here.
			double tDesired = targetIntegrationTime.getContentInUnits(Time.UNIT_S);
			double tIntegration = integrationTime.getContentInUnits(Time.UNIT_S);
			double tSubscan = correlatorExpert.calcSubscanDuration(tDesired, tIntegration, null);
			dcp.setSubScanDuration(Time.createTime(tSubscan,Time.UNIT_S));
			// 99999 h means the target delay calibration is effectively not repeated.
			dcp.setCycleTime(Time.createTime(99999, Time.UNIT_H));

		}
		return dcp;
	}


	@Override
	public CheckSourceCalParameters getCheckSourceCalParameters(int group) {
		CheckSourceCalParameters dcp = super.getCheckSourceCalParameters(group);
		if (group==2){
			dcp.setName("Target CheckSourceCalParameters");
			dcp.setDefaultIntegrationTime(targetIntegrationTime.deepCopy());
			// As for delay, this recomputes the subscan that the superclass derived from 2 s.
			double tDesired = targetIntegrationTime.getContentInUnits(Time.UNIT_S);
			double tIntegration = integrationTime.getContentInUnits(Time.UNIT_S);
			double tSubscan = correlatorExpert.calcSubscanDuration(tDesired, tIntegration, null);
			dcp.setSubScanDuration(Time.createTime(tSubscan,Time.UNIT_S));
			dcp.setCycleTime(Time.createTime(99999, Time.UNIT_H));
		}
		return dcp;
	}
	

	}
