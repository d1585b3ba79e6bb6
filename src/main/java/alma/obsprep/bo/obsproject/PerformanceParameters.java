package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTResolutionOptionType;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayType;
import alma.obsprep.bo.obsproject.data.PerformanceParametersData;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Length;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This class represents the performance restraints to be considered for the 
 * observations. 
 */
public class PerformanceParameters 
extends PerformanceParametersData 
implements RepresentativeFrequencyListener {

	public static final String DEFAULT_POLARISATION = SpectralSetupParameters.POLARISATION_SINGLE_X;
	
	public enum TimingConstraintType {
		
		TIMINGCONSTRAINTSTYPE_NONE(PerformanceParametersData.TIMINGCONSTRAINTSTYPE_NONE, "None"),
		TIMINGCONSTRAINTSTYPE_SPECIFICDATES(PerformanceParametersData.TIMINGCONSTRAINTSTYPE_SPECIFICDATES, "Single Visit"),
		TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS(PerformanceParametersData.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS, "Multiple Visits"),
		TIMINGCONSTRAINT_UNDECIDED(null, null);
        
        public final String name;
        public final String label;
        
        private TimingConstraintType(String name, String label) {
        	this.name = name;
        	this.label = label;
        }

        /**
         * UNDECIDED has a null label and name, so it can never be matched here. A null argument
         * throws NullPointerException from equals.
         */
        public static TimingConstraintType getTypeFromButtonLabel(String label) {
        	for (TimingConstraintType tct: TimingConstraintType.values()) {
        		if (label.equals(tct.label)) 
        			return tct;
        	}
        	String errmes = "No enum matching : ";
        	errmes += label;
        	throw new IllegalArgumentException(errmes);
        }
        
        public static TimingConstraintType getEnumFromName(String name) {
        	for (TimingConstraintType tct: TimingConstraintType.values()) {
        		if (name.equals(tct.name)) 
        			return tct;
        	}
        	String errmes = "No enum matching : ";
        	errmes += name;
        	throw new IllegalArgumentException(errmes);
        }
}

	/**
	 * Per-mode memory of earlier angular resolution values, held in fields of this object rather
	 * than in the castor object.
	 */
	private Map <AngularResolutionMode, UserAngle> previousDesiredARValues = 
			new HashMap <AngularResolutionMode, UserAngle>();

	private Map <AngularResolutionMode, UserAngle> previousAcceptableARValues =
			new HashMap <AngularResolutionMode, UserAngle>();
	
    /**
	 * Constructor for a new instance of PerformanceParameters class
	 */
	public PerformanceParameters(PerformanceParametersT castorObject) {
		super(castorObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		
		// By default, PIs will be asked to specify a single angular resolution value
		// which is stored as the desired angular resolution.
		setResolutionOption(RESOLUTIONOPTION_SINGLE);
		
		getDesiredAngularResolution().setUserUnitList(UserAngle.units_AngularResolutionAngle);
		getDesiredAngularResolution().setUserUnit(UserAngle.USERUNIT_ARCSEC);
		
		getAcceptableAngularResolution().setUserUnitList(UserAngle.units_AngularResolutionAngle);
		getAcceptableAngularResolution().setUserUnit(UserAngle.USERUNIT_ARCSEC);
		
		// A largest scale of -1 arcsec is below any resolution, so getIsEquivalentToPointSource
		// returns true until a real scale is entered.
		getDesiredLargestScale().setContentAndUnit(-1.0, Angle.UNIT_ARCSEC);
		setDesiredSDSensitivity(UserSensitivity.createUserSensitivity(0, UserSensitivity.UNIT_JY));
		setDesiredDynamicRange(1.0);
		setDesiredTime(Time.createTime(0, Time.UNIT_MIN));
		setUseTP(false);
		setUseACA(false);
		getDesiredSensitivityReferenceFrequencyWidth().setUserUnit(UserFrequency.USERUNIT_MHZ);
		getDesiredSensitivityReferenceFrequencyWidth().setContentInMHz(0.0);
		
		// The width reset listener is registered only in this method.
		configureSensitivityReferenceFrequencyWidthUpdater();
	}
	
	
	/**
	 * Retrieves the name of the PerformanceParameters object.
	 * 
	 * @return
	 */
	public String getName() {
		return super.getName();
	}
	
	/**
	 * Retrieves the parent ScienceGoal object 
	 * @return
	 */
	public ScienceGoal getScienceGoal() {
		return (ScienceGoal) this.getParent();
	}

	public SpectralSetupParameters getSpectralSetupParameters() {
		ScienceGoal sg = getScienceGoal();
		if (sg==null) return null;
		
		return sg.getSpectralSetupParameters();
	}
	
	/**
	 * Retrieves the angular resolution achieved by ACA
	 * 
	 * @return
	 */
	public Angle getACAAngularResolution() {
		// A boxed Double is used so that null can mean the configuration model produced no
		// resolution.
		Double achievableResolution = null;
		
		ScienceGoal scienceGoal = getScienceGoal();
		if (scienceGoal != null && scienceGoal.getTargetParameters() != null) {
			
			try {
				double rf = getRepresentativeFrequency().getContentInGHz();
				Configuration bestConfiguration = Configuration.getBestConfiguration(
						rf, 
						RequestedArray.SEVEN_M,
						scienceGoal);
				// These asserts run only when assertions are enabled; otherwise a null result
				// falls through to the 30 m fallback.
				assert bestConfiguration != null;
				achievableResolution = bestConfiguration.getAchievableResolution(
						rf,
						scienceGoal,
						RequestedArray.SEVEN_M);
				assert achievableResolution != null;

			} catch (InvalidConfigurationParametersException ex){
				// Swallow exception. The model is not capable of returning achievable resolution
				// because of InvalidConfigurationParametersException.
				// In this case, the default value computed below will be used.
			}
		}
		// This is the fallback when there is no science goal, no target parameters, or the
		// configuration lookup failed: the synthetic beam for a 30 m baseline at the
		// representative frequency.
		if (achievableResolution == null) {
			Length baseline = Length.createLength(30, Length.UNIT_M);
			return Array.syntheticBeamsize(getRepresentativeFrequency(), baseline);
		} else {
			assert achievableResolution != null;
			return Angle.createAngle(achievableResolution, Angle.UNIT_ARCSEC);
		}
	}
	
	/**
	 * Retrieves the angular resolution achieved by TP
	 * 
	 * @return
	 */
	public Angle getTPAngularResolution() {
		Frequency f = this.getRepresentativeFrequency();
		return Array.ARRAY_TP.antenna.getBeamSize(f);
	}
	
	/**
	 * Automatically updates the desired angular resolution, 
	 * that coming from OT and saved in castor, with the
	 * observing frequency
	 */
	public synchronized void setRepresentativeFrequency(
			Frequency newRepresentativeFrequency) {
		super.setRepresentativeFrequency(newRepresentativeFrequency);
		
		getDesiredAngularResolution().setObservingFrequency(newRepresentativeFrequency);
		getAcceptableAngularResolution().setObservingFrequency(newRepresentativeFrequency);
		getDesiredSensitivity().setObservingFrequency(newRepresentativeFrequency);
		getDesiredACASensitivity().setObservingFrequency(newRepresentativeFrequency);
		getDesiredTPSensitivity().setObservingFrequency(newRepresentativeFrequency);
		
		// The raw width value may be null, so it is checked before its frequency is updated.
		if (gettrueDesiredSensitivityReferenceFrequencyWidth() != null) {
			gettrueDesiredSensitivityReferenceFrequencyWidth().setObservingFrequency(newRepresentativeFrequency);
		}
	}

	/**
	 * Sets the desired angular resolution and updates its observing frequency.
	 * @param newValue
	 */
	public synchronized void setDesiredAngularResolution(UserAngle newValue) {
		super.setDesiredAngularResolution(newValue);
		// The value is stored before its frequency is set, and a null argument throws
		// NullPointerException.
		newValue.setObservingFrequency(getRepresentativeFrequency());
	}
	
	/**
	 * Automatically updates the acceptable angular resolution with the representative frequency
	 * @param newValue
	 */
	public synchronized void setAcceptableAngularResolution(UserAngle newValue) {
		super.setAcceptableAngularResolution(newValue);
		newValue.setObservingFrequency(getRepresentativeFrequency());
	}
	
	/**
	 * Sets the desired sensitivity and updates its observing frequency and
	 * beam size.
	 * @param newValue
	 */
	public synchronized void setDesiredSensitivity(UserSensitivity newValue) {
		super.setDesiredSensitivity(newValue);
		newValue.setObservingFrequency(getRepresentativeFrequency());
		newValue.setBeamsize(getDesiredAngularResolution());
	}
	
	/**
	 * Sets the sensitivity reference frequency width and updates its observing frequency.
	 * @param newValue
	 */
	public synchronized void setDesiredSensitivityReferenceFrequencyWidth(UserFrequency newValue) {
		super.setDesiredSensitivityReferenceFrequencyWidth(newValue);
		newValue.setObservingFrequency(getRepresentativeFrequency());
	}
	
	/**
	 * Sets the desired ACA sensitivity and updates its observing frequency and beam size.
	 * @param newValue
	 */
	public synchronized void setDesiredACASensitivity(UserSensitivity newValue) {
		super.setDesiredACASensitivity(newValue);
		newValue.setObservingFrequency(getRepresentativeFrequency());
		// The ACA beam size comes from the configuration lookup, or from the 30 m fallback when
		// that lookup fails.
		newValue.setBeamsize(getACAAngularResolution());
	}
	
	/**
	 * Sets the desired TP sensitivity and updates its observing frequency and beam size.
	 * @param newValue
	 */
	public synchronized void setDesiredTPSensitivity(UserSensitivity newValue) {
		super.setDesiredTPSensitivity(newValue);
		newValue.setObservingFrequency(getRepresentativeFrequency());
		newValue.setBeamsize(getTPAngularResolution());
	}

	@Override
	public void wrapObjects(ReferenceablesMap referencedObjects,
			List<ReferenceableProxy<? extends IBusinessObject>> referrers) {
		super.wrapObjects(referencedObjects, referrers);
		
		UserAngle ua = gettrueDesiredAngularResolution();
		if (ua != null) {
			// The observing frequency is set while the unit map updater is suspended, and the user
			// unit list is applied only after it resumes.
			ua.unitMap().suspendUnitMapUpdater();
			ua.setObservingFrequency(getRepresentativeFrequency());
			ua.unitMap().resumeUnitMapUpdater();
			ua.setUserUnitList(UserAngle.units_AngularResolutionAngle);
		}
		ua = gettrueAcceptableAngularResolution();
		if (ua != null) {
			ua.unitMap().suspendUnitMapUpdater();
			ua.setObservingFrequency(getRepresentativeFrequency());
			ua.unitMap().resumeUnitMapUpdater();
			ua.setUserUnitList(UserAngle.units_AngularResolutionAngle);
		}
		
		UserSensitivity us = gettrueDesiredSensitivity();
		if (us != null) {
			us.unitMap().suspendUnitMapUpdater();
			us.setObservingFrequency(getRepresentativeFrequency());
			// The desired angular resolution has already received the frequency above, so the beam
			// size taken from it here is frequency-consistent.
			us.setBeamsize(getDesiredAngularResolution());
			us.unitMap().resumeUnitMapUpdater();
		}
		
		UserFrequency uf = gettrueDesiredSensitivityReferenceFrequencyWidth();
		if (uf != null) {
			uf.unitMap().suspendUnitMapUpdater();
			uf.setObservingFrequency(getRepresentativeFrequency());
			uf.unitMap().resumeUnitMapUpdater();
		}
		
		us = gettrueDesiredACASensitivity();
		if (us != null) {
			us.unitMap().suspendUnitMapUpdater();
			us.setObservingFrequency(getRepresentativeFrequency());
			// The ACA beam size depends on the representative frequency, so it is computed only
			// after the frequency is set.
			us.setBeamsize(getACAAngularResolution());
			us.unitMap().resumeUnitMapUpdater();
		}
		
		us = gettrueDesiredTPSensitivity();
		if (us != null) {
			us.unitMap().suspendUnitMapUpdater();
			us.setObservingFrequency(getRepresentativeFrequency());
			us.setBeamsize(getTPAngularResolution());
			us.unitMap().resumeUnitMapUpdater();
		}
	}
	
	/**
	 * Add a property change listener that resets the sensitivity reference
	 * frequency width when a non-user frequency measure is chosen.
	 */
	private void configureSensitivityReferenceFrequencyWidthUpdater() {
		
		final PropertyChangeListener pcl = new PropertyChangeListener()  {

			public void propertyChange(PropertyChangeEvent evt) {
				// The property name is matched by suffix, so any prefix on the fired name is
				// ignored.
				if (! evt.getPropertyName().endsWith("desiredSensitivityFrequencyMeasure")) 
					return;
				String newval = (String)evt.getNewValue();
				// Only the user measure keeps the entered width; any other measure, including a
				// null new value, resets the width to 0.
				if (DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(newval)) 
					return;
				getDesiredSensitivityReferenceFrequencyWidth().setContent(0.0);
			}
		};
        addPropertyChangeListener(pcl);
	}
	
    
	public boolean isUserSpecificFrequencyWidth() {
		return getDesiredSensitivityFrequencyMeasure().equals(DESIREDSENSITIVITYFREQUENCYMEASURE_USER);
	}
	
	
	/**
	 * get the frequency width over which the current recommended sensitivity is
	 * estimated.
	 * 
	 * @return
	 */
	public Frequency getSensitivityFrequencyWidth() {
		
		if (isUserSpecificFrequencyWidth()) {
			return getDesiredSensitivityReferenceFrequencyWidth();
		}
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp==null) {
			return Frequency.createFrequency();
		}
		String choice = getDesiredSensitivityFrequencyMeasure();
		return ssp.getDesiredSensitivityFrequencyWidth(choice);
	}
	
	/**
	 * get the frequency width over which the current recommended sensitivity is
	 * estimated.
	 * 
	 * @return
	 */
	public UserFrequency getSensitivityFrequencyWidthAsUF() {
		
		if (isUserSpecificFrequencyWidth()) {
			return getDesiredSensitivityReferenceFrequencyWidth();
		}
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		UserFrequency sfw = UserFrequency.createUserFrequency();
		if (ssp==null) return sfw;
		String choice = getDesiredSensitivityFrequencyMeasure();
		// With no spectral setup, a freshly created UserFrequency is returned with no observing
		// frequency set. Otherwise the width is copied into a new object tied to the sky-offset
		// frequency.
		sfw.setContentAndUnit(ssp.getDesiredSensitivityFrequencyWidth(choice));
		sfw.setObservingFrequency(getRepresentativeFrequencyWithSkyOffset());
		return sfw;
	}
	
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("[");
		sb.append("repfreq=").append(getRepresentativeFrequency()).append(", ");
		sb.append("angres=").append(getDesiredAngularResolution()).append(", ");
		sb.append("lscal=").append(getDesiredLargestScale()).append(", ");
		sb.append("sens=").append(getDesiredSensitivity()).append(", ");
		sb.append("range=").append(getDesiredDynamicRange()).append(", ");
		sb.append("useaca=").append(gettrueUseACA()).append(", ");
		sb.append("acasens=").append(getDesiredACASensitivity()).append(", ");
		sb.append("tpsens=").append(getDesiredTPSensitivity()).append(", ");
		sb.append("tconstr=").append(gettrueIsTimeConstrained());
		sb.append("]");
		return sb.toString();
	}

	/**
	 * return true if the source is supposed to be a point source for the purpose of determining the right
	 * calibrator. This is the case if the largest angular scale is less than or equal to the 
	 * angular resolution (desired)
	 */
	public boolean getIsEquivalentToPointSource() {
		boolean ret = false;
		// Example: a largest scale of 0.5 arcsec with a desired resolution of 1.0 arcsec counts as
		// a point source, and equal values also count.
		if (getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC)
				<=
				getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC)) {
			ret = true;
		}
		return ret;
	}

	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		return ssp.getRepresentativeFrequencyWithSkyOffset();
	}
	
	public synchronized void updateRepresentativeFrequency() {
		Frequency f = getRepresentativeFrequency();
		// The ACA and TP beam sizes derive from the representative frequency, so both are
		// recomputed after it is written back.
		super.getRepresentativeFrequency().setContentAndUnit(f);
		getDesiredACASensitivity().setBeamsize( getACAAngularResolution() );
		getDesiredTPSensitivity().setBeamsize( getTPAngularResolution() );
	}

	public UserSensitivity getDesiredTPSensitivity() {
		UserSensitivity ret = super.getDesiredTPSensitivity();
		// Every read marks the stored TP sensitivity as single dish.
		ret.setArrayType(ArrayType.SINGLEDISH);
		return ret;
	}
	
    public synchronized void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
    	
    	Object o = evt.getSource();
    	// If the source is not frequency or the frequency is too small then
    	// there is an error and just return.  It shouldn't happen.
    	if (!(o instanceof Frequency)) return;
    	
    	Frequency fRest = (Frequency) o;
    	// Rest frequencies below 1 GHz are ignored, and the event leaves the object unchanged.
    	if (fRest.getContentInGHz()<1.0) {
    		return;
    	}
    	
    	Frequency fSky = fRest;
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		TargetParameters tp = getScienceGoal().getSoleTargetParameters();
		// The source velocity Doppler shift is applied only when there is a single target and the
		// spectral setup is neither a single continuum sky frequency nor a spectral scan.
		// Otherwise the rest frequency is used as the sky frequency.
		if (ssp==null || ssp.isSingleContinuumSkyFrequency() || ssp.isSpectralScan() || tp==null) {
    		// session not yet initialised properly; just set the rest freq
    	} else {
    		fSky = tp.getSourceVelocity().dopplerShift(fRest);
    	}
    	
    	// The existing frequency object is updated in place and then passed through the setter, so
    	// the setter still propagates it to the resolutions and sensitivities.
    	Frequency docFrequency = getRepresentativeFrequency();
    	docFrequency.setContentAndUnit(fSky);
    	
    	setRepresentativeFrequency(docFrequency);
    	
    	// The event name is the fully qualified class name followed by ".representativeFrequency".
    	String propName = ".representativeFrequency";
    	propName = PerformanceParameters.class.getName() + propName;
    	Object propValue = getRepresentativeFrequency();
    	firePropertyChangeEvent(this, propName, propValue);
    }

	/**
	 * Retrieves a TemporalParameters, for use e.g. by Panel5ObsParamMgr.
	 * Ensures that if a TemporalParameters does not exist already, 
	 * one is created.  
	 * @return
	 */
	public TemporalParameters getSingleTemporalParameters() {
		// A TemporalParameters is created only when the list is empty. When several exist, only
		// the first is returned.
		if (getTemporalParametersCount() == 0) {
			TemporalParameters tp = TemporalParameters.createTemporalParameters();
			addTemporalParameters(0, tp);
		}
		return getTemporalParameters(0);
	}
	
	/**
	 * Returns the type of timing constraint as given by the stored timing
	 * constraints type. If the observation is not time constrained, NONE is
	 * returned; if no type is stored, UNDECIDED is returned. If the stored type
	 * is unknown, all stored constraints are cleared and UNDECIDED is returned.
	 *  
	 * @return
	 */
	public TimingConstraintType getTypeOfTimingConstraint() {
		
		// Both the presence flag and its value must be true; an unset flag is reported as NONE.
		if (hasIsTimeConstrained() && getIsTimeConstrained()) {
			
			final String tcType = getTimingConstraintsType();
			TimingConstraintType result = TimingConstraintType.TIMINGCONSTRAINT_UNDECIDED;
			
			// A missing type returns UNDECIDED without clearing any constraints.
			if (tcType == null) return result;
			
			try {
				result = TimingConstraintType.getEnumFromName(tcType);
			} catch (IllegalArgumentException iae) {
				// The timingConstraintsType does not match any known type;
				// clear all stored constraints to make things consistent.
				if (getVisitConstraintCount() > 0) {
					clearVisitConstraint();
				} 
				if (getTemporalParametersCount() > 0) {
					clearTemporalParameters();
				}
				if (getMonitoringConstraintCount() > 0) {
					clearMonitoringConstraint();
				}
			}
			return result;
		} else {
			return TimingConstraintType.TIMINGCONSTRAINTSTYPE_NONE;
		}
		
	}
	
	/**
	 * Monitoring, visit and temporal constraints are mutually exclusive: each kind can be added
	 * only while the other two lists are empty.
	 */
	public boolean canAddMonitoringConstraints() {
		if (getVisitConstraintCount()==0 && getTemporalParametersCount()==0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean canAddVisitConstraints() {
		if (getMonitoringConstraintCount()==0 && getTemporalParametersCount()==0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean canAddTemporalParameters() {
		if (getMonitoringConstraintCount()==0 && getVisitConstraintCount()==0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * the Panel5 timing constraint note editable field is only accessible if 
	 * there is at least one constraint of any previously existing type
	 * 
	 * @return
	 */
	public boolean isValidToEditTimingConstraintNote() {
		boolean hasAtLeastOneConstraintOfAnyType = getMonitoringConstraintCount()>0
				|| getVisitConstraintCount()>0
				|| getTemporalParametersCount()>0;
		return hasAtLeastOneConstraintOfAnyType;
	}
	
	/**
	 * Retrieves the Timing constraint Note from Panel5, using field in the 
	 * first constraint 
	 * all of same type (by editing guarantee)
	 */
	public String getTimingConstraintNote() {
		// The note is read from the first entry of the first non-empty kind, in the order
		// monitoring, visit, temporal. An empty string is returned when there are no constraints.
		if (getMonitoringConstraintCount() > 0) {
			return getMonitoringConstraint(0).getNote();
		} else if (getVisitConstraintCount() > 0) {
			return getVisitConstraint(0).getNote();
		} else if (getTemporalParametersCount() > 0) {
			return getTemporalParameters(0).getNote();
		} else 
			return "";
	}
	
	/**
	 * With no constraints of any kind, the note is not stored anywhere.
	 */
	public synchronized void setTimingConstraintNote(String newValue) {
		if (getMonitoringConstraintCount() > 0) {
			for (MonitoringConstraint mc : getMonitoringConstraint()) {
				mc.setNote(newValue);
			}
		} else if (getVisitConstraintCount() > 0) {
			for (VisitConstraint vc : getVisitConstraint()) {
				vc.setNote(newValue);
			}
		} else if (getTemporalParametersCount() > 0) {
			for (TemporalParameters tp : getTemporalParameters()) {
				tp.setNote(newValue);
			}
		} 
	}
	
	/**
	 * Establish what type of temporal constraint we're dealing with as there
	 * is some variation in behaviour depending on the exact circumstances.
	 */
	public enum TemporalConstraintType {
		NO_TEMPORAL_CONSTRAINTS, 
		SINGLE_VISIT, 
		MULTIPLEVISIT_RELATIVEDATES, 
		MULTIPLEVISIT_SPECIFIC_DATES,
		CONTINOUS_MONITORING;	
	}
	
	/**
	 * 
	 * @param visitIndex in the case of MULTIPLEVISIT_RELATIVEDATES, specify the Visit 
	 * index to return the constraint for
	 * @return
	 */
	public TemporalConstraintType getTemporalConstraintType(int visitIndex) {

		TemporalConstraintType constraintType = TemporalConstraintType.NO_TEMPORAL_CONSTRAINTS;
		if (!getIsTimeConstrained())
			return constraintType; 

		// Any temporal parameters yield SINGLE_VISIT, whatever visitIndex or the stored type is.
		if (getTemporalParametersCount() > 0) {
			return TemporalConstraintType.SINGLE_VISIT;
		} 
		int noOfVisits = getVisitConstraintCount();

		if (noOfVisits == 0) return TemporalConstraintType.NO_TEMPORAL_CONSTRAINTS;
		// visitIndex is checked only when visits exist. For example, with 3 visits an index of 3
		// throws.
		if (visitIndex > noOfVisits - 1)
			throw new IllegalArgumentException("visitIndex is larger than the number of visits defined");

		switch (getTypeOfTimingConstraint()) {

		case TIMINGCONSTRAINTSTYPE_NONE:
			return TemporalConstraintType.NO_TEMPORAL_CONSTRAINTS;
		case TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS: 
			VisitConstraint visitConstraint = getVisitConstraint(visitIndex);
			// A visit counts as relative when its start is not fixed and it either refers to a
			// previous visit id above 0, or is visit 0 with previous id 0. Example: an unfixed
			// visit 2 with previous id 0 is treated as specific dates.
			if (!visitConstraint.getIsFixedStart() &&
					(visitConstraint.getPreviousVisitId() > 0 ||
					 visitConstraint.getPreviousVisitId() == 0 && visitIndex == 0)) {
				constraintType = TemporalConstraintType.MULTIPLEVISIT_RELATIVEDATES;
			} else {
				constraintType = TemporalConstraintType.MULTIPLEVISIT_SPECIFIC_DATES;
			}
			break;

		// SPECIFICDATES and UNDECIDED types reach this branch and throw.
		default:
			throw new WizardSBGenerationException("Unable to handle timing constraint type: "+
					getTypeOfTimingConstraint());
		}
		return constraintType;
	}
	
	

	/**
	 * Make a deep copy of this object.  Overrides Data-level method for BO-level 
	 * access.
	 */
	public synchronized PerformanceParameters deepCopy() throws CopyException {
		return (PerformanceParameters)super.deepCopy();
	}


	public AngularResolutionMode getAngularResolutionMode() {
		return AngularResolutionMode.getEnumOf(getResolutionOption());
	}

	public void setAngularResolutionMode(AngularResolutionMode angularResolutionMode) {
		setResolutionOption(angularResolutionMode.getBOMapping());
	}

	public boolean isAngularResolutionModeAny() {
		return getResolutionOption().equals(AngularResolutionMode.Any.getBOMapping());
	}

	public boolean isAngularResolutionModeSACA() {
		return getResolutionOption().equals(AngularResolutionMode.SACA.getBOMapping());
	}

	public boolean isAngularResolutionModeRange() {
		return getResolutionOption().equals(AngularResolutionMode.Range.getBOMapping());
	}
	

	@Override
	public synchronized String getResolutionOption() {
		PerformanceParametersT castorObject = getCastorObject();
        
        // If no resolution option is stored, default to "Single" and store it.
        PerformanceParametersTResolutionOptionType value = castorObject.getResolutionOption(); 
        String ret = (value==null) ? null : value.toString();
        
        if (ret == null) {
        	ret = RESOLUTIONOPTION_SINGLE;
        	setResolutionOption(ret);
        	
        }

        return ret;
	};
	

	/**
	 * Specify if resolution for PI is coarsest or finest between acceptable 
	 * and desired angular resolution
	 * 
	 * @return
	 */
	public UserAngle getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum typeOfARRequired) {
		UserAngle ret = null;
		UserAngle ar1 = this.getAcceptableAngularResolution();
		UserAngle ar2 = this.getDesiredAngularResolution();
		// When acceptable is larger, it is the coarsest value. When the two are equal, COARSEST
		// returns desired and FINEST returns acceptable.
		if (ar1.isGreaterThan(ar2)) {
			ret = typeOfARRequired.equals(SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST) ? ar1 : ar2;
		} else {
			ret = typeOfARRequired.equals(SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST) ? ar2 : ar1;
		}	
		assert ret != null;
		return ret;
	}


	/**
	 * Getter method to return the previous desired AR value for the given Angular resolution mode.
	 * 
	 * Returns an <code>Optional<UserAngle></code> value, which is empty if no
	 * value is stored for the mode.
	 * 
	 * @param mode Is of type AngularResolutionMode.
	 * @return the stored deep copy of the <code>UserAngle</code>, if any.
	 */

	public Optional <UserAngle> getPreviousDesiredARValues(AngularResolutionMode mode) {
		if (mode == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: mode");
		}
		
		// SACA mode never returns a stored value, even when one has been set for it; every other
		// mode returns whatever was last stored, or empty.
		if (EnumSet.of(AngularResolutionMode.SACA, AngularResolutionMode.SACA).contains(mode)) {
			return Optional.empty();
		} else {
			// The stored copy itself is returned, so changes the caller makes to it persist in the
			// map.
			UserAngle userAngle = previousDesiredARValues.get(mode);
			return (userAngle == null) ? Optional.empty() : Optional.of(userAngle);
		}
	}
	
	public void setPreviousDesiredARValue(AngularResolutionMode mode, UserAngle previousAR) {
		if (mode == null) {
			throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: mode");
		} else if (previousAR == null) {
			throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: previousAR");
		} else {
			// A deep copy is stored so that later edits to the caller's UserAngle do not alter the
			// remembered value.
			previousDesiredARValues.put(mode, previousAR.deepCopy());
		}
	}

	public Optional<UserAngle> getPreviousAcceptableARValues(AngularResolutionMode mode) {
		if (mode == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: mode");
		}
		
		if (EnumSet.of(AngularResolutionMode.SACA, AngularResolutionMode.SACA).contains(mode)) {
			return Optional.empty();
		} else {
			UserAngle userAngle = previousAcceptableARValues.get(mode);
			return (userAngle == null) ? Optional.empty() : Optional.of(userAngle);
		}
	}
	
	public void setPreviousAcceptableARValues(AngularResolutionMode mode, UserAngle previousAR) {
		if (mode == null) {
			throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: mode");
		} else if (previousAR == null) {
			throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: previousAR");
		} else {
			previousAcceptableARValues.put(mode, previousAR.deepCopy());
		}
	}
	
	/**
	 * 
	 * Returns the finest or the coarsest angular resolution value based on
	 * <code>getAngularResolutionMode()</code>.
	 * 
	 */
	public UserAngle getDesiredARLimit(Configuration.DesiredAngularResolution arType)  {

		if(arType == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: arType");
		} 
		
		UserAngle ret;
		final AngularResolutionMode angularResolutionMode = getAngularResolutionMode();
		
		if (angularResolutionMode == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: angularResolutionMode");
		}
		
		UserAngle ar1 = this.getDesiredAngularResolution(); 
		assert ar1 != null;
		
		// Only Range mode consults the acceptable resolution; the other modes always use the
		// desired value.
		switch (angularResolutionMode) {
        case Single: case Any: case SACA:
			ret = ar1;
			break;
		case Range:
			UserAngle ar2 = this.getAcceptableAngularResolution();
			assert ar2 != null;
			// Example: with desired 0.5 arcsec and acceptable 1.0 arcsec, COARSEST gives 1.0 and
			// FINEST gives 0.5.
			ret =  arType.equals(Configuration.DesiredAngularResolution.COARSEST) ? UserAngle.max(ar1, ar2) : UserAngle.min(ar1, ar2);
			break;
		default:
			throw new RuntimeException(angularResolutionMode + " is not supported");
		}
		
		assert ret != null;
		return ret;
	}
	
	/**
	 * Returns the sensitivity object based on the desired angular resolution mode
	 * 
	 * @return
	 * @throws InvalidObsProgramParametersException 
	 */
	public UserSensitivity getSensitivityForFinestAR() 
			throws InvalidObsProgramParametersException  {
		
		UserSensitivity ret;
		
		UserSensitivity piDefinedSensitivity =  this.getDesiredSensitivity();
		
		if (this.isAngularResolutionModeRange()) {
			if (piDefinedSensitivity.inFluxUnit()) {
				// A copy is changed here, so the PI's stored sensitivity keeps its own beam size.
				ret = piDefinedSensitivity.deepCopy();
				
				UserAngle desiredARLimit = getDesiredARLimit(Configuration.DesiredAngularResolution.FINEST);
				ret.setBeamsize(desiredARLimit.inDefaultUnits());
			} else {
				ret = piDefinedSensitivity.getF1FluxSensitivity(this.getScienceGoal());
			}
		} else {
			// Outside Range mode the stored object itself is returned rather than a copy.
			ret = piDefinedSensitivity;
		}
		
		return ret;
	}
	
	/**
	 * Returns true for a value in PerformanceParameters that indicates a simultaneous data 
	 * collection from 7m array and 12m array from a multi-band set up and if ACA should be used
	 * 
	 * @param pp: the <code>PerformanceParameters</code> object for the MB science goal
	 * @return
	 */
	public static boolean isSimultaneous12and7Observation(PerformanceParameters pp) {
		// A null argument returns false, as does an unset simultaneity flag.
		if (pp != null && 
				pp.hasIsSimultaneous12and7() && pp.getIsSimultaneous12and7()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 
	 * Returns true for a value in PerformanceParameters that indicates a simultaneous data 
	 * collection from 7m array and 12m array from a multi-band set up and if ACA should be used
	 */
	public boolean isSimultaneous12and7Observation() {
		if (this.hasIsSimultaneous12and7() && this.getIsSimultaneous12and7()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * Returns true if Resolution AR Mode is Range and the sensitivity is specified in terms of flux 
	 */
	public boolean isARModeRangeWithFlux() {
		if (isAngularResolutionModeRange() && getDesiredSensitivity().inFluxUnit()) {
			return true;
		} else {
			return false;
		}
	}

}
