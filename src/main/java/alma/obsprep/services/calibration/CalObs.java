package alma.obsprep.services.calibration;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.etc.ExposureTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;
import alma.valuetypes.Time;

import java.util.Optional;

public abstract class CalObs implements CalTimeData {

	final static double BOLTZMANN = 1.38e-23;           // J/K
	final static double LIGHTSPEED = 2.99792458e8;      // m/s


	/**
	 * Science Goal to which this calibration relates
	 */
	protected ScienceGoal scienceGoal;

	private CalType calType;                   
	
	/* science target source */
	private SourceObject source = new SourceObject();
	/* calibration target source, a different source from the science target */
	private SourceObject calibrator = new SourceObject();
	/* true if the calibrator comes from a catalog query rather than explicit target parameters */
	private boolean isQuerySource = true;

	/**
	 * Calibrations set a flag to indicate whether they can be executed repeatedly over the execution of
	 * a schedule block, or not. Defaults to true unless otherwise set.
	 */
	protected boolean executesRepeatedly = true;

	/** frequency to observe the science */
	protected Frequency sciFrequency;
	
	/** frequency to observe the calibration 
	 * if not set, use {@link #sciFrequency} */
	protected Frequency calFrequency;

	/** spectral resolution of the most stringent science spectral window */
	private Frequency spectralResolution;

	/* spectral setup section */
	private Frequency channelWidth;
	private Angle desiredLargestScale;
	
	private Flux calibratorFlux;
	private int wvchoice = 3;  // water vapour choice; negative selects the index from frequency and declination
	private double sNR;
	private double correlatorEfficiency = 0.88;
	

	/**
	 * Antenna type
	 */
	private Antenna antenna = Antenna.ANTENNA_12M;
	
	/**
	 * The number of antennas in the array
	 */
	private int nAntennas = AlmaCapabilities.getInstance().getNominalNumAntennas(Array.ARRAY_12M);

	/**
	 * Times suggested by the SchedBlock. When set, they are returned instead of the computed
	 * calibration and cycle times.
	 */
	protected Time SBSuggestedCalibrationDefaultIntegrationTime = null;
	protected Time SBSuggestedCalibrationCycleTime = null;
	
    /**
     * 8 calibrations as by CalType
     */
	public static final CalType[] supportedCal;
	
    public static final double UNINITIALIZE_DEFAULT_FREQUENCY_GHZ = 345.0;
    
	
    static {
		// CheckSource is left out, although createCalObs() can build it.
		supportedCal = new CalType[]{
			CalType.Bandpass,
			CalType.Phase,
			CalType.Amplitude,
			CalType.Pointing,
			CalType.Atmospheric,
			CalType.Polarization,
			CalType.SidebandRatio,
			CalType.Delay // 8 calibration types
	};
    }

	/**
	 * Every other CalType value, including any added later, throws here.
	 */
	public static CalObs createCalObs(CalType type, ScienceGoal scienceGoal) {
		switch (type) {
		case Bandpass:
			return new BandpassCalObs(scienceGoal);
		case Phase:
			return new PhaseCalObs(scienceGoal);
		case Amplitude:
			return new AmplitudeCalObs(scienceGoal);
		case Pointing:
			return new PointingCalObs(scienceGoal);
		case Polarization:
			return new PolarizationCalObs(scienceGoal);
		case Atmospheric:
			return new AtmosphericCalObs(scienceGoal);
		case Delay:
			return new DelayCalObs(scienceGoal);
		case SidebandRatio:
			return new SidebandRatioCalObs(scienceGoal);
		case CheckSource:
			return new CheckSourceCalObs(scienceGoal); 
		default:
			throw new IllegalArgumentException("Unexpected CalType : " + type);
		}
	}

	/** 
	 * Configures the CalObs based on the content of the ScienceGoal object, if there is one,
	 * and then sets the default channel width, SNR and calibrator flux.
	 */
	public void  configure() {
		if (scienceGoal != null) {
			PerformanceParameters pp = scienceGoal.getPerformanceParameters();
			
			configureScienceFrequency();
			setDesiredLargestScale(pp.getDesiredLargestScale().deepCopy());
			
			// the ScienceGoal TargetParameters
			TargetParameters tp = scienceGoal.getSoleTargetParameters();
			setSourceName(tp.getSourceName());
			setSourceCoordinates(tp.getSourceCoordinates().deepCopy());
			source.setNonSiderealMotion(tp.getNonSiderealMotion());

			SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
			// Replaces the nominal 12 m count from the field initializer with one that depends on
			// the spectral setup.
			nAntennas = AlmaCapabilities.getInstance().getNumAntennas(Array.ARRAY_12M,ssp);
			

			// Spectral scans and setups derived from them have no single stringent window. In
			// those cases getSpectralResolution() stays an empty frequency.
			if (!ssp.isSpectralScan()
				&& !ssp.getSSPDerivedFromSpectralScanSetup()
				&& ssp.getAbstractScienceSpectralWindowCount() > 0) {
				
				// The copy is converted, not the goal's own value, so the ScienceGoal keeps its
				// unit. The same reason applies to the other deepCopy calls here.
				Frequency res = ssp.getStringentSpectralWindow().getSpectralResolution_2().deepCopy();
				res.convertToUnit(res.getFriendlyUnit());
				setSpectralResolution(res);
			}
		}

		// These run even without a science goal. They overwrite any channel width, SNR or flux set
		// before configure().
		setChannelWidth(getDefaultChannelWidth());
		setSNR(getDefaultSNR());
		setCalibratorFlux(getDefaultFlux());
	}

	private void configureScienceFrequency()
	{
		// An explicitly set frequency is never overwritten. Without a goal it falls back to 345
		// GHz. With a goal it takes the goal's sky frequency, which may itself be null.
		if (sciFrequency != null) return;
		
		if (scienceGoal == null) {
		    sciFrequency = Frequency.createFrequencyGHZ(UNINITIALIZE_DEFAULT_FREQUENCY_GHZ);
		    return;
		}
		
		Frequency fSky = scienceGoal.getRepresentativeFrequencyInSky();
		sciFrequency = fSky;
	}

	
	
	public static CalObsProperties getCalObsProperties() {
		return CalObsProperties.getInstance();
	}

	public boolean isSystemDefinedCal() {
	    // Without a science goal a calibration is never system-defined.
	    if (scienceGoal == null) {
		return false;		  
	    }		
	    return scienceGoal.getCalibrationSetupParameters().isSystemDefinedCalibration();
	}
	
	
	/**
	 * Set the calibration source by explicitly specifying the target coordinates.
	 * @param caltp CalibrationTargetParameters that include all properties of this caltp 
	 */	
	public void setCalibrationTargetParameters(CalibrationTargetParameters  caltp) {
		// consistent 
		if ((null == caltp) || (CalType.getCalType(caltp.getIntendedUse()) != calType)) {
			return;
		}

		setCalibratorCoordinates(caltp.getSourceCoordinates().deepCopy());
		calibrator.setNonSiderealMotion(caltp.getNonSiderealMotion());

		// Matched against the sciFrequency field directly, not getCalFrequency(), so the lazy
		// default is not applied here.
		CalibrationTargetProperties prop = caltp.getClosestProperties(sciFrequency);
		if (null != prop) {
			Flux f = prop.getFlux();
			// A zero catalog flux counts as unknown and is replaced by the subclass default.
			if (f.isZero()) {
				setCalibratorFlux(getDefaultFlux());
			} else {
				setCalibratorFlux(prop.getFlux().deepCopy());
			}				
		}
		// Clearing this enables the geometric slew estimate in onewayMotionTime().
		setIsQuerySource(false);
	}	

	/**
	 * Set the calibration source by querying the catalog 
	 * @param querySource
	 */
	public void setQuerySource(IQuerySource querySource){
			// consistent 
		if ((null == querySource) || (CalType.getCalType(querySource.getIntendedUse()) != calType)) {
			return;
		}
		
		Flux minflux = querySource.getMinFlux();
		Flux maxflux = querySource.getMaxFlux();
		if (minflux.isZero() && maxflux.isZero()) {
			setCalibratorFlux(getDefaultFlux());
		} else {
			// use the half of min and max 
			setCalibratorFlux(minflux.plus(maxflux).half());  
		}				
		// With a catalog query the calibrator position is not known, so onewayMotionTime() falls
		// back to 3 s.
		setIsQuerySource(true);		
	}	
		
	/* The getter interfaces of cal properties */	

	@Override
	public Temperature getTsys() throws InvalidFrequencyException, SourceNeverVisibleException {
		ReceiverBand rxb = null;
		if (scienceGoal != null) {
			rxb = scienceGoal.getReceiverBand();
		}
		// Uses the calibrator position and cal frequency. The receiver band is optional, so this
		// works without a science goal.
		Temperature ret = ExposureTimeCalculator.getTsys(getCalibratorCoordinates(), 
				                                         getObservatoryLatitude(), 
				                                         getCalFrequency(), 
				                                         getWvindex(), 
				                                         Double.NaN, 
				                                         Optional.ofNullable(rxb));
		return ret;
	}
	
	double getApertureEfficiency() {
		     // Reached when no cal frequency is set and the science frequency resolved to null.
		     if (getCalFrequency() == null) 
		    	 throw new NullPointerException("observingFrequency must not be null!");
			
		     return ExposureTimeCalculator.apertureEfficiency(this.getCalFrequency().getContentInGHz());
	}
	
	@Override
	public double getEffectiveApertureArea() {
		return this.getAntenna().getApertureArea() * this.getApertureEfficiency() ;
	}
	
	public Time rawCalTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		return CalTimeCalculator.rawCalTime(this);
	}

	public Time calTime(Time rawCalTime) throws InvalidFrequencyException, SourceNeverVisibleException {
		// By default the cal times are not adjusted from the raw times.
		// They may be for specific calibrations and the method is thus overloaded in subtypes where that is true
		return rawCalTime;
	}

	public Time calTime() throws InvalidFrequencyException, SourceNeverVisibleException {
		// A suggested time wins over the computed one and is returned without copying. Once set,
		// no setter here clears it, because the setters dereference their argument and reject
		// null.
		if (SBSuggestedCalibrationDefaultIntegrationTime != null) return SBSuggestedCalibrationDefaultIntegrationTime;
		return calTime(rawCalTime());
	}

	public boolean executesRepeatedly() {
		return executesRepeatedly;
	}
	
	public void setExecutedRepeatedly(boolean repeat) {
		executesRepeatedly = repeat;
	}
	
	/* 
	 * Set properties on the calibration from attributes of the SchedBlock in which it exists
	 */
	public void setSBSuggestedDefaultIntegrationTime(Time time) { SBSuggestedCalibrationDefaultIntegrationTime = time.deepCopy(); }
	public void setSBSuggestedCycleTime(Time time) { SBSuggestedCalibrationCycleTime = time.deepCopy(); }

	public Time rawCycleTime() {
		// Default is for there to be no cycle time
		return Time.createTime();
	}

	/** 
	 * By default the cycle time is the same as the raw cycle time. 
	 * Calibrations that require adjustment of the present time are overloaded in the appropriate subtypes.
	 */
	public Time cycleTime(Time rawCycleTime) {
		return rawCycleTime;
	}

	public Time cycleTime() {
		// Same precedence as calTime(): the SchedBlock value replaces any computed cycle time.
		if (SBSuggestedCalibrationCycleTime != null) return SBSuggestedCalibrationCycleTime;
		return cycleTime(rawCycleTime());
	}

	/** 
	 * Returns the one-way motion time between science target and calibrator,
	 * or 3sec if it cannot be derived from the coordinates.
	 */
	public Time onewayMotionTime() {
		if  (!getIsQuerySource()
			&& !source.getNonSiderealMotion() 
			&& !calibrator.getNonSiderealMotion()
			&& source.getSourceCoordinates() != null
			&& calibrator.getSourceCoordinates() != null) {

			Angle offset = getOffsetAngle();
			final double travelDeg = 3; // default is 3deg
			final double waitSec = 1.5; // default is 1.5sec
			// Only runs for explicit target parameters, with both targets sidereal and both
			// coordinates set. It reads the raw fields, so the lazy defaults from
			// getSourceCoordinates() don't count. Slew time is offset/3 deg plus 1.5 s settle,
			// e.g. a 6 deg offset gives 6/3 + 1.5 = 3.5 s.
			double v = offset.getContentInUnits(Angle.UNIT_DEG) / travelDeg + waitSec;
			return Time.createTime( v, Time.UNIT_S);
		}

		return Time.createTimeSec(3.0); // default is 3sec
	}
	
	/**
	 * Whether an atmospheric calibration is needed for this calibration.
	 * @param schedBlock
	 * @return true if the atmospheric calibration time has to be added
	 */
	public abstract boolean atmCalRequired(SchedBlock schedBlock);

	public Time atmCalTime(SchedBlock schedBlock) {
		Time none = Time.createTime();

		if (atmCalRequired(schedBlock)) { 

			// A fresh atmospheric calibration is built for every call.
			AtmosphericCalObs atmCalObs = new  AtmosphericCalObs(scienceGoal);

			try {
				// If the frequency is invalid or the source is never visible, zero time is added
				// instead of the error propagating.
				return atmCalObs.calTime();
			} catch (InvalidFrequencyException | SourceNeverVisibleException e) {
				return none;
			}
		}

		return none;
	}


	/*
	 * Getter interfaces for default calibration parameters
	 */
	
	/** get default SNR */
	public abstract double getDefaultSNR();
	
	/** get default channel Width */
	public abstract Frequency getDefaultChannelWidth();
	
	/**
	 * Get the default calibrator flux.
	 */
	public abstract Flux getDefaultFlux();


	/**
	 * get the angle between source and calibrator.
	 */
	public Angle getOffsetAngle(){
		SkyCoordinates sc1 = this.getSourceCoordinates(); // source is the science target
		SkyCoordinates sc2 = this.getCalibratorCoordinates(); // source is the calibration target
		double dec1rad = sc1.getLatitude().getContentInUnits(Angle.UNIT_RAD);
		double dec2rad = sc2.getLatitude().getContentInUnits(Angle.UNIT_RAD);
		
		double ra1rad = sc1.getLongitude().getContentInUnits(Angle.UNIT_RAD);
		double ra2rad = sc2.getLongitude().getContentInUnits(Angle.UNIT_RAD);
		// Spherical law of cosines. For example, both targets at dec 0 and 90 deg apart in RA give
		// cosv = 0, so the offset is 90 deg.
		double cosv = Math.sin(dec1rad)*Math.sin(dec2rad)+Math.cos(dec1rad)
				*Math.cos(dec2rad)*Math.cos(ra2rad-ra1rad);
		
		// rounding may push cosv slightly outside [-1, 1]
		double v = Math.acos(Math.max(-1.0, Math.min(1.0, cosv)));
		Angle angle = Angle.createAngle(v, Angle.UNIT_RAD);
		angle.convertToUnit(Angle.UNIT_DEG);
		return angle;
	}
	
	
	public CalType getCalType() {
		return calType;
	}

	public void setCalType(CalType type) {
		this.calType = type;
	}

	public NameResolvable getSource() {
		return source;
	}

	public NameResolvable getCalibrator() {
		return calibrator;
	}

	public String getCalibratorSourceName() {
		return calibrator.getSourceName();
	}
	
	public void setCalibratorSourceName(String calibratorSourceName){
		this.calibrator.setSourceName(calibratorSourceName);
	}

	public SkyCoordinates getCalibratorCoordinates() {
		// Creating default coordinates here means this never returns null, but it also stores
		// them. After this call the null checks in onewayMotionTime() pass.
		if (calibrator.getSourceCoordinates() == null) {
			calibrator.setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates());
		}
		return calibrator.getSourceCoordinates();
	}

	public void setCalibratorCoordinates(SkyCoordinates calibratorCoordinates) {
		calibrator.setSourceCoordinates(calibratorCoordinates);
	}

	public boolean getIsQuerySource() {
		return isQuerySource;
	}

	public void setIsQuerySource(boolean b) {
		isQuerySource = b;
	}

	public String getSourceName() {
		return source.getSourceName();
	}

	public void setSourceName(String sourceName) {
		source.setSourceName(sourceName);
	}

	public SkyCoordinates getSourceCoordinates() {
		// Same lazy creation as for the calibrator. getOffsetAngle() relies on it to avoid nulls
		// when nothing was set.
		if (source.getSourceCoordinates() == null) {
			source.setSourceCoordinates(SkyCoordinates.createAbsoluteCoordinates());
		}
		return source.getSourceCoordinates();
	}

	public void setSourceCoordinates(SkyCoordinates sourceCoordinates) {
		source.setSourceCoordinates(sourceCoordinates);
	}

	public Latitude getObservatoryLatitude() {
		return SiteCharacteristics.getInstance().getObsLatitude();
	}

	public Frequency getSciFrequency() {
	
		if (sciFrequency == null) configureScienceFrequency();
		return sciFrequency;
	}

	public void setSciFrequency(Frequency sciFrequency) {
		this.sciFrequency = sciFrequency;
	}
	
	public Frequency getCalFrequency() {
		if (calFrequency != null){
			return calFrequency;
		} else {
			return getSciFrequency();
		}
	}
	public void setCalFrequency(Frequency calFrequency) {
	    this.calFrequency = calFrequency;
	}

	public ReceiverBand getReceiverBand() throws InvalidFrequencyException {
		ReceiverBand rxb = null;
		if (scienceGoal != null) {
			rxb = scienceGoal.getReceiverBand();
		}
		
		// The goal's band takes precedence. Otherwise it is derived from the science frequency,
		// and an out-of-band value becomes InvalidFrequencyException.
		if (rxb == null) {
			Frequency f = getSciFrequency();
			try {
				rxb = ReceiverBand.getReceiverBand(f);
			} catch (IllegalArgumentException iae) {
				throw new InvalidFrequencyException(f.getContentInGHz());
			}
		}
		return rxb;
	}
	
	public ReceiverBand getCalibrationReceiverBand() throws InvalidFrequencyException{
		ReceiverBand rxb = null;
		if (scienceGoal != null) {
			rxb = scienceGoal.getReceiverBand();
		}
		
		// Same as getReceiverBand() but derived from the cal frequency, so it can differ when
		// calFrequency is set.
		if (rxb == null) {
			Frequency f = getCalFrequency();
			try {
				rxb = ReceiverBand.getReceiverBand(f);
			} catch (IllegalArgumentException iae) {
				throw new InvalidFrequencyException(f.getContentInGHz());
			}
		}
		return rxb;
	}

	public Frequency getSpectralResolution() {
		if (spectralResolution == null) {
			spectralResolution = Frequency.createFrequency();
		}
		return spectralResolution;
	}

	public void setSpectralResolution(Frequency spectralResolution) {
		this.spectralResolution = spectralResolution;
	}

	@Override
	public Frequency getChannelWidth() {
		if (channelWidth == null) {
			channelWidth = Frequency.createFrequency();
		}
		return channelWidth;
	}

	public void setChannelWidth(Frequency channelWidth) {
		this.channelWidth = channelWidth;
	}

	public Angle getDesiredLargestScale() {
		if (desiredLargestScale == null) {
			desiredLargestScale = Angle.createAngle();
		}
		return desiredLargestScale;
	}

	public void setDesiredLargestScale(Angle desiredLargestScale) {
		this.desiredLargestScale = desiredLargestScale;
	}

	@Override
	public Flux getCalibratorFlux() {
		if (calibratorFlux == null) {
			calibratorFlux = Flux.createFlux();
		}
		return calibratorFlux;
	}

	public void setCalibratorFlux(Flux calibratorFlux) {
		this.calibratorFlux = calibratorFlux;
	}

	
	public int getWvChoice() {
		return wvchoice;
	}

	public void setWvChoice(int wvchoice) {
		this.wvchoice = wvchoice;
	}

	public int getWvindex() {
		ReceiverBand rxb = null;
		if (scienceGoal != null) {
			rxb = scienceGoal.getReceiverBand();
		}
		// Any value from 0 up is used as the index unchanged. Only a negative choice selects one
		// from the science frequency and the J2000 declination of the science target.
		return wvchoice >= 0 ? wvchoice : WaterVaporColumns.wvindexSelector(getSciFrequency(), getSourceCoordinates().getJ2000SkyCoordinates().getLatitude(), Optional.ofNullable(rxb));
	}

	/**
	 * @return sNR, the target signal-to-noise ratio
	 */
	@Override
	public double getSNR() {
		return sNR;
	}

	public void setSNR(double sNR) {
		this.sNR = sNR;
	}
	
	
	@Override
	public double getCorrelatorEfficiency() {
		return correlatorEfficiency;
	}

	public void setCorrelatorEfficiency(double correlatorEfficiency) {
		this.correlatorEfficiency = correlatorEfficiency;
	}

	
	public Antenna getAntenna() {
		return antenna;
	}

	public void setAntenna(Antenna antenna) {
		this.antenna = antenna;
	}


	/** Get the number of antennas in the array.
	 */
	@Override
	public int getnAntennas() {
		return nAntennas;
	}

	
	public void setnAntennas(int nAntennas) {
		this.nAntennas = nAntennas;
	}


	/**
	 * getSciFrequency() may run configureScienceFrequency(), so printing can set sciFrequency.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("========= " + this.getClass().getSimpleName() + " : Common Part ==========\n");
		sb.append("name                  = " + calibrator.getSourceName()).append("\n");
		sb.append("calCoordinates        = " + calibrator.getSourceCoordinates()).append("\n");
		sb.append("srcCoordinates        = " + source.getSourceCoordinates()).append("\n");
		sb.append("obs.Latitude          = " + getObservatoryLatitude()).append("\n");
		sb.append("sciFrequency          = " + getSciFrequency()).append("\n");
		sb.append("calFrequency          = " + getCalFrequency()).append("\n");
		sb.append("bandwidth/resolution  = " + getChannelWidth()).append("\n");
		sb.append("cal flux              = " + getCalibratorFlux()).append("\n");
		sb.append("SNR                   = " + getSNR()).append("\n");
		sb.append("wvindex               = " + getWvChoice()).append("\n");
		sb.append("correlator efficiency = " + getCorrelatorEfficiency()).append("\n");
		sb.append("antenna               = " + antenna + " x " + nAntennas).append("\n");

		return sb.toString();
	}
	
	
	/**
	 * Coordinates stay null until set, and the name starts empty rather than null.
	 */
	class SourceObject implements NameResolvable {
		private SkyCoordinates sc;
		private String sourceName ="";
		private boolean nonSiderealMotion = false;


		@Override
		public SkyCoordinates getSourceCoordinates() {
			return sc;
		}
		
		@Override
		public void setSourceCoordinates(SkyCoordinates sc) {
			this.sc = sc;
		}


		@Override
		public String getSourceName() {
			return sourceName;
		}

		public void setSourceName(String sourceName) {
			this.sourceName = sourceName;
		}

		public boolean getNonSiderealMotion() {
			return nonSiderealMotion;
		}

		public void setNonSiderealMotion(boolean nonSiderealMotion) {
			this.nonSiderealMotion = nonSiderealMotion;
		}
	}
}
