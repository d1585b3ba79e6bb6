package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.annotations.FieldTargetDocument;
import alma.obsprep.bo.annotations.FieldTargetPart;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.data.ScienceGoalData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.boEditors.Wizard;
import alma.obsprep.ot.editors.misc.ScienceGoalSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.ACANecessityEstimator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.sfi.SingleFieldWizard;
import alma.obsprep.services.summaryfeedback.VupComparator;
import alma.obsprep.util.FrequencyRange;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.DataRate;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;
import alma.valuetypes.data.SkyCoordinatesData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Vector;

/**
 * A BO that represents a Castor-generated <tt>ScienceGoalT</tt>.
 * 
 * generated business object from the original castor-generated <code>ScienceGoalT</code> class.
 */

public class ScienceGoal extends ScienceGoalData implements SpatialDocument, 
                                                            FieldTargetDocument,
                                                            SpectralSpecDocument,
                                                            SpatialPartOfSpectralSpecDocument , 
                                                            SummaryTable<SummaryTableRow>,
                                                            CalibratedAbstractScienceGoal {

	/**
	 * To distinguish standard science goals, solar science goals, and stand-alone aca 
	 * science goals 
	 * 
	 */
	public enum ScienceGoalMode {STANDARD, SOLAR, STANDALONEACA};
	
	 /** 
     * The value applied to the field "index" of the 
     * target parameter that should be treated as the key (primary) target parameter. 
     */
    private static final int KEYTARGETPARAMETER = -1;
    
    public enum ScienceGoalType {
    	/**
    	 * The member science goals of cluster science goals, always share the same
    	 * tuning specifications.
    	 * 
    	 */
    	TUNINGSPECIFIC, 
    	CLUSTER,
    	/**
    	 * Anything else
    	 */
    	USERDEFINED
    };
    
    /** 
     * The LO1 tunings calculated for this science goal, if any.
     */
    private Optional<Collection<MinTuningsCalculator.TuningResult>> lo1Tunings = Optional.empty(); 
    
    /**
     * @see #getParentScienceGoal() getParentScienceGoal
     */
    private ScienceGoal parentScienceGoal; 

    public static final String DEFAULT_NAME = "Science Goal";

    private SummaryTableColumns summaryTableColumns;
    
    /**
	 * The NotClusteredScienceGoalException is thrown when a cluster index
	 * is requested from a science goal that has none.
	 * 
	 */
    public class NotClusteredScienceGoalException extends Exception {
		
		private static final long serialVersionUID = 7790353278682633163L;

	}
    
    /**
     * The purpose of this class is to provide a structure for returning a
     * TargetParameters and the corresponding SkyPoint for a position
     * @see getAllSiderealSourceFieldCentres
     * 
     */
    public static class SourcePoint {
    	private TargetParameters targetParameters; // The TargetParameters
    	private SkyPoint skyPoint;  // The SkyPoint of the TargetParameters
    	
    	/**
    	 * Both parts are required; a null argument fails at once with NullPointerException.
    	 */
    	public SourcePoint(TargetParameters targetParameters, SkyPoint skyPoint) {

    		if (targetParameters == null) {
    			throw new NullPointerException("Illegal argument - the argument targetParameters cannot be null");
    		}
    		if (skyPoint == null) {
    			throw new NullPointerException("Illegal argument - the argument skyPoint cannot be null");
    		}

    		this.targetParameters = targetParameters;
    		this.skyPoint = skyPoint;
    	}

    	/**
		 * @return the targetParameters
		 */
		public final TargetParameters getTargetParameters() {
			return targetParameters;
		}
		
		/**
		 * @return the skyPoint
		 */
		public final SkyPoint getSkyPoint() {
			return skyPoint;
		}

    }
    
	/**
     * An exception for when an expected 
     * TargetParameters is not found in the list
     *
     */
    public static class UnableToFindTargetParametersException extends Exception {

		private static final long serialVersionUID = 1067824524120019409L;

		public UnableToFindTargetParametersException(String message) {
			super(message);
		}
        
    }
    private ObsProposal obsProposalParent = null; 
    private Object schedblockExpert;
     
  /**
    * this model contains the expected properties of all targets in the
    * science goal.  equivalently, it contains the 'worst case' of values 
    * found in the target parameters, such as: 
    * - expectedLineWidth
    * - expected Line Flux
    * - PolarizationPercentage
    * - ResPerLineWidth
    * - BestFactor
    * - LowestLinePolLineFluxFactor
    * - LowestContPolContFluxFactor
    * - Velocity
    * - DynamicRange
    */
   public class ExpectedPropertiesElements
   {
		private double desiredContPolarizationPercentage=0;
		private double  desiredLinePolarizationPercentage=0;
		public double  resPerLineWidth;
		public Flux  expectedPeakFluxDensity;
		public Flux expectedPeakLineFluxDensity;
		public UserFrequency  expectedLineWidth;
		private double  bestFactor = 0;
		private double  lowestPolLineFluxFactor = 0;
		private double  lowestPolContFluxFactor = 0;
		public  Velocity velocity = null; // set at run time 
		public double resolvedVelocity;
		private UserFrequency  bandwidthForLineRMS;
		public UserSensitivity  lineRms;
		public Frequency aggregateBandwith;
		public UserSensitivity  sensitivityForBW;
		private UserSensitivity  bandwidthRms;
		public double  dynamicRange;
	
		@Override
		public String toString() 
		{
			return new StringBuilder("ExpectedPropertiesElements [")
			.append("\n\t resPerLineWidth : ")
				.append(resPerLineWidth)
				.append("\n\t desiredLinePolarizationPercentage : ")
				.append(desiredLinePolarizationPercentage)
				.append("\n\t desiredPolarizationPercentage  : ")
				.append(desiredContPolarizationPercentage)
				.append("\n\t peakFluxDensity  : ")
				.append(expectedPeakFluxDensity)
				.append("\n\t peakLineFluxDensity  : ")
				.append(expectedPeakLineFluxDensity)
				.append("\n\t expectedLineWidth : ")
				.append(expectedLineWidth)
				.append("\n\t bestFactor : ")
				.append(bestFactor)
				.append("\n\t lowestLinePolLineFluxFactor : ")
				.append(lowestPolLineFluxFactor)
				.append("\n\t lowestContPolContFluxFactor : ")
				.append(lowestPolContFluxFactor)
				.append("\n]")
				.toString();
		}
		
   }

	/**
	 * <p>
	 * Full constructor for business object generated from the original
	 * castor-generated <code>ScienceGoalT</code> class.
	 * </p>
	 * 
	 * @param castorObject
	 *            an instance of Castor obsprep.xsd generated binding class.
	 */
	public ScienceGoal(ScienceGoalT castorObject) {
		super(castorObject);
		// The summary table columns are built once per instance, and getSummaryTableColumns always
		// returns that same object.
		summaryTableColumns = new ScienceGoalSummaryTableColumns(this);  
	}

	
	/**
	 * The representative frequency is replaced by a deep copy, so the copy and the original do not
	 * share that instance.
	 */
	@Override
	synchronized public ScienceGoal deepCopy() {
		
		//Copies all of the data fields
		ScienceGoal copy = (ScienceGoal)super.deepCopy(); 
		
		//Copies all of the model fields
		copy.getSpectralSetupParameters().
			setRepresentativeFrequency(
				this.getSpectralSetupParameters().getRepresentativeFrequency().deepCopy());
		// If the proposal cannot be resolved, the copy keeps no proposal parent and the copy still
		// succeeds.
		try {
			copy.setObsProposalParent(this.getObsProposal());
		} catch (UnknownEntityException e) {
			// swallow, this is OK
		}
		// The copy remembers the science goal it came from; see getParentScienceGoal.
		copy.setParentScienceGoal(this);
		// Listeners must be registered on the copy's own spectral setup and children, not on the
		// original's.
		copy.updateLocalReference();
		return copy;
		
	}

	@Override
	synchronized public void initAsNew() {
		super.initAsNew();
		setName(DEFAULT_NAME);
		updateLocalReference();
		setEstimatedTotalTime(Time.createTimeSec(0));
		// Called only for its side effect; the result is discarded.
		getCalibrationSetupParameters();
	}
	
	/** Supply default name if supplied name is null or empty
	 *  See also deepCopy(), initAsNew()
	 * @param newName
	 */
	@Override
	public void setName(String newName){
		// Null and the empty string both store DEFAULT_NAME, so the name is never empty after this
		// call.
		if (newName == null || newName.equals("")){
			super.setName(DEFAULT_NAME); 
		} else {
			super.setName(newName);
		}
		
	}

	/** 
	 * @return true if this science goal is defined in a phase one proposal 
	 */
	public boolean isPhase1ScienceGoal() {
		// Relies on the overridden getParent, so a goal with only a proposal parent set also
		// counts as phase 1.
		return this.getParent() instanceof ObsProposal;
	}
	/** 
	 * @return true if this science goal is defined in a phase two program
	 */
	public boolean isPhase2ScienceGoal() {
		return this.getParent() instanceof ObsProgram;
	}
	
	/** 
	 * @return true if this science goal specifies a polarization observation
	 */
	public boolean isPolarizationObservation() {
		return SpectralSetupParameters.POLARISATION_FULL.equals(this.getSpectralSetupParameters().getPolarisation());
	}
	
	/**
	 * Listen to the two children of ScienceGoal which affect the value of
	 * representativeFrequencyInSky. The first child is the spectralSetupParameters
	 * which affects the sky frequency and the second child is target parameters
	 * which affects the redshift as well as the source velocity.
	 */
	@Override
	synchronized public void updateLocalReference() {
		// Registers as representative frequency listeners the performance parameters, every target
		// parameters, its expected properties, and each field that implements the listener
		// interface. setSpectralSetupParameters removes this same set before swapping setups.
		this.getSpectralSetupParameters().reattachReprFreqCentreFrequencyListeners();
		this.addRepresentativeFrequencyListener(this.getPerformanceParameters()); //Requested angular resolution
		for (TargetParameters tp : this.getTargetParameters()){
			this.addRepresentativeFrequencyListener(tp);
			this.addRepresentativeFrequencyListener(tp.getExpectedProperties());
			for(Field f : tp.getField()){
				if (f instanceof RepresentativeFrequencyListener){ //Might have future non-repr freq field elems. 
					this.addRepresentativeFrequencyListener((RepresentativeFrequencyListener)f);
				}
			}
			TargetParameters.attachSourceVelocityListeners(tp);
		}
		this.getSpectralSetupParameters().reattachReprFreqListener();
	}
	

	/**
	 * To get the default column manager of target parameters belonging to this 
	 * science goal.
	 * 
	 * @return SummaryTableColumns the default column manager of target
	 *            parameters  
	 */
	@Override
	public SummaryTableColumns getSummaryTableColumns() {
		return summaryTableColumns;
	}

	/**
	 * <p>
	 * This method is called by the <code>BusinessObjectManager</code> after the
	 * business object has been instantiated. It returns a <code>Collection</code>
	 * containing all the associated <code>BusinessObjects</code> that the
	 * business object the method has been invoked on requires to exist in the system.
	 * </p>
	 * 
	 * @return Collection containing all the required business objects.
	 */
	@Override
	public Collection<BusinessObject> instantiated() {
		// Always empty; this goal requires no further business objects.
		Collection<BusinessObject> result = new Vector<BusinessObject>();
		
		return result;
	}
	
	
	/**
	 * Resolution order is a proposal parent (direct, or through the fallback in getParent), or
	 * else through an ObsProgram to its ObsProject's proposal. Returns null when there is no
	 * parent at all or the ObsProgram has no parent. Any other parent type throws
	 * RuntimeException.
	 */
	public ObsProposal getObsProposal() 
		throws UnknownEntityException
		{
		BusinessObject parent = getParent();
		// getParent already falls back to obsProposalParent, so this branch is reached only when
		// both are null, and it returns null.
		if (parent == null){
			return obsProposalParent;
		} else if (parent instanceof ObsProgram) {
			parent = parent.getParent();
			if (parent == null){
				return null;
			}
			if (parent instanceof ObsProject){//Below ObsProject should be ObsProposal
				ObsProject obsproject = (ObsProject)parent; //Downcast
				return obsproject.getObsProposal();
			} else {
				 throw new RuntimeException("Unable to locate ObsProject associated with science goal");
			}
		} else if (parent instanceof ObsProposal){
			return (ObsProposal)parent; //Downcast. Phase 1.
		} else {
			throw new RuntimeException("Unable to locate ObsProject associated with science goal");
		}
	}
	public boolean isSpectralScan()
	{
		return getSpectralSetupParameters().isSpectralScan();
	}
	
	@Override
	public boolean isSpectral() {
		return true;
	}

	/**
	 * <p>
	 * To get a flag informing whether this document is spatial or not
	 * </p>
	 * 
	 * @param aspectName
	 *            the name of the aspect of the object
	 * @return a boolean flag informing whether this document is spatial or not
	 */
	public boolean isSpatial(String aspectName) {
		// Exact, case-sensitive match. A null aspectName throws NullPointerException;
		// isSpectral(String) behaves the same way.
		if (aspectName.equals("Field Setup")) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * To get a flag informing whether this document is spectral or not
	 * </p>
	 * 
	 * @param aspectName
	 *            the name of the aspect of the object
	 * @return a boolean flag informing whether this document is spectral or not
	 */
	public boolean isSpectral(String aspectName) {
		if (aspectName.equals("Spectral Setup")) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>
	 * To get the wizard to be used in the editor for this
	 * Science Goal, a SingleFieldWizard created when first accessed.
	 * 
	 * @return Wizard the Wizard for this science goal
	 *  
	 */
	@Override
	public Wizard getWizard() {
		// Created on the first call and then reused for the life of this goal.
		if (wizard == null){
			wizard = new SingleFieldWizard(this);
		}
	return wizard;
	}

	/* ************************** Private Data Members ***********************************/

	private int lastKeyTargetParameterIndex = 0;

	public Object getSchedBlockExpert() {
		return schedblockExpert;
	}

	synchronized public void setSchedBlockExpert(Object expert) {
		schedblockExpert = expert;
	}
	
	@Override
	public SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument() {
		return this.getSoleTargetParameters();
	}

	/**
	 * Get the one and only Frequency for this scienceGoal
	 * @return Frequency
	 */
	@Override
	public Frequency getSingleFrequency() {
		return  this.getRepresentativeFrequencyInSky();
	}

	@Override
	public String getSingleFrequencySource() {
		SpectralSetupParameters ssp = this.getSpectralSetupParameters();
		return ssp.getNameOrDefault() + ":representativeFrequency";
	}
	/**
	 * Get the LO1 frequency used in the science goal.
	 */
	public Frequency getLO1Frequency() {
		return getSpectralSetupParameters().getLO1Frequency(); 
	}

	public Frequency getRestFrequency() {
		return this.getRepresentativeFrequency();
	}

	@Override
	public FieldTargetPart getFieldTargetPart() {
		return this.getSoleTargetParameters();
	}

	/*
	 * Returns the field type shared by all target parameters; mixed types are rejected.
	 */
	public String getFieldType() {
		// An empty list reports multiple points. All entries must share the first entry's type;
		// any mismatch is logged as severe and throws RuntimeException.
		String ret = TargetParameters.TYPE_F_MULTIPLEPOINTS;
		if(this.getTargetParametersCount() > 0 ) { 
			ret = this.getTargetParameters(0).getType();
			for (TargetParameters tp : this.getTargetParameters()) {
				if (!tp.getType().equals(ret)) {
					String errmes =  "mixed field type is not supported";
					Log.logger(this).severe(errmes);
					throw new RuntimeException(errmes);
				}
			}
			return ret;
		} else {
			return ret;
		}
	}
	
	/*
	 * Returns the representative frequency of the spectral setup, or its sole
	 * frequency if none is set.
	 */
	public Frequency getRepresentativeFrequency()
	{
		SpectralSetupParameters ssp = this.getSpectralSetupParameters();
		Frequency f = ssp.gettrueRepresentativeFrequency();  
		// A null or zero representative frequency falls back to the spectral setup's sole
		// frequency. getRepresentativeFrequencyInSky applies the same fallback before shifting.
		if (f == null || f.isZero() ){ 
			f = ssp.getSoleFrequency();
		}
		return f;
}
	
	/**
	 * Returns the representative frequency, Doppler shifted by the source velocity
	 * unless the setup is single continuum sky frequency or a spectral scan.
	 * 
	 * @return Frequency -- representative Frequency in the sky
	 */
	public Frequency getRepresentativeFrequencyInSky() 
	{
		SpectralSetupParameters ssp = this.getSpectralSetupParameters();
		Frequency f = ssp.gettrueRepresentativeFrequency() ; 
		if (f == null || f.isZero() ){ 
			f = ssp.getSoleFrequency();
		}
		// Doppler shifting by the source velocity is skipped for a single continuum sky frequency,
		// for a setup derived from a spectral scan, and in spectral scan mode.
		if (! ssp.isSingleContinuumSkyFrequency() 
      			&& ! ssp.getSSPDerivedFromSpectralScanSetup()
      			&& ! ssp.isSpectralScan()   // program in spectral scan mode, the sky frequency has already been applied.
				) {
			f = f.dopplerShifted(this.getSourceVelocity());
		}
		return f;		
	}
	
	public Frequency getRepresentativeBandwidth() 
	{
		PerformanceParameters perf = this.getPerformanceParameters() ; 
		Frequency repBw = null;
		String choice = perf.getDesiredSensitivityFrequencyMeasure();
		repBw = this.getSpectralSetupParameters().getDesiredSensitivityFrequencyWidth(choice);		
		return repBw;		
	}
	
	/**
	 * Get the receiver band for the one and only SpectralSetup
	 * 
	 * @return ReceiverBand
	 */
	public ReceiverBand getReceiverBand() {
		return this.getSpectralSetupParameters().getReceiverBand();
	}

	/**
	 * Get the primary TargetParameters of the science goal, i.e. the one with
	 * index == -1. If there are no target parameters, one is created and marked
	 * as key. If none is marked as key, the first one is returned.
	 */
	public TargetParameters getKeyTargetParameters() {
        
		// Reading the key target parameters changes the list when it is empty: a new entry is
		// added and marked as key.
		if (this.getTargetParametersCount() == 0) {
			TargetParameters bo = TargetParameters.createTargetParameters();
			this.addTargetParameters(bo); //Keep around
			bo.setIndex(KEYTARGETPARAMETER);
		}
		TargetParameters[] targetParameters = this.getTargetParameters();
		
		// lastKeyTargetParameterIndex caches where the key entry was last found. The length check
		// comes first because entries may have been removed since then. The cached slot is trusted
		// only if it still holds index -1; otherwise the full scan below refreshes the cache.
		if (targetParameters.length > lastKeyTargetParameterIndex && targetParameters[lastKeyTargetParameterIndex].getIndex() == KEYTARGETPARAMETER) {
			// Key target parameters haven't changed since last time
			return targetParameters[lastKeyTargetParameterIndex];
		}
		for (int i = 0; i < targetParameters.length; i++) {
		
			if (targetParameters[i].getIndex() == KEYTARGETPARAMETER) {
				lastKeyTargetParameterIndex = i;
				return targetParameters[i];
			}
		}
                // No target parameters marked as key; fall back to the first one
                return getTargetParameters(0);  
	}

	/**
	 * Get the (zero-based) array index of the target parameters that represents the key target attached
	 * to the science goal.
	 * 
	 * @return int key target parameters index
	 * 
	 * @see getKeyTargetParameters(.) 
	 */
	public int getKeyTargetParametersPosition() {

		
		// The entry created here is marked as key by addTargetParameters, as the first one.
		if (this.getTargetParametersCount() == 0) {
			TargetParameters bo = TargetParameters.createTargetParameters();
			this.addTargetParameters(bo); //Keep around
			return 0;
		}
		int i = 0; //Index
		for (TargetParameters tp : this.getTargetParameters()) {
			if (tp.getIndex() == KEYTARGETPARAMETER) {
				return i;
			} else {
				i++;
			}
		}
		// Falls back to position 0 when no entry carries index -1, matching the fallback in
		// getKeyTargetParameters.
		return 0; 
	}
	
	/**
	 * To designate the one target parameters as the key (or primary) 
	 * target parameters. A value of -1 is assigned to its field 
	 * <tt>index</tt>, all others get zero. If this science goal has no
	 * target parameters, then one is created and added to this science
	 * goal's target parameter list. 
	 * 
	 * @param tpindex index of the TargetParameters
	 */
	synchronized public void setKeyTargetParameters(int tpindex) {
		// Every entry is reset to index 0, and only the one at tpindex gets -1, so at most one key
		// remains. A tpindex outside the list leaves none marked. When the list was empty, the
		// created entry ends up marked only if tpindex is 0.
		if (this.getTargetParametersCount() == 0) {
			TargetParameters bo = TargetParameters.createTargetParameters();
			this.addTargetParameters(bo); //Keep
			bo.setIndex(-1);
		}
		
		for (int i = 0; i < this.getTargetParametersCount(); i++) {
			this.getTargetParameters(i).setIndex(0);
			if (i == tpindex) {
				this.getTargetParameters(i).setIndex(-1);
			}
		}
	}
	
	/**
	 * Get and return the first target parameters of this science goal,
	 * creating and adding one if the list is empty.
	 * 
	 * @return TargetParamaters the TargetParameters of the Science Goal.
	 *         
	 */
	public TargetParameters getSoleTargetParameters() {
        
		// Every accessor going through here (source velocity, spatial and field target parts)
		// therefore adds an entry to an empty list.
		if (this.getTargetParametersCount() == 0) { 
			TargetParameters bo = TargetParameters.createTargetParameters();
			this.addTargetParameters(bo); //Keep
		}
		this.getTargetParametersCount();
		return this.getTargetParameters(0);
	}
	


	/**
	 * Set the one and only TargetParameters for this ScienceGoal, replacing
	 * any existing one.
	 *  
	 * @param tp TargetParameters to be set
	 * 
	 * @return TargetParamaters this is the one and only TargetParameters 
	 * for this Science Goal. 
	 */
	synchronized public TargetParameters setTargetParameters(TargetParameters tp) {
        // Only zero or one entry is supported. With one entry, the old entry is cleared and tp
        // takes its place. With more, this throws before changing anything.
        if (this.getTargetParametersCount() > 1) { //
			throw new RuntimeException("unexpected multiple TargetParameters");
		}
		if  (this.getTargetParametersCount() == 0) { // create one
			 this.addTargetParameters(tp);
		} else  { // just replace contents
			this.clearTargetParameters(); 
			this.addTargetParameters(tp);
		}
		return this.getTargetParameters(0);
	}
	
	/**
	 * @param tp
	 * @return the index of the first matching target parameters, or -1
	 */
	public int indexOf(TargetParameters tp) {
		// Uses matches() rather than identity and returns the first match.
		TargetParameters[] tpList = this.getTargetParameters();
		for (int idx = 0 ; idx < tpList.length ; idx++) {
			if (tpList[idx].matches(tp)) {
				return idx;
			}
		}
		return -1;
	}
	
	/**
	 * To get the iterator of target parameters belonging to this 
	 * science goal.
	 * 
	 * @return Iterator<TargetParameter> the iterator of target
	 *            parameters
	 */
	@Override
	public Iterator<SummaryTableRow> iterator() {
		// Iteration runs over a new list filled from the target parameters array, so later changes
		// to the list do not affect an iterator already handed out.
		ArrayList<SummaryTableRow> vector = 
			new ArrayList<SummaryTableRow>();
		
		vector.addAll(Arrays.asList(getTargetParameters()));
		return vector.iterator();
	}


	/**
	 * To return a flag to express whether this science goal 
	 * expands rows in its tree table node or not. 
	 * 
	 * @return boolean true if science goal expands rows in 
	 * its tree table node
	 */
	@Override
	public boolean expandsRow() {
		return true;
	}


	/**
	 * To get a flag informing whether the summary table is editable.
	 * 
	 * @return boolean false, the summary table is not editable
	 */
	@Override
	public boolean isSummaryTableEditable() {
		return false;
	}


	/**
	 * To get a flag informing if this science goal has control
	 * buttons in its table tree node or not. 
	 * 
	 * @return boolean false (science goal does not show 
	 * the control buttons)
	 */
	@Override
	public boolean showsControlButtons() {
		return false;
	}

	/**
	 * Handles calculations for observing time.
	 */
	private ObservingTimeCalculator timeCalculator = new ObservingTimeCalculator(this);
	private Integer clusterIndex = null;  //Might not be clustered
	private ScienceGoalType scienceGoalType = ScienceGoalType.USERDEFINED;

	/**
	 * @return the timeCalculator
	 */
	public ObservingTimeCalculator getTimeCalculator() {
		return timeCalculator;
	}

	/**
	 * Calculates the number of 12m antenna configurations for this science goal.
	 * 
	 * @throws InvalidObsProgramParametersException
	 */
	public int getNumberOf12mConfigurations() throws InvalidObsProgramParametersException {
		return timeCalculator.getNumberOfAntennaConfigurations(RequestedArray.TWELVE_M);
	}

	/**
	 * Calculates the total requested time for this science goal.
	 * 
	 * @param array -- For which array? (TWELVE_M for example)
	 * 
	 * @return Time - estimated time to observe in the current science goal for all configurations
	 *
	 * @throws InvalidObsProgramParametersException
	 *             such as unsupported value
	 */
	public Time getTotalRequestedTime(Array array)
			throws InvalidObsProgramParametersException {
		return timeCalculator.getRequestedTimeForAllConfigurations(array, true);
	}


    /**
     * Calculate the total requested time for *ALL* configurations of a SG.
     *
     * @param array -- for which array?  For example TWELVE_M or SEVEN_M
     * @param isNonOnSourceTimeToBeIncluded -- whether time other than on-source time is included
     *
     * @returns Time - estimated time to observe in the science goal for all configurations
     *
     * 
     * @throws InvalidObsProgramParametersException
     */
	public Time getTotalRequestedTime(Array array, boolean isNonOnSourceTimeToBeIncluded)
			throws InvalidObsProgramParametersException {
		return timeCalculator.getRequestedTimeForAllConfigurations(array, isNonOnSourceTimeToBeIncluded);
	}
	/**
	 * Calculates the requested time for the second (compact) 12m configuration,
	 * based on the total requested time for the 12m array.
	 * 
	 * @throws InvalidObsProgramParametersException
	 */
	public Time getTotalRequestedTimeCompact()
		throws InvalidObsProgramParametersException {
		//
		// The logic is just this: get the total for 12m-extended, then pass that along to get the compact one.
		//
    Time extended = timeCalculator.getTotalRequestedTime(Array.ARRAY_12M);
    
		// The compact time is derived from the 12m total, so it changes whenever that total does.
		return timeCalculator.getTimeForSecond12mCompactArray(extended, true, false);
	}

	/**
	 * Calculate the total onsource time for this array configuration
	 * 
	 * @param array
	 * @return Time
	 * @throws InvalidObsProgramParametersException 
	 */
	public Time getTotalOnSourceTime(Array array) 
			throws InvalidObsProgramParametersException { 
		return timeCalculator.getTotalOnSourceTime(array, true);
	}
	
	/**
	 * This calculates the theoretical overall total time for this science goal.
	 * @return Time 
	 * @throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException 
	 */
	public Time getTotalTimeForScienceGoal()
		throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
		return getTotalTimeForScienceGoal(false);
	}

	
	/**
	 * Calculate the theoretical overall time for this science goal. 
	 * 
	 * @param omitVisits
	 * @return Time estimated time to observe in the current science goal
	 * @throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException 
	 */
	public Time getTotalTimeForScienceGoal( boolean omitVisits)
		throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
		return timeCalculator.getTotalTimeForScienceGoal( Boolean.valueOf(false), Boolean.valueOf(omitVisits) , Boolean.valueOf(false), Boolean.valueOf(true)  );
	}

	public Time getTotalTimeForSGWithoutACA( boolean omitVisits) 
			throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException { 
		// Same call as getTotalTimeForScienceGoal(boolean), except that the first flag is true.
		return timeCalculator.getTotalTimeForScienceGoal(Boolean.valueOf(true), Boolean.valueOf(omitVisits) ,  Boolean.valueOf(false), Boolean.valueOf(true)  );
	}
	
	/**
	 * Returns the theoretical on-source time for the 12m array.
	 *    
	 * @return Time
	 * @throws InvalidObsProgramParametersException
	 */
	public Time getTotal12mExtendedTimeForSG() throws InvalidObsProgramParametersException { 
		return timeCalculator.getOnTheoreticalOnSourceTimeForArray(Array.ARRAY_12M);
	}
	
	/**
	 * Calculate the single point on source time.
	 *
	 * @param array
	 * @param tp
	 * @return Time
	 */
	public Time getSinglePointOnSourceTime( Array array,TargetParameters tp) 
		throws InvalidObsProgramParametersException  {
		return timeCalculator.getSinglePointOnSourceTime(array, tp, true);
	}
	
	/**
	 * Calculate the single point on source time from the SB for the sole target parameters.
	 *
	 * @param array 
	 * 
	 * @return Time
	 * @throws UnknownEntityException 
	 */	
	public Time getSinglePointOnSourceTimeFromSB( Array array) 
		throws InvalidObsProgramParametersException, UnknownEntityException  {
		TargetParameters targetParameters = this.getSoleTargetParameters() ;
		return timeCalculator.singlePointOnSourceTimeFromSB(targetParameters, array);
	}
	public Time getSinglePointOnSourceTimeFromSB(Array array ,TargetParameters tp) 
			throws InvalidObsProgramParametersException  {
		// Starts from the calculator's single point time and keeps it when the schedblock-based
		// value throws UnknownEntityException.
		Time singlePointTime = this.timeCalculator.getSinglePointOnSourceTime(array, tp, true);
		try {
			   	   singlePointTime = this.timeCalculator.singlePointOnSourceTimeFromSB(tp, array);
		} catch (UnknownEntityException e) { //Swallow
		} 
		return 		singlePointTime;
	}

	/**
	 * Calculate the sensitivity at a single point for a spectral window
	 * 
	 * @param array
	 * @param time
	 * @param tp
	 * @param window
	 * @return sensitivity
	 * @throws InvalidFrequencyException
	 * @throws SourceNeverVisibleException
	 *             if source not above horizon
	 */
	public Sensitivity getSinglePointOnSourceSensitivity(Array array,
			Time time, 
			TargetParameters tp,
			ScienceSpectralWindow window) 
	throws InvalidFrequencyException, 
	           SourceNeverVisibleException  {
		
		return timeCalculator.singlePointOnSourceSensitivity( array, time, tp, window);
	}
	
	
	/**
	 * Calculate the single point on source sensitivity
	 *
	 * @param array
	 * @param time
	 * @param tp
	 * @param frequency
	 * @param bandwidth
	 * @return sensitivity
	 * @throws InvalidFrequencyException
	 * @throws SourceNeverVisibleException
	 */
	public Sensitivity getSinglePointOnSourceSensitivity(Array array,
			Time time,	
			TargetParameters tp,
			Frequency frequency,
			Frequency bandwidth) 
	throws InvalidFrequencyException, SourceNeverVisibleException {
		
		return timeCalculator.singlePointOnSourceSensitivity( array, time, tp, frequency, bandwidth);
	}
	
	public Sensitivity getSinglePointOnSourceSensitivity(Array array,
			Frequency frequency, 
			Frequency bandwidth) 
	throws InvalidObsProgramParametersException, InvalidFrequencyException ,SourceNeverVisibleException  {
		TargetParameters tp = this.getSoleTargetParameters();
		Time time  = this.calculateSinglePointOnSourceTimeArray(array , tp );
		return timeCalculator.singlePointOnSourceSensitivity( array, time, tp, frequency, bandwidth);
	}
	
	
	/*
	 * Calculate Sensitivity from the known time for the sole target parameters
	 */
    public Sensitivity getSinglePointOnSourceSensitivity(Array array,  Time time , Frequency frequency, Frequency bandwidth )
    	throws InvalidObsProgramParametersException, InvalidFrequencyException ,SourceNeverVisibleException {
    	TargetParameters tp = this.getSoleTargetParameters();
    
    	return timeCalculator.singlePointOnSourceSensitivity( array, time, tp,frequency,bandwidth);
    } 
    
	/*
	 * Calculate Sensitivity from the total on source time for the sole target parameters
	 */
    public Sensitivity getSinglePointOnSourceSensitivity(Array array, Frequency frequency )
    	throws InvalidObsProgramParametersException, InvalidFrequencyException ,SourceNeverVisibleException {
    	Time time = this.calculateOnSourceTimeArray(array);
    	TargetParameters tp = this.getSoleTargetParameters();
    
    	return timeCalculator.singlePointOnSourceSensitivity( array, time, tp,frequency);
    } 

    public Sensitivity getSinglePointOnSourceSensitivity(Array array, Time time, TargetParameters tp, Frequency frequency)
    	throws InvalidFrequencyException, SourceNeverVisibleException {
    	return timeCalculator.singlePointOnSourceSensitivity( array, time, tp, frequency);
    }
    
    
    /**
	 * Get the peak instantaneous data rate for this science goal.
	 * 
	 * @return DataRate
	 * @throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException
	 */
	public DataRate getDataRate(Array array)
            throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException {
		return timeCalculator.getPeakDataRate(array, false);
	}

	/**
	 * Get the average data rate for this science goal.
	 * 
	 * @return DataRate
	 */
	public DataRate getAverageDataRate(Array array) {
		// A failure is logged as a warning, and an empty data rate from createDataRate is returned
		// instead of throwing.
		DataRate averageDataRate = DataRate.createDataRate();
		try {
			averageDataRate = timeCalculator.getAverageDataRate(array);
		} catch (ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException e) {
            Log.logger(ScienceGoal.class).warning("Unable to determine the average data rate " + e);
		}
		return averageDataRate;
	}
	
	/**
	 * Get the instantaneous data rates for the given array.
	 * 
	 * @return a list of DataRates
	 * @throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException
	 */
	public List<DataRate> getInstantaneousDataRates(RequestedArray array)
            throws ObservingTimeCalculator.UnableToDetermineInstantaneousDataRateException {
		return timeCalculator.getInstantaneousDataRates(array);
	}

	/**
	 * To retrieve the data storage volume of this science goal.
	 * 
	 * @return StorageVolume
	 */
	public StorageVolume getDataVolume(Array array) 
            throws InvalidObsProgramParametersException, 
                   ToBeSupportedException  {
		return timeCalculator.getDataVolume(array);
	}

	/**
	 * Retrieve the recommended water vapour column index: the highest index
	 * over all target parameters, based on the representative sky frequency
	 * and the declination of each source.
	 */
	public int getRecommendedWVCIndex() {
		int index = 0;
		Frequency repFreq = this.getRepresentativeFrequencyInSky();
		for (TargetParameters tp : this.getTargetParameters()) {
			SkyCoordinates sourceCoordinates = tp.getSourceCoordinates();
			Latitude dec = null;
			// Sources not in ICRS are converted to J2000 before their declination is read.
			if (sourceCoordinates.getSystem().equals(SkyCoordinatesData.SYSTEM_ICRS)) {
				dec = sourceCoordinates.getLatitude();
       
			} else {
                dec = sourceCoordinates.getJ2000SkyCoordinates().getLatitude();
			}
			// The highest index over all targets is kept, and with no target parameters the result
			// is 0.
			index = Math.max(
					WaterVaporColumns.wvindexSelector(repFreq, dec,  Optional.ofNullable(this.getSpectralSetupParameters().getReceiverBand())), 
					index); //get highest or worst value
		}
		return index;
	}

	@Override
	public SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument() {
		return this.getSoleTargetParameters();
	}

	@Override
	public SpectralSpec getSpectralSpec() {
		// Always null; callers must handle it.
		return null;
	}
	
	/**
	 * Returns the source velocity of the sole target parameters.
	 */
	@Override
	public Velocity getSourceVelocity() {
		// Goes through getSoleTargetParameters, so an empty list gets an entry added.
		return getSoleTargetParameters().getSourceVelocity();
	}


	/**
	 * Add a listener to respond to a change in representative frequency
	 * 
	 * @param l
	 */
	public void addRepresentativeFrequencyListener(
			RepresentativeFrequencyListener l) {
		getSpectralSetupParameters().addRepresentativeFrequencyListener(l);
	}

	public boolean removeRepresentativeFrequencyListener(
			RepresentativeFrequencyListener l) {
		return getSpectralSetupParameters().removeRepresentativeFrequencyListener(l); 
		
	}

	@Override
	public void addTargetParameters(int index, TargetParameters bo)
			throws IndexOutOfBoundsException {
		// Every added target parameters is registered as a listener and given an event at once, so
		// it starts with the current representative frequency.
		if (getTargetParametersCount() == 0) // the first one is the key target
			bo.setIndex(KEYTARGETPARAMETER);
		super.addTargetParameters(index, bo);
		addRepresentativeFrequencyListener(bo);
		bo.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(this));
	}

	@Override
	public boolean removeTargetParameters(TargetParameters bo) {
		// The listener is removed before the element, so a removed target parameters gets no
		// further frequency updates.
		removeRepresentativeFrequencyListener(bo);
		return super.removeTargetParameters(bo);
	}

	/**
	 * Moves the representative frequency listener to the new performance
	 * parameters and passes them the current representative frequency.
	 */
	@Override
	public void setPerformanceParameters(PerformanceParameters bo) {
		// The listener moves from the old performance parameters to the new one. The new one is
		// then sent the current representative frequency, so it does not wait for the next change.
		PerformanceParameters oldBo= gettruePerformanceParameters();
		removeRepresentativeFrequencyListener(oldBo);
		super.setPerformanceParameters(bo);
		addRepresentativeFrequencyListener(bo);
		// The event carries the spectral setup's own representative frequency, without the
		// sole-frequency fallback of getRepresentativeFrequency.
		Frequency authoritativeRepFreq = this.getSpectralSetupParameters().getRepresentativeFrequency();
		bo.representativeFrequencyUpdated(new RepresentativeFrequencyChangeEvent(authoritativeRepFreq));
	}

	/**
	 * This compiles the expected properties of all target parameters into
	 * a single set of 'worst case' elements.
	 *  
	 * @return the collapsed expected properties.
	 */
	public ExpectedPropertiesElements collapseExpectedProperties() {
		ExpectedPropertiesElements result = new ExpectedPropertiesElements(); 
		SpectralSetupParameters ssp = this.getSpectralSetupParameters();
		TargetParameters[] tp = this.getTargetParameters();
		// With no target parameters the result keeps its defaults: null fluxes, widths and
		// velocity, and zero factors.
		if (tp.length == 0 ) { 
			return result;
		}
		TargetParameters currentTP = tp[0];
		Velocity targetVelocity = currentTP.getSourceVelocity();
		ExpectedProperties ep = currentTP.getExpectedProperties();
		
		// These fill out the result with the values of the first target parameters
		
		result.velocity                          = targetVelocity;
		// The first target seeds every field, and the loop below only replaces values with worse
		// ones.
		result.resolvedVelocity                  = ssp.getVelocityResolutionInSky(targetVelocity) ; 
		double expectedLineWidthInKms            = ep.getExpectedLineWidth().getContentInUnits(UserFrequency.USERUNIT_KM_S); 
		result.expectedLineWidth                 = ep.getExpectedLineWidth(); 
		result.resPerLineWidth                   = numberOfResolutionsPerLinewidth(expectedLineWidthInKms, ssp, targetVelocity ); 
		result.expectedPeakLineFluxDensity       =  ep.getExpectedPeakLineFluxDensity();    // [line] flux density value
		result.expectedPeakFluxDensity           =  ep.getExpectedPeakFluxDensity();        // [continuum]
		result.desiredLinePolarizationPercentage =  MiscUtils.minClosestToZero(
				ep.getDesiredLinePolarizationPercentage(),
				ep.getDesiredLineCircularPolarizationPercentage());
		result.desiredContPolarizationPercentage =  MiscUtils.minClosestToZero(
				ep.getDesiredPolarizationPercentage(),
				ep.getDesiredCircularPolarizationPercentage());
		double expectedPeakLineFluxDensity    =  ep.getExpectedPeakLineFluxDensity().getContentInDefaultUnits();
	    // The factor is the peak line flux density in default units times the percentage, e.g. 20
	    // at 5 percent gives 100.
	    result.lowestPolLineFluxFactor           =  expectedPeakLineFluxDensity*result.desiredLinePolarizationPercentage ; 
		result.lowestPolContFluxFactor           =  expectedPeakLineFluxDensity*result.desiredContPolarizationPercentage ;
	
		PerformanceParameters pp = this.getPerformanceParameters();
		// The performance parameters' sensitivity bandwidth is the same for every target, so it is
		// read once and reused in the loop.
		UserFrequency bandwidthSensitivityUser = pp.getSensitivityFrequencyWidthAsUF();

		// The line RMS is evaluated over a third of the expected line width, e.g. 30 km/s gives 10
		// km/s. The division works on a deep copy, so the stored line width is not touched.
		result.bandwidthForLineRMS               = ep.getExpectedLineWidth().deepCopy().divide(3);
		result.aggregateBandwith                 = getAggregateBandwidthForTarget( currentTP);
		result.lineRms                           = calculateSensitivityForBandwidth(currentTP , result.bandwidthForLineRMS);
		result.sensitivityForBW                  = calculateSensitivityForBandwidth(currentTP  , result.aggregateBandwith);
		result.bandwidthRms                      = calculateSensitivityForBandwidth(currentTP  , bandwidthSensitivityUser);
		
		result.dynamicRange                      = calculateDynamicRange( expectedLineWidthInKms,                        
				                                                      bandwidthSensitivityUser,
				                                                      result.expectedPeakFluxDensity,  
				                                                      result.lineRms,
				                                                      result.bandwidthRms);
		Log.logger(this).fine("Dynamic Range : " + result.dynamicRange);
		// Targets after the first are folded in one at a time. Each pass keeps the worst value
		// seen so far rather than averaging.
		for (int idx = 1 ; idx < tp.length ; idx++)
		{
			currentTP                                = tp[idx];
			ep                                       = currentTP.getExpectedProperties();
			UserFrequency bandwidthForLineRMS        = ep.getExpectedLineWidth().deepCopy().divide(3); 
			UserSensitivity lineRms                  = calculateSensitivityForBandwidth(currentTP, bandwidthForLineRMS);         
			Frequency aggregateBandwith              = getAggregateBandwidthForTarget( currentTP);
			UserSensitivity sensitivityForBW         = calculateSensitivityForBandwidth(currentTP  , aggregateBandwith);
			UserSensitivity bandwidthRms             = calculateSensitivityForBandwidth(currentTP  , bandwidthSensitivityUser);
			Flux expectedPeakFluxDensity             =  ep.getExpectedPeakFluxDensity() ;     // [continuum]
			expectedLineWidthInKms                   = ep.getExpectedLineWidth().getContentInUnits(UserFrequency.USERUNIT_KM_S);
			double dynamicRange                      = calculateDynamicRange( expectedLineWidthInKms,                        
								                                              bandwidthSensitivityUser,
								                                              expectedPeakFluxDensity,  
								                                              lineRms,
								                                              bandwidthRms);
			Log.logger(this).fine("Current Dynamic Range : " + dynamicRange);
			if (result.dynamicRange < dynamicRange ) 
				result.dynamicRange = dynamicRange;
			
			Log.logger(this).fine("Largest Dynamic Range : " + result.dynamicRange);
			// The faintest continuum and line peak flux densities are kept, compared in default
			// units. The dynamic range above keeps the largest value instead.
			if (result.expectedPeakFluxDensity.getContentInDefaultUnits() > ep.getExpectedPeakFluxDensity().getContentInDefaultUnits() ) {
				result.expectedPeakFluxDensity  = ep.getExpectedPeakFluxDensity();
			}
			if (result.expectedPeakLineFluxDensity.getContentInDefaultUnits() > ep.getExpectedPeakLineFluxDensity().getContentInDefaultUnits() ) { 
				result.expectedPeakLineFluxDensity = ep.getExpectedPeakLineFluxDensity();
			} 
			targetVelocity          = tp[idx].getSourceVelocity();
			result.resolvedVelocity = ssp.getVelocityResolutionInSky(targetVelocity) ;
			double resPerLineWidth  = numberOfResolutionsPerLinewidth( expectedLineWidthInKms, result.resolvedVelocity);
			// The worst case is the target with the fewest resolution elements across its line,
			// and on an exact tie the narrower line wins. Example: 20 km/s over 0.5 gives 40, and
			// 12 km/s over 0.5 gives 24, so the second target replaces the line width, velocity
			// and both RMS values. When the current target does not win, only its aggregate
			// bandwidth and the matching sensitivity are taken over.
			if (result.resPerLineWidth > resPerLineWidth 
					|| (result.resPerLineWidth == resPerLineWidth && expectedLineWidthInKms <  result.expectedLineWidth.getContentInUnits(UserFrequency.USERUNIT_KM_S))) 
			{
				result.expectedLineWidth           = ep.getExpectedLineWidth(); 
				result.resPerLineWidth             = resPerLineWidth;
				result.velocity                    = targetVelocity;
				result.lineRms                     = lineRms;
				result.bandwidthForLineRMS         = bandwidthForLineRMS; 
				result.bandwidthRms                = bandwidthRms;
			} else {
	         result.sensitivityForBW                  = sensitivityForBW;
	         result.aggregateBandwith                 = aggregateBandwith;			
			}
			
			// The linear and circular percentages are reduced to one value with
			// MiscUtils.minClosestToZero, as for the first target. A stored factor of 0 means
			// nothing has been recorded yet, so the first nonzero percentage is taken. After that,
			// only a smaller product of flux and percentage replaces the stored one.
			double lowestLinePolarizationPercentage        =   MiscUtils.minClosestToZero(
					ep.getDesiredLinePolarizationPercentage(),
					ep.getDesiredLineCircularPolarizationPercentage());
			double lowestContinuumPolarizationPercentage   =   MiscUtils.minClosestToZero(
					ep.getDesiredPolarizationPercentage(),
					ep.getDesiredCircularPolarizationPercentage());
			
			// zero means no polarization percentage was given
			if ( lowestLinePolarizationPercentage != 0  && 
					( result.lowestPolLineFluxFactor == 0 || result.lowestPolLineFluxFactor > expectedPeakLineFluxDensity * lowestLinePolarizationPercentage) ) { 
				 result.desiredLinePolarizationPercentage  = lowestLinePolarizationPercentage; 
				 result.lowestPolLineFluxFactor        =  expectedPeakLineFluxDensity*result.desiredLinePolarizationPercentage; 
			}
			if ( lowestContinuumPolarizationPercentage != 0  && 
					( result.lowestPolContFluxFactor == 0 ||  result.lowestPolContFluxFactor > expectedPeakLineFluxDensity * lowestContinuumPolarizationPercentage )) 
			{
				 result.desiredContPolarizationPercentage = lowestContinuumPolarizationPercentage; 
				 result.lowestPolContFluxFactor = expectedPeakLineFluxDensity*result.desiredContPolarizationPercentage;
			}
		} // End for 
		return result;
	}
	
	private double calculateDynamicRange( 
			double  expectedLineWidthInKms, 
			UserFrequency bandwidthSensitivityUser,
			Flux  expectedPeakFluxDensity, 
			UserSensitivity  lineRms,
			UserSensitivity bandwidthRms) {
		SpectralSetupParameters ssp = this.getSpectralSetupParameters();
		
		double bandwidthSensitivityInKMS = bandwidthSensitivityUser.getContentInUnits(UserFrequency.USERUNIT_KM_S);
		// The bandwidth RMS is used when the setup is not single continuum and the sensitivity
		// bandwidth is no more than twice the line width. Otherwise the line RMS, taken over a
		// third of the line width, is used. Example: a 10 km/s line with a 15 km/s bandwidth gives
		// 15 <= 20, so a 50 mJy peak over a 0.5 mJy bandwidth RMS gives 100. Both values are in
		// mJy, so the ratio has no unit.
		if (!ssp.isSingleContinuum() && !(bandwidthSensitivityInKMS > 2 * expectedLineWidthInKms) ) {
		    Log.logger(this).fine("using calculated RMS of " + bandwidthRms.getContentInUnits(Sensitivity.UNIT_MJY) );
			return expectedPeakFluxDensity.getContentInUnits( Sensitivity.UNIT_MJY) /
			                   bandwidthRms.getContentInUnits(Sensitivity.UNIT_MJY);
		} else {
    		return expectedPeakFluxDensity.getContentInUnits( Sensitivity.UNIT_MJY) /
                   lineRms.getContentInUnits( Sensitivity.UNIT_MJY);
		} 
	}
	
	/**
	 * Divides the line width by the velocity resolution, e.g. 20 / 0.5 = 40. A resolution of
	 * exactly zero yields 0 instead of an infinite or NaN ratio.
	 */
	private double numberOfResolutionsPerLinewidth(double  linewidth,   double resolvedVelocity) { 	
		Double  resolutionsPerFWHM = null;
		if (resolvedVelocity != 0.0) { 
			resolutionsPerFWHM =  linewidth /resolvedVelocity;
		}
		Log.logger(this).finest("sum = linewidth " + linewidth 
				    + " / resolution  :" + resolvedVelocity);
		return resolutionsPerFWHM == null ? 0.0 : resolutionsPerFWHM;
	}
	
	public    Time calculateSinglePointOnSourceTimeArray(Array array,TargetParameters tp) 
	throws InvalidObsProgramParametersException {
		Time  totalTime = Time.createTime();
		totalTime = getSinglePointOnSourceTime( array , tp);
		// The result is converted to hours before returning; calculateOnSourceTimeArray does the
		// same.
		totalTime.convertToUnit(Time.UNIT_H);
		return totalTime;
     }
	public    Time calculateOnSourceTimeArray(Array array) 
	throws InvalidObsProgramParametersException {
     Time  totalTime = Time.createTime();
     totalTime = getTotalOnSourceTime( array );
     totalTime.convertToUnit(Time.UNIT_H);
     return totalTime;
    }
	
	/**
	 * Returns the largest expected peak continuum flux density of all the
	 * target parameters, or an empty Flux if there are none.
	 * 
	 * @return maximum continuum flux
	 */
	public Flux getMaxContinuumFlux() {
		List<Flux> contFluxList = new ArrayList<Flux>();

		for (TargetParameters tp : this.getTargetParameters()) {
			ExpectedProperties ep = tp.getExpectedProperties();
			contFluxList.add(ep.getExpectedPeakFluxDensity());
			
		}

		// With no target parameters, an empty Flux from createFlux is returned instead of indexing
		// an empty list. After sorting with VupComparator, the last element is returned.
		if (contFluxList.size() == 0) {
			return Flux.createFlux();
		}

		Comparator<Flux> fluxcomp = new VupComparator<Flux>();
		Collections.sort(contFluxList, fluxcomp);

		return contFluxList.get(contFluxList.size() - 1);
	}

	@Override
	synchronized public void setSpectralSetupParameters(SpectralSetupParameters spectralSpec) {
		SpectralSetupParameters oldBO = this.gettrueSpectralSetupParameters();
		// Listeners are detached from the old spectral setup before it is replaced, so the old
		// setup no longer notifies this goal's children. A null old setup means nothing was
		// attached yet.
		if (oldBO != null){  // otherwise may be New
			this.removeRepresentativeFrequencyListener(this.getPerformanceParameters());
			for (TargetParameters tp : this.getTargetParameters()){
				this.removeRepresentativeFrequencyListener(tp);
				this.removeRepresentativeFrequencyListener(tp.getExpectedProperties());
				for(Field f : tp.getField()){
					if (f instanceof RepresentativeFrequencyListener){ //Might have future non-repr freq field elems. 
						this.removeRepresentativeFrequencyListener((RepresentativeFrequencyListener)f);
					}
				}
			}
		}
		
		super.setSpectralSetupParameters(spectralSpec);
		// With a null setup the listeners stay detached and nothing is re-registered.
		if (spectralSpec == null) {
			return;
		}
		// Re-registers on the new setup the same set of listeners that was just removed.
		this.updateLocalReference();
		Frequency currentFrequency = spectralSpec.getRepresentativeFrequency();
	    spectralSpec.getRepresentativeFrequency().setContentAndUnit(currentFrequency);
	    

	}
	
	/**
	 * Get the overhead time for the specified value combination
	 * 
	 * @param overheadsToCalculate
	 * @param array
	 * @param targetParameters
	 * @param calculateForSingleVisit
	 * @return Time
	 * @throws InvalidObsProgramParametersException 
	 */
	public Time getOverheadTimes ( EnumSet<ObservingTimeCalculator.Overheads> overheadsToCalculate,  
			Array array,  TargetParameters targetParameters, boolean calculateForSingleVisit) 
			throws InvalidObsProgramParametersException {
		return timeCalculator.getOverheadTimes (calculateForSingleVisit, overheadsToCalculate, array, targetParameters);
	}
	/**
	 * <p>
	 * Returns the number of resolutions per linewidth.
	 * 
	 * @param lineWidth
	 *            expected line width
	 * @param ssp
	 *            spectral set up parameters for this SG
	 * @param velo
	 *            source velocity
	 * @return the number of resolutions in each line width 
	 *
	 */
	private double numberOfResolutionsPerLinewidth(double lineWidth, SpectralSetupParameters ssp, Velocity velo) { 	
		// Same ratio as the other overload, but here the resolution is computed from the spectral
		// setup for the given source velocity.
		Double  resolutionsPerFWHM = null;
		double      resolution     = ssp.getVelocityResolutionInSky(velo); 	
		if (resolution != 0.0) { 
			resolutionsPerFWHM =  lineWidth / resolution;
		}
		Log.logger(this).finest("sum = linewidth " + lineWidth 
				    + " / resolution  :" + resolution);
		return resolutionsPerFWHM == null ? 0.0 : resolutionsPerFWHM;
	}
	
	public Integer getNumberOf12MAntennaConfigurations() throws InvalidObsProgramParametersException {
		PerformanceParameters pp = this.getPerformanceParameters();
		Frequency  skyRF =  this.getRepresentativeFrequencyInSky();
        Configuration bestArrayConfiguration = null;
		Integer  noOfAntennaConfigurations = 0;
		// VLBI proposals, and goals whose proposal cannot be resolved, always count one
		// configuration.
		try { if (this.getObsProposal().isVLBI() == true ) {
			    return 1;
		  }
		} catch ( UnknownEntityException e) { return 1;}
         
		try { bestArrayConfiguration = Configuration.getBestConfiguration(
				pp.getDesiredAngularResolution(), skyRF, RequestedArray.TWELVE_M, this);
		} catch (InvalidConfigurationParametersException e) {
			String msg = "Cannot establish the best array configuration for a desired angular resolution of " +
				       pp.getDesiredAngularResolution() + " with a rep. freq of " + skyRF;
			Log.logger(this).severe(msg);
			throw new InvalidObsProgramParametersException(msg) ;
		}
		
		// The best configuration counts as one. A second, compact one is added only if it is
		// needed and can actually be designated, so the result is 1 or 2.
		noOfAntennaConfigurations+=1;
		if (Configuration.getIsSecondConfigurationRequired(bestArrayConfiguration, pp.getDesiredLargestScale(), skyRF, this) == true){ 
			//A second 12m array config. may be needed
			try {
				Configuration.getSecondCompactConfiguration(bestArrayConfiguration);
				noOfAntennaConfigurations += 1; //... it can be designated, the count therefore increases.
			} catch (InvalidConfigurationParametersException e) {
				//... the second config. itself cannot be designated
			} 
		} 
		return noOfAntennaConfigurations; // 1 ...or 2
	}

	/**
	 * Given a sourcename (unique), returns back the TargetParameters that
	 * correspond to that source.
	 * 
	 * @throws UnableToFindTargetParametersException
	 */
	public TargetParameters getTargetParameters(String sourceName)
			throws UnableToFindTargetParametersException {
		if(sourceName == null){
			throw new NullPointerException("Illegal argument. The argument cannot be null: sourceName");
		}
		// Returns the first entry whose source name matches exactly. A null name is rejected above
		// with NullPointerException, and an unmatched name raises the checked exception below.
		for (TargetParameters tp : this.getTargetParameters()){
				if (tp.getSourceName().equals(sourceName)){
					return tp;
				}
		}
		throw new UnableToFindTargetParametersException (
				"Target parameters for source " + sourceName + " not found ");
	}
	
	/** 
	 * @return true if this science goal is defined for solar observations
	 * @throws UnknownEntityException 
	 */
	public boolean isSolarScienceGoal() throws UnknownEntityException {
		return getScienceGoalMode().equals(ScienceGoalMode.SOLAR);
	}
	
	/**
	 * @return true if the science goal is designed as stand-alone ACA.
	 */
	public boolean isStandAloneACA() {
		ScienceGoalMode scienceGoalMode = null;
		try {
			scienceGoalMode = getScienceGoalMode();
		} catch (UnknownEntityException e) {
			// The checked UnknownEntityException becomes a RuntimeException. Callers such as
			// calculateSensitivityForBandwidth therefore see an unchecked failure that their catch
			// does not cover.
			throw new RuntimeException("Unable to determine if the ACA is in standalone mode");
		}
		return scienceGoalMode.equals(ScienceGoalMode.STANDALONEACA);
	}

	
	public ScienceGoalMode getScienceGoalMode() throws UnknownEntityException {
		ObsProposal obsProposal = this.getObsProposal();
		// Proposal type "V" always yields STANDARD, ahead of the solar and stand-alone ACA checks.
		if (obsProposal != null && obsProposal.getProposalTypeCode().equals("V")) {
			return ScienceGoalMode.STANDARD;
		}
		
		if (obsProposal != null && (!obsProposal.getProposalTypeCode().equals("T")   && !obsProposal.getProposalTypeCode().equals("V") )) {
			for (TargetParameters tp : this.getTargetParameters()){
				// One non-sidereal target whose solar system object is the Sun is enough to make
				// the goal solar.
				if (tp.getNonSiderealMotion() && tp.getSolarSystemObject() == TargetParameters.SOLARSYSTEMOBJECT_SUN){
					return ScienceGoalMode.SOLAR;
				}
			}
		}
		// Also reached when the proposal is null; only the angular resolution mode then decides
		// between stand-alone ACA and standard.
		if (this.getPerformanceParameters().isAngularResolutionModeSACA()) {
			return ScienceGoalMode.STANDALONEACA;
		} else {
			return ScienceGoalMode.STANDARD;
		}
	}
	
	

    /**
     * Creates a list of sources J2K field centres for sidereal targets
     * 
     * @return A list of SourcePoints for all sidereal sources
     */
    public List<SourcePoint> getAllSiderealSourceFieldCentres() {
        List<SourcePoint> sourcePoints = new ArrayList<SourcePoint>();
        
        for (TargetParameters tp : this.getTargetParameters()) {
            SkyCoordinates fieldCentre = tp.getSourceCoordinates().getJ2000SkyCoordinates();
                 // Non-sidereal targets are left out, so the list can be shorter than the target
                 // parameters, or empty.
                 if(!tp.getNonSiderealMotion()){
                    SkyPoint thisPoint = fieldCentre.getAbsoluteSkyPointInICRSDeg();
                    sourcePoints.add(new SourcePoint(tp,thisPoint));
                }
            }

        return sourcePoints;
        
    }

	/**
	 * A science goal without a real parent reports obsProposalParent instead, e.g. a copy made by
	 * deepCopy. This makes isPhase1ScienceGoal true for such copies.
	 */
	@Override
	public BusinessObject getParent() {
		BusinessObject parent = super.getParent(); 
		if (parent == null) {
			parent = this.obsProposalParent;
		}
		return parent;
	}
	//Simple Java accessor
	public ObsProposal getObsProposalParent() { 
		return this.obsProposalParent;
	}

	public void setObsProposalParent(ObsProposal obsProposalParent) {
		this.obsProposalParent = obsProposalParent;
	}

	public ScienceGoal getParentScienceGoal() {
		return parentScienceGoal;
	}

	public void setParentScienceGoal(ScienceGoal parentScienceGoal) {
		this.parentScienceGoal = parentScienceGoal;
	}

	public void setClusterIndex(int clusterIndex) {
		this.clusterIndex = clusterIndex;
	}

	public int getClusterIndex () throws NotClusteredScienceGoalException { 
		// Null means setClusterIndex was never called.
		if (clusterIndex == null){
			throw new NotClusteredScienceGoalException();
		}  else return clusterIndex;
	}
	
	/***
	 * @return the science goal type
	 */
	public ScienceGoalType getScienceGoalType() {
		return scienceGoalType;
	}

	public synchronized void setScienceGoalType(ScienceGoalType scienceGoalType) {
		this.scienceGoalType = scienceGoalType;
	}

	public void determineACAScheduling() {
	    determineACAScheduling(this);
	}

	   /**
	     * Determine if the project requires an ACA observation and if a TP observation is needed
	     *
	     * @return true if the useACA or useTP flags were changed
	     */
	    public static boolean determineACAScheduling(ScienceGoal scienceGoal) {
	    
	        // A null science goal, null performance parameters or a null proposal return false
	        // without touching the flags.
	        if (scienceGoal == null) {
	            // if the SG is null, then we cannot determine ACA scheduling
	            return false;
	        }
	    
	        // SG is NOT null, get the Performance Parameters object
	        PerformanceParameters pp = scienceGoal.getPerformanceParameters();
	        if (pp == null) {
	            // if Performance Parameters is null, then we cannot determine ACA
	            // scheduling
	            return false;
	        }
	    
	        // Performance parameters are NOT null, go ahead and do the heuristic
	    
	        boolean useACA = true;
	        boolean useTP  = false;
	    
	        SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
	    
	        // A failure to resolve the proposal while checking for solar or VLBI is only logged.
	        // The goal is then treated as not solar or not VLBI.
	        boolean isSolar = false;
	        try {
	            isSolar = scienceGoal.isSolarScienceGoal();
	        } catch (UnknownEntityException e) {
	        	Log.logger(SfiControlParameterModel.class).warning("Unable to determine if science goal is solar : " + e.getMessage());
	        }
	    
	        boolean isVLBI = false;
	        try {
	            ObsProposal obsProposal = scienceGoal.getObsProposal();
	            if (obsProposal == null) {
	                // if the ObsProposal is null, we cannot
	                // determine ACA scheduling
	                return false;
	            }
	            isVLBI = obsProposal.isVLBI();
	        } catch (UnknownEntityException e) {
	            Log.logger(SfiControlParameterModel.class).warning("Unable to determine if project is VLBI: " + e.getMessage());
	        }
	    
	        // VLBI is checked before solar, so a solar VLBI goal gets neither ACA nor TP. Solar
	        // goals otherwise always get both and skip the heuristics below.
	        if (isVLBI) {
	            Log.logger(SfiControlParameterModel.class).fine("ACA is not scheduled for VLBI");
	            useACA = false;
	            useTP  = false;
	        } else if (isSolar) {
	            Log.logger(SfiControlParameterModel.class).fine("ACA is scheduled for solar");
	            useACA = true;
	            useTP  = true;
	        } else {
	    
	            // Each rule below can only turn ACA off. The estimator runs only while ACA is
	            // still on and the goal is not stand-alone ACA; stand-alone ACA goals keep ACA on.
	            if (ssp.isSpectralScan()) {
	                useACA = false;
	            }
	    
	            // no ACA for full polarization unless the OT is configured as CSVALMA
	            if (ssp.isFullPolarisation() && !Telescope.isOTConfiguredAs(Telescope.CSVALMA)) {
	                useACA = false;
	            }
	    
	            if (!scienceGoal.isStandAloneACA() && useACA) {
	                ACANecessityEstimator acaNecessityEstimator = new ACANecessityEstimator(pp.getDesiredLargestScale(), pp.getDesiredAngularResolution(), pp.getRepresentativeFrequencyWithSkyOffset());
	                useACA = acaNecessityEstimator.acaNecessity(scienceGoal);
	            }

	            // TP is only ever considered when ACA is used.
	            if (useACA) {
	                useTP = SchedBlockExpert.determineIfTPArrayIsToBeUsed(useACA, scienceGoal);
	            }
	        }
	        // The change is measured against the flags before they are overwritten.
	        boolean changed = pp.getUseACA() != useACA || pp.getUseTP() != useTP;
	        // Set the useAca and useTP flags
	        pp.setUseACA(useACA);
	        pp.setUseTP(useTP);

	        Log.logger(SfiControlParameterModel.class).finer("ACA 7m: " + useACA + " ACA TP : " + useTP);

	        return changed;
	    }
	    
	    /**
		 * @return the lo1Tunings
		 */
		public synchronized Optional<Collection<MinTuningsCalculator.TuningResult>> getLo1Tunings() {
			return lo1Tunings;
		}

		/**
		 * @param lo1Tunings the lo1Tunings to set
		 */
		public synchronized void setLo1Tunings(Optional<Collection<MinTuningsCalculator.TuningResult>> lo1Tunings) {
			this.lo1Tunings = lo1Tunings;
		}
		
		/**
		 * Clear the lo1Tunings field.
		 */
		public synchronized void clearLo1Tunings() {
			this.lo1Tunings = Optional.empty();
		}
		
		/*
		 * Calculate the RMS for the bandwidth provided.
		 * 
		 * @param bandwidth width to be used in calculation, may be null
		 */
		private UserSensitivity calculateSensitivityForBandwidth(TargetParameters targetParameters , Frequency bandwidth) {
			String  logNote = "Incomplete info for calculating sensitivity : " ;
			Sensitivity lineSensitivity = Sensitivity.createSensitivity();
			SpectralSetupParameters ssp                    = this.getSpectralSetupParameters();
			Frequency representativeFrequency              = ssp.getRepresentativeFrequencyWithSkyOffset().deepCopy();
	    	try { 
				// Sensitivity is computed for the 7m array for stand-alone ACA goals, and for the
				// 12m array otherwise.
				Array arrayToUse = this.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M;
	    		Time  ost = timeCalculator.singlePointOnSourceTimeFromSB( targetParameters, arrayToUse);
	    		Log.logger(this).fine("On source time is :" + ost);
	        	if (bandwidth != null) { 
	        		// The bandwidth is scaled by the setup's polarization factor before the
	        		// sensitivity call. A null bandwidth uses the calculator overload without one.
	        		Frequency bandwidthForSensitivityCalc = bandwidth.multiply(ssp.getPolarizationFactor());
	        		lineSensitivity = timeCalculator.singlePointOnSourceSensitivity( arrayToUse ,
		        			ost,targetParameters, representativeFrequency,bandwidthForSensitivityCalc);		        		
	    		} else {
	    			lineSensitivity = timeCalculator.singlePointOnSourceSensitivity( arrayToUse ,
				        			ost,targetParameters, representativeFrequency);
	    		}
	    		Log.logger(this).fine("lineSensitivity :" +lineSensitivity);
			} catch (InvalidObsProgramParametersException | NoSuchElementException |
					 InvalidFrequencyException | SourceNeverVisibleException | UnknownEntityException e) {   
				// On any of these failures, lineSensitivity stays the empty value from
				// createSensitivity and the returned RMS is built from it. The failure is logged
				// only at finest level.
				Log.logger(this).finest(logNote + e.getMessage());
			}  

			PerformanceParameters pp = this.getPerformanceParameters();
			UserSensitivity thisRms = UserSensitivity.createUserSensitivity();
			thisRms.setBeamsize(pp.getDesiredAngularResolution());
			thisRms.setContentAndUnit(lineSensitivity);
			thisRms.convertToUnit(thisRms.getFriendlyUnit());
			thisRms.setObservingFrequency(representativeFrequency);
			Log.logger(this).fine("thisRms :" +thisRms);

			return thisRms;
		}
		
	    Frequency getAggregateBandwidthForTarget(TargetParameters tp) {
			SpectralSetupParameters ssp = this.getSpectralSetupParameters();
			String  logNote = "Incomplete info for calculating aggregate bandwidth : ";
			// Starts from the non-overlapping bandwidth, which is kept if the scan tunings or the
			// solution lookup fail. Spectral scans use the width of the achieved scan range; other
			// setups use the desired aggregate-bandwidth width.
			Frequency aggregateBandwidth = NonOverlappingBandwidthCalculator.getCalculator(ssp, tp).calculate(); // bandwidth with possibly overlapping SPWs taken one time  	
			try { 
				if (ssp.isSpectralScan()) {
					SpectralScan scan =ssp.getSpectralScan();
					SpectralScan.SpectralScanTunings tunings =scan.getTunings();
		      		FrequencyRange range = tunings.getAchievedScanRange();
		      		aggregateBandwidth = range.range();
				} else {
					aggregateBandwidth = ssp.getDesiredSensitivityFrequencyWidth(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH);
				}
			} catch (  UnableToFindSolutionException e) {
			    Log.logger(this).finest(logNote + e.getMessage());
			} catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {  
			    Log.logger(this).finest(logNote + e.getMessage());
			} 
			return  aggregateBandwidth;
		}

}
