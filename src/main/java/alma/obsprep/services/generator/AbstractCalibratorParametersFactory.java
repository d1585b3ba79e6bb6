package alma.obsprep.services.generator;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

/**
 * Abstract implementation of the CalibratorParametersFactory interface.
 * defines some methods: A specific CalibratorParametersFactory can decide
 * to override them or keep them and just implement a method: for instance
 * a subclass could update @link getPhaseCalParameters
 * as follows:
 * 	<pre>
 *		{@code
 *		PhaseCalParameters pcp = super.getPhaseCalParameters(group);
 *		pcp.setName("BL calibration");
 *		return pcp;
 *		}	
 *	</pre>
 * 
 *
 */
public abstract class AbstractCalibratorParametersFactory implements
		CalibratorParametersFactory {
	
	protected final SpectralSpec spectralSpec;
	protected final Time integrationTime;
	protected final CorrelatorExpert correlatorExpert;
	
	public AbstractCalibratorParametersFactory(SpectralSpec ss) {
		// Subscan durations are always derived with the BL correlator expert, whatever correlator
		// configuration the spectral spec holds.
		this.correlatorExpert = CorrelatorExpert.getInstance(CorrelatorType.BL);
		this.spectralSpec = ss;
		// Read once, so later changes to the spectral spec's correlator configuration are not
		// seen. A null spec or a spec without a configuration fails here.
		this.integrationTime = spectralSpec.getCorrelatorConfiguration().getIntegrationDuration();
	}

	
	/**
	 * Sets up some common calibration parameters
	 * @param cp the calibrator parameter to complete
	 * @param group used to determine what we are calibrating.
	 */
	protected void setMissingParameters(CalibratorParameters cp, int group) {
		// if defaultIntegrationTime is not set, use the spectralSpec's
		if (cp.getDefaultIntegrationTime().getContent() == 0.0) // a required field
			cp.setDefaultIntegrationTime(integrationTime.deepCopy());
		
		// If no subscan duration, derive one from the desired and the correlator integration times.
		// (The caller can also choose to instantiate a different CalibratorParametersFactory).
		if (cp.getSubScanDuration().getContent() == 0.0) { // a required field
			// This must stay after the default integration time is filled above. A caller value of
			// zero has already been replaced by the correlator integration time.
			double tDesired = cp.getDefaultIntegrationTime().getContentInUnits(Time.UNIT_S);
			double tIntegration = integrationTime.getContentInUnits(Time.UNIT_S);
			// Passes null as the third argument, where the atmospheric calibration passes 4.
			double tSubscan = correlatorExpert.calcSubscanDuration(tDesired, tIntegration, null);
			cp.setSubScanDuration(Time.createTime(tSubscan,Time.UNIT_S));
		}
        // If no cycleTime, set to 99999 hours (i.e. really anytime):
		if (cp.getCycleTime().getContent() == 0.0) {
			// Zero means unset, so a zero cycle time can never be kept. It becomes 99999 h, which
			// acts as no limit.
			cp.setCycleTime(Time.createTime(99999.0, Time.UNIT_H));
		}
	}

	@Override
	public CalibratorParameters getCalibratorParameters(String intent, int group) {
		
		// A null intent throws NullPointerException. An intent not listed below ends in
		// AssertionError, which is thrown even with assertions disabled.
		if (intent.equals(QuerySource.INTENDEDUSE_AMPLITUDE))
			return getAmplitudeCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC))
			return getAtmosphericCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_BANDPASS))
			return getBandpassCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_DELAY))
			return getDelayCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_CHECKSOURCE))
			return getCheckSourceCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_FOCUS))
				return getFocusCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_PHASE))
			return getPhaseCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_POINTING))
			return getPointingCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_SIDEBANDRATIO))
			return getSidebandRatioCalParameters(group);
		if (intent.equals(QuerySource.INTENDEDUSE_POLARIZATION))
			return getPolarizationCalParameters(group);
		throw new AssertionError("Unhandled calibrator intent: "+intent);
	}
	
	
	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getAmplitudeCalParameters()
	 */
	@Override
	public AmplitudeCalParameters getAmplitudeCalParameters(int group) {
		
		AmplitudeCalParameters acp =
			AmplitudeCalParameters.createAmplitudeCalParameters();
		// Values set before setMissingParameters win, because it only fills fields that are still
		// zero. Here the subscan is derived from a desired 180 s.
		acp.setCycleTime(Time.createTime(2, Time.UNIT_H));
		acp.setName("");
		acp.setDefaultIntegrationTime(Time.createTime(3.0, Time.UNIT_MIN));
		setMissingParameters(acp, group);
		return acp;
	}
	
	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getAtmosphericCalParameters()
	 */
	@Override
	public AtmosphericCalParameters getAtmosphericCalParameters(int group) {
		AtmosphericCalParameters acp = AtmosphericCalParameters.createAtmosphericCalParameters();
		acp.setDefaultIntegrationTime(Time.createTime(5.0, Time.UNIT_S));
		acp.setUseHotLoad(true);
		// Subscan duration derived from a desired 5 seconds.
		double tDesired = 5.0;
		double tIntegration = integrationTime.getContentInUnits(Time.UNIT_S);
		// Computed here rather than in setMissingParameters so that the argument 4 reaches
		// calcSubscanDuration. A nonzero result is then left untouched by setMissingParameters.
		double tSubscan = correlatorExpert.calcSubscanDuration(tDesired, tIntegration, 4);
		acp.setSubScanDuration(Time.createTime(tSubscan,Time.UNIT_S));
		setMissingParameters(acp, group);
		return acp;
	}
	
	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getBandpassCalParameters()
	 */
	@Override
	public BandpassCalParameters getBandpassCalParameters(int group) {
		BandpassCalParameters bcp = BandpassCalParameters.createBandpassCalParameters();
		bcp.setDesiredPhaseAccuracy(Angle.createAngle(1,Angle.UNIT_ARCSEC));
		// 99999 h effectively places no limit on the elapsed time.
		bcp.setMaximumElapsedTime(Time.createTime(99999,Time.UNIT_H));
		setMissingParameters(bcp,group);
		return bcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getDelayCalParameters()
	 */
	@Override
	public DelayCalParameters getDelayCalParameters(int group) {
		DelayCalParameters dcp = DelayCalParameters.createDelayCalParameters();
		// With 2 s desired, setMissingParameters derives the subscan from 2 s and the correlator
		// integration time.
		dcp.setDefaultIntegrationTime(Time.createTime(2,Time.UNIT_S));
		dcp.setCycleTime(Time.createTime(4,Time.UNIT_H));
		setMissingParameters(dcp,group);
		return dcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getCheckSourceCalParameters()
	 */
	@Override
	public CheckSourceCalParameters getCheckSourceCalParameters(int group) {
		CheckSourceCalParameters dcp = CheckSourceCalParameters.createCheckSourceCalParameters();
		dcp.setDefaultIntegrationTime(Time.createTime(2,Time.UNIT_S));
		dcp.setCycleTime(Time.createTime(4,Time.UNIT_H));
		setMissingParameters(dcp,group);
		return dcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getSidebandRatioCalParameters()
	 */
	@Override
	public SidebandRatioCalParameters getSidebandRatioCalParameters(int group) {
		SidebandRatioCalParameters dcp = SidebandRatioCalParameters.createSidebandRatioCalParameters();
		// Relies wholly on setMissingParameters for every field the create method leaves at zero.
		setMissingParameters(dcp,group);
		return dcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getFocusCalParameters()
	 */
	@Override
	public FocusCalParameters getFocusCalParameters(int group) {
		FocusCalParameters fcp = FocusCalParameters.createFocusCalParameters();
		// Like sideband ratio and polarization, all defaults come from setMissingParameters.
		setMissingParameters(fcp,group);
		return fcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getPhaseCalParameters()
	 */
	@Override
	public PhaseCalParameters getPhaseCalParameters(int group) {
		PhaseCalParameters pcp = PhaseCalParameters.createPhaseCalParameters();
		pcp.setCycleTime(Time.createTime(6.0, Time.UNIT_MIN));
		pcp.setName("");
		pcp.setDefaultIntegrationTime(Time.createTime(30.0, Time.UNIT_S));
		setMissingParameters(pcp,group);
		return pcp;
	}

	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getPointingCalParameters()
	 */
	@Override
	public PointingCalParameters getPointingCalParameters(int group) {
		PointingCalParameters pcp = PointingCalParameters.createPointingCalParameters();
		pcp.setDataOrigin(PointingCalParameters.DATAORIGIN_CHANNEL_AVERAGE_CROSS);
		// set maximumElapsedTime to a really large value = 99999 hours (i.e. essentially anytime):
		pcp.setMaximumElapsedTime(Time.createTime(99999, Time.UNIT_H));
		// Excursion and desired accuracy: use FRACTION_OF_MAIN_BEAM = 0.5.
		Frequency f = spectralSpec.getRestFrequency();
		// The excursion is half the main beam at the spec's rest frequency, stored in arcsec.
		// Changing the rest frequency changes the excursion.
		UserAngle excurua = UserAngle.createUserAngle(0.5,UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,f);
		Angle excur = Angle.createAngle(excurua.getContentInUnits(Angle.UNIT_ARCSEC),Angle.UNIT_ARCSEC);
		pcp.setExcursion(excur);
		// The desired accuracy is set equal to the excursion.
		pcp.setDesiredAccuracy(pcp.getExcursion().deepCopy());
        setMissingParameters(pcp,group);
		return pcp;
	}


	/* (non-Javadoc)
	 * @see alma.obsprep.services.generator.CalibratorParametersFactory#getPolarizationCalParameters()
	 */
	@Override
	public PolarizationCalParameters getPolarizationCalParameters(int group) {
		PolarizationCalParameters pcp = PolarizationCalParameters.createPolarizationCalParameters();
		setMissingParameters(pcp,group);
		return pcp;
	}
	
}
