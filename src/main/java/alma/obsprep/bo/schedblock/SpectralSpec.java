/*
 * Models one spectral setup: a frequency setup whose baseband specifications are paired, index for
 * index, with the baseband configs of an optional correlator configuration or a square-law setup.
 * Baseband adds, removes and clears change both sides together, and lookups go to the correlator
 * configuration when one exists, else to the frequency setup. Setting a correlator configuration
 * or receiving a data-rate event is passed on to registered listeners unless notification is
 * suspended. Derived values (intermediate frequency, baseband centre, extreme spectral window
 * frequency) are computed from the receiver band and window centres. The Doppler-target searches
 * walk up the parent chain to the first ObsUnitSet that has a generating science goal.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BOWithSpecificName;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.BaseBandHolder;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.data.ACACorrelatorConfigurationData;
import alma.obsprep.bo.schedblock.data.SpectralSpecData;
import alma.obsprep.ot.editors.misc.SpectralSpecSummaryTableColumns;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class SpectralSpec extends SpectralSpecData implements SpectralSpecDocument, BOWithSpecificName,DataRateNode {
	
	/**
	 * Sideband choice; size() returns 2, which equals the number of constants, so it stays correct
	 * only while USB and LSB are the only values.
	 */
	public enum SideBand { USB, LSB;
	
		public static int size() {
			return 2;
		}
		
		public boolean isUpper() {
			if ( this == USB )
				return true;
			else
				return false;
		}

		public boolean isLower() { 
			if ( this == LSB )
				return true;
			else
				return false;
		}

	}

	/**
	 * Upper bound on basebands; addNewBaseBand accepts indices 0 to 3 only.
	 */
	private static final int MAX_BASE_BAND = 4;
	
	/**
	 * Shared constant: the bandwidth a window must have for isPureTDM, and the offset subtracted
	 * from window centres in getFilteredSpectralWindow.
	 */
	private static final Frequency TWO_GHZ = Frequency.createFrequencyGHZ(2);
	
	/**
	 * Adaptor bound to this spec; calculateCorrelatorSetup drives it and getFeedbackInfo reads its
	 * feedback afterwards.
	 */
	private LOsolutionsAdaptor configurator;

	private Velocity sourceVelocity;

	/**
	 * When true, dataRateChanged drops events instead of queueing them, so reactivating does not
	 * replay missed changes.
	 */
	private boolean suspendDataChangeNotifier;

	private ArrayList<DataRateChangeListener> dataRateChangeListeners;

	/**
	 * Owned list; setOverlayLines refills it in place, so views returned earlier by
	 * getOverlayLines see the new contents.
	 */
	private final List<SpectralLine> overlayLines = new ArrayList<SpectralLine>();
	
	public SpectralSpec(SpectralSpecT castorObject) {
		super(castorObject);
		configurator = new LOsolutionsAdaptor(this);
		suspendDataChangeNotifier = false;
		dataRateChangeListeners = new ArrayList<DataRateChangeListener>();
		// summaryTableColumns is an inherited field; it gets this spec so the columns can read its
		// values.
		summaryTableColumns = new SpectralSpecSummaryTableColumns(this);		
	}
	
	@Override
	public SpectralSpec getSpectralSpec() {
		return this;
	}
	
	@Override
	public void initAsNew() {
		// The receiver and switching defaults are set after the superclass's own initialisation,
		// so they override anything it sets.
		super.initAsNew();
		setReceiverType(RECEIVERTYPE_TSB);
		setSwitchingType(SWITCHINGTYPE_NO_SWITCHING);
	}



	/**
	 * Overridden to make sure the copied frequency setup/correlator configuration are still linked
	 */
	@Override
	protected void initAttribsAndPartsFrom( IBusinessObject original, Copier copier ) throws CopyException { 
		// The superclass copy can leave the copied baseband configs pointing at the original's
		// BaseBandSpecification objects; the loop below re-points them at the copy's own ones.
		super.initAttribsAndPartsFrom(original, copier);	

		// Assumes the copy already has a correlator configuration and frequency setup whenever the
		// original does, since the superclass step has copied them.
		SpectralSpec that = (SpectralSpec)original;
		AbstractCorrelatorConfiguration cc_that = that.gettrueAbstractCorrelatorConfiguration();
		AbstractCorrelatorConfiguration cc_this = this.gettrueAbstractCorrelatorConfiguration();
		if ( cc_that != null ) {
			FrequencySetup frqs_that = that.gettrueFrequencySetup();
			FrequencySetup frqs_this = this.gettrueFrequencySetup();
			if ( frqs_that != null ) {
				BaseBandSpecification[] bbsarr_that = frqs_that.getBaseBandSpecification();
				BaseBandSpecification[] bbsarr_this = frqs_this.getBaseBandSpecification();
				// For each original config, find the position of its specification in the original
				// array by identity, then link the config at the same index in the copy to the
				// specification at that position in the copy; a config whose specification is not
				// found keeps its current link.
				for( int ic=0; ic<cc_that.getBaseBandConfigCount(); ic++ ) {
					AbstractBaseBandConfig bbc_that = cc_that.getBaseBandConfig(ic);
					BaseBandSpecification bbs_that = bbc_that.getBaseBandSpecification();
					for( int is=0; is < bbsarr_this.length; is++ ) {
						if ( bbs_that == bbsarr_that[is] ) {
							BaseBandSpecification bbs_this = bbsarr_this[is];
							cc_this.getBaseBandConfig(ic).setBaseBandSpecification(bbs_this);
							break;
						}
					}
				}
			}
		}
	}
	public void setSourceVelocity(Velocity sourceVelocity) {
		this.sourceVelocity = sourceVelocity;
		
	}
	
	public Velocity getSourceVelocity() {
		// Created on first read and kept, so this getter never returns null and later calls return
		// the same object.
		if (sourceVelocity == null) 
			sourceVelocity = Velocity.createVelocity();
		
		return sourceVelocity;
	}
	
	public SchedBlock getSchedBlock() {
		SchedBlock sb = (SchedBlock) getParent();
		return (sb == null ? null : sb);
	}


	@Override
	public String toTreeString(int phase, boolean userView, boolean expanded) {
		StringBuffer b = new StringBuffer();
		b.append(getNameOrDefault());
		if (isACASpectralSpec()) {
			b.append ("[ACA SB]");
		} else if(isBLSpectralSpec()) {
			b.append ("[12m Array SB]");
		}
		b.append(" (");
		int c = getBaseBandCount();
		if (c == 1) {
			b.append("1 BBC");
		} else {
			b.append(c);
			b.append(" BBCs");			
		}
		b.append(")");
		return b.toString();
	}

	public boolean isACASpectralSpec() {
		AbstractCorrelatorConfiguration cc = getAbstractCorrelatorConfiguration();
		if (cc != null && cc.getCorrelatorType() == CorrelatorType.ACA) {
			return true;
		}
		return false;
	}

	public boolean isBLSpectralSpec() {
		AbstractCorrelatorConfiguration cc = getAbstractCorrelatorConfiguration();
		if (cc != null && cc.getCorrelatorType() == CorrelatorType.BL) {
			return true;
		}
		return false;
	}

	/**
	 * True only if every baseband config has exactly one spectral window whose effective bandwidth
	 * equals 2 GHz; with no baseband configs the loop does not run and the result is true.
	 */
	public boolean isPureTDM() {
		for (AbstractBaseBandConfig bb: this.getBaseBandConfig()) {
			if (1 != bb.getSpectralWindowCount()) {
				// Cannot be TDM: BB needs exactly one SW
				return false;
			}
			for (SpectralWindowI window : bb.getSpectralWindow()) {			    
				if (!TWO_GHZ.isEqual(window.getEffectiveBandwidth())) {
					// Cannot be TDM: spectral window needs two GHz bandwidth
					return false;
				}
			}
		}
		return true;
	}


	@Override
	public boolean isSpatial() {
		return false;
	}


	public ReceiverBand getReceiverBand() {
		String name = getFrequencySetup().getReceiverBand();
		return ReceiverBand.getReceiverBand(name);
	}
	public Frequency getLO1Frequency() {
		return getFrequencySetup().getLO1Frequency();
	}
	public void setLO1Frequency(Frequency newValue) {
		getFrequencySetup().setLO1Frequency(newValue);
	}
	/**
	 * Takes the middle M of the receiver band's IF range and moves 2 GHz down for LSB or up
	 * otherwise, then returns the middle of a bandpass-wide range on the inner side. For example,
	 * with an IF range of 4 to 8 GHz and a bandpass of 2 GHz, M is 6; LSB gives 4 to 6 and returns
	 * 5, USB gives 6 to 8 and returns 7.
	 */
	public double calculateIntermediateFrequency() {
		FrequencySetup fs = getFrequencySetup();
		ReceiverBand receiverBand = ReceiverBand.getReceiverBand(fs.getReceiverBand());
		Range intermediate = new Range(receiverBand.getIFMin(), receiverBand.getIFMax());
		double bandpass = BaseBandSpecification.basebandWidth.getContentInGHz();
		if (isLSB()) {
			intermediate = new Range(intermediate.mid() - 2.0, intermediate.mid() - 2.0 + bandpass);
		} else {
			intermediate = new Range(intermediate.mid() + 2.0 - bandpass, intermediate.mid() + 2.0);
		}
		return intermediate.mid();
	}
	public int getBaseBandConfigCount() {
		return getBaseBandCount();
	}
	public Frequency getAdjustedLO2Frequency(int bbcIndex) {
		BaseBandSpecification bbs = getBaseBandSpecification(bbcIndex);
		return bbs.getLO2Frequency();
	}
	/**
	 * Returns the middle of a bandpass-wide range ending at 4 GHz, that is 4 minus half the
	 * bandpass; a 2 GHz bandpass gives 3.
	 */
	public double calculateBaseband() {
		double bandpass = BaseBandSpecification.basebandWidth.getContentInGHz();
		Range baseband = new Range(4.0-bandpass, 4.0);
		return baseband.mid();
	}

	public boolean calculateCorrelatorSetup(Velocity v) {
		return calculateCorrelatorSetup(v, false);
	}

	/**
	 * Uses the frequency setup's sideband preferences; the adaptor's result is returned as is.
	 */
	public boolean calculateCorrelatorSetup(Velocity v, boolean showsWarningDialog) {
		FrequencySetup fs = getFrequencySetup();
		return configurator.calculate(v, fs.getSideBandPreferences(), showsWarningDialog);
	}
	public ObservingToolGui.FeedbackInfo getFeedbackInfo() {
		return configurator.getFeedbackInfo();
	}
	/**
	 * Lower sideband is chosen when the rest frequency lies below the middle of the receiver
	 * band's RF range; a frequency exactly at the middle counts as upper.
	 */
	public boolean isLSB() {
		FrequencySetup fs = getFrequencySetup();
		ReceiverBand receiverBand = ReceiverBand.getReceiverBand(fs.getReceiverBand());
		double fSky = fs.getRestFrequency().getContentInGHz();
		Range band = new Range(receiverBand.getRFMin(), receiverBand.getRFMax());
		if ( fSky < band.mid() ) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The three factories below start from createSpectralSpec and attach exactly one kind of
	 * backend before returning.
	 */
	public static SpectralSpec createSpectralSpecWithBLCorrelatorConfiguration() {
		SpectralSpec ss = SpectralSpec.createSpectralSpec();
		AbstractCorrelatorConfiguration corrConfig = BLCorrelatorConfiguration.createBLCorrelatorConfiguration();
		ss.setCorrelatorConfiguration(corrConfig);
		return ss;
	}
	public static SpectralSpec createSpectralSpecWithACACorrelatorConfiguration() {
		SpectralSpec ss = SpectralSpec.createSpectralSpec();
		AbstractCorrelatorConfiguration corrConfig = ACACorrelatorConfiguration.createACACorrelatorConfiguration();
		ss.setCorrelatorConfiguration(corrConfig);
		return ss;
	}
	public static SpectralSpec createSpectralSpecWithSquareLawSetup() {
		SpectralSpec ss = SpectralSpec.createSpectralSpec();
		SquareLawSetup sls = SquareLawSetup.createSquareLawSetup();
		ss.setSquareLawSetup(sls);
		return ss;
	}

	public AbstractCorrelatorConfiguration getCorrelatorConfiguration() {
		return getAbstractCorrelatorConfiguration();
	}
	/**
	 * Only an ACA configuration selects the ACA expert; any other configuration, including none,
	 * selects the baseline expert.
	 */
	public CorrelatorExpert getCorrelatorExpert() {
		AbstractCorrelatorConfiguration corrConfig = getCorrelatorConfiguration();
		if ( corrConfig instanceof ACACorrelatorConfigurationData ) {
			return CorrelatorExpert.getInstance(CorrelatorType.ACA);
		} else {
			return CorrelatorExpert.getInstance(CorrelatorType.BL);
		}
	}
	public void setCorrelatorConfiguration(AbstractCorrelatorConfiguration bo) {
		setAbstractCorrelatorConfiguration(bo);
		// Listeners are told after the configuration is replaced, so they read the new data rate.
		dataRateChanged();
	}
	@Override
	public ObsUnitSet getContainingObsUnitSet() {
		// Assumes the parent is an ObsUnitSetComponent; any other parent type makes the cast
		// throw.
		ObsUnitSetComponent parent = (ObsUnitSetComponent) getParent();
		return parent.getContainingObsUnitSet();
	}


	@Override
	public void setName(String name) {
		// Null is stored as the empty string.
		if ( name == null ) {
			super.setName("");
		} else {
			// replace every non-ASCII character with an underscore
			String ascii = name.replaceAll("[^\\x00-\\x7F]", "_");
			super.setName(ascii);
		}
	}
	public void setReceiverBandName(String name) {
		getFrequencySetup().setReceiverBand(name);
	}
	public void setTransitionName(String name) {
		getFrequencySetup().setTransitionName(name);
	}
	public void setRestFrequency(Frequency f) {
		getFrequencySetup().setRestFrequency(f);
	}

	@Override
	public SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument() {
		return null;
	}

	public String getReceiverBandName() {
		return getFrequencySetup().getReceiverBand();
	}

	public String getTransitionName() {
		return getFrequencySetup().getTransitionName();
	}

	public Frequency getRestFrequency() {
		return getFrequencySetup().getRestFrequency();
	}

	public void addDataRateChangeListener(DataRateChangeListener l) {		
		// Duplicates, judged by equals, are ignored, so each listener is called at most once per
		// change.
		if ( !dataRateChangeListeners.contains(l) ) {
			dataRateChangeListeners.add(l);
		}
	}
	
	public void removeDataRateChangeListener(DataRateChangeListener l) {
		dataRateChangeListeners.remove(l);
	}
	
	@Override
	public DataRate getInstantaneousDataRate() {
		// With no correlator configuration an empty DataRate is returned rather than null.
		if ( hasCorrelatorConfiguration() ) {
			return getCorrelatorConfiguration().getInstantaneousDataRate();
		}
		return DataRate.createDataRate();
	}

	@Override
	public void dataRateChanged(DataRateChangeEvent e) {
		dataRateChanged();
	}
	
	public void suspendDataRateChangeNotifier() {
		suspendDataChangeNotifier = true;
	}
	
	public void activateDataRateChangeNotifier() {
		suspendDataChangeNotifier = false;
	}
	
	private void dataRateChanged() {
		if ( suspendDataChangeNotifier ) return;
		
		// Each listener receives its own new event object with this spec as source.
		for( Iterator<DataRateChangeListener> i = dataRateChangeListeners.iterator();
			i.hasNext(); ) {
			DataRateChangeListener l = i.next();
			l.dataRateChanged(new DataRateChangeEvent(this));
		}
	}

	@Override
	public DataRateNode getParentDataRateNode() {
		return this;
	}

	public static int maxBaseBandCount() {
		return SpectralSpec.MAX_BASE_BAND;
	}

	/**
	 * adds a new BaseBandConfig. Only possible if CorrelatorConfiguration already exists.
	 */
	public AbstractBaseBandConfig addNewBaseBandConfig() {
		if ( hasCorrelatorConfiguration() ) {
			return (AbstractBaseBandConfig) addNewBaseBand();
		} else {
			Log.logger(this).warning("Can not add a BaseBandConfig to a SpectralSpec without CorrelatorConfiguration.");
			return null;
		}
	}

	//
	// Baseband methods for BaseBandHolder
	//

	public BaseBand addNewBaseBand() {
		return addNewBaseBand(getBaseBandCount(), false);
	}

	/**
	 * Adds the frequency-setup specification at index first, then, if a correlator configuration
	 * exists, a config at the same index linked to it, which keeps the two lists paired. Returns
	 * the config in that case, otherwise the bare specification.
	 */
	public BaseBand addNewBaseBand(int index, boolean addWindow) {
		// Indices of 4 or more are rejected before anything is changed.
		if ( index >= maxBaseBandCount() )  throw new IllegalArgumentException("index must be less than " + maxBaseBandCount());
		FrequencySetup frqs = getFrequencySetup();
		BaseBandSpecification bbs = frqs.addNewBaseBandSpecification(index);
		if (bbs == null) {
			GUIUtilities.error(null, "Could not add BaseBandSpecification to this FrequencySetup");
		}
		if ( hasCorrelatorConfiguration() ) {
			AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
			AbstractBaseBandConfig bbc = cc.addNewBaseBandConfig(index);
			bbc.setBaseBandSpecification(bbs);
			// The optional window uses the correlator's continuum mode for double polarization;
			// for ACA the config's polarization products are set to double first.
			if(addWindow) {
				CorrelatorType corrtype = CorrelatorType.BL;
				if (bbc.isACA()) {
					corrtype = CorrelatorType.ACA;
					((ACABaseBandConfig)bbc).setPolnProducts(CorrPolarization.DOUBLE.polnProducts);
				}
				alma.obsprep.services.experts.CorrelatorExpert corexp = alma.obsprep.services.experts.CorrelatorExpert.getInstance(corrtype);
				CorrPolarization poln = CorrPolarization.DOUBLE;
				SpectralWindowI window = bbc.addNewSpectralWindow();
				// The mode is set, then the centre is adjusted, then the mode is published, in
				// that order.
				window.setCorrConfigMode(corexp.getContinuumMode(poln));
				window.adjustCenterFrequency();
				window.publishCorrConfigMode();
			}
			return bbc;
		} else {
			return bbs;
		}
	}

	/**
	 * Unlinks the specification from its config, then removes the specification and finally the
	 * config, so neither side is left holding a removed partner; a bare specification has no
	 * config and only the specification is removed.
	 */
	public void removeBaseBand(BaseBand bb) { 
		BaseBandSpecification bbs = bb.getBaseBandSpecification();
		AbstractBaseBandConfig bbc = bb.getBaseBandConfig();
		if ( bbc != null ) {
			bbc.setBaseBandSpecification(null);
		}
		getFrequencySetup().removeBaseBandSpecification(bbs);
		if ( hasCorrelatorConfiguration() ) {
			AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
			cc.primitiveRemoveBaseBandConfig(bbc);
		}
	}

	public void clearBaseBand() { 
		// Configs are cleared before specifications, the reverse of the order in which
		// addNewBaseBand creates them.
		if ( hasCorrelatorConfiguration() ) {
			AbstractCorrelatorConfiguration cc = getCorrelatorConfiguration();
			cc.clearBaseBandConfig();
		}
		getFrequencySetup().clearBaseBandSpecification();
	}

	public boolean hasSquareLawSetup() {
		if ( gettrueSquareLawSetup() != null ) {
			return true;
		} else {
			return false;
		}
	}
	public boolean hasCorrelatorConfiguration() {
		if ( gettrueAbstractCorrelatorConfiguration() != null ) {
			return true;
		} else {
			return false;
		}
	}

	public BaseBandSpecification[] getBaseBandSpecification() {
		return getFrequencySetup().getBaseBandSpecification();		
	}

	public BaseBandSpecification getBaseBandSpecification(int index) {
		return getFrequencySetup().getBaseBandSpecification(index);		
	}
	public int getBaseBandCount() {
		return getFrequencySetup().getBaseBandSpecificationCount();
	}
	/**
	 * Chooses which side baseband lookups read: correlator configs when a configuration exists,
	 * else the frequency setup's specifications.
	 */
	public BaseBandHolder getBaseBandHolder() { 
		if ( hasCorrelatorConfiguration() ) {
			return getCorrelatorConfiguration();
		} else {
			return getFrequencySetup();		
		}
	}
	public BaseBand[] getBaseBand() {
		return getBaseBandHolder().getBaseBand();
	}
	public BaseBand getBaseBand(int index) {
		return getBaseBandHolder().getBaseBand(index);
	}
	/**
	 * Returns null when there is no correlator configuration, whatever the index.
	 */
	public AbstractBaseBandConfig getBaseBandConfig(int index) { 
		if ( hasCorrelatorConfiguration() ) {
			return (AbstractBaseBandConfig)getBaseBand(index);
		} else {
			return null;			
		}
	}
	/**
	 * The count comes from the frequency setup, so with no correlator configuration the list holds
	 * one null per baseband specification.
	 */
	public List<AbstractBaseBandConfig> getBaseBandConfig() {
		List<AbstractBaseBandConfig> bbcs = new ArrayList<AbstractBaseBandConfig>();
		for(int i=0; i<this.getBaseBandConfigCount(); i++) {
			bbcs.add(this.getBaseBandConfig(i));
		}
		return bbcs;
	}

	/**
	 * Null clears the list.
	 */
	public void setOverlayLines(List<SpectralLine> lines) {
		overlayLines.clear();
		if(lines!=null) {
			overlayLines.addAll(lines);
		}		
	}

	public List<SpectralLine> getOverlayLines() {
		return Collections.unmodifiableList(overlayLines);
	}

	/**
	 * Returns the spectral window frequency filtered according to <code>filteringCriteria</code>. Currently only spectral 
	 * windows belonging to BLCorrelatorConfiguration or ACACorrelatorConfiguration may be considered.
	 * 
	 * @param filteringCriteria the type of filter to filter frequencies, either LOWESTFREQUENCY or HIGHESTFREQUENCY
	 * @return the filtered spectral window frequency
	 * @throws IncompleteCorrelatorSetupFoundException if there is no correlator configuration or no spectral window
	 */
	public alma.valuetypes.Frequency getFilteredSpectralWindow(FilteringCriteria filteringCriteria) throws IncompleteCorrelatorSetupFoundException {
		// Kept null until the first candidate frequency is seen; it is still null after the loop
		// only when no window exists.
		Frequency result = null;
		
		if ( !hasCorrelatorConfiguration() ) {
			throw new IncompleteCorrelatorSetupFoundException("No correlator configuration attached to spectral spec.");
		}
		List<Frequency> spectralWindowCentralFrequencies=new ArrayList<Frequency>();
		AbstractCorrelatorConfiguration correlatorConfiguration = this.getAbstractCorrelatorConfiguration();
		// Each window's sky frequency is its baseband's sky centre minus 1 GHz plus its own centre
		// minus 2 GHz; for example a 100 GHz baseband centre and a 3 GHz window centre give 99 + 1
		// = 100 GHz.
		Frequency ONE_GHZ=Frequency.createFrequencyGHZ(1);

		if (correlatorConfiguration instanceof BLCorrelatorConfiguration) {
			BLCorrelatorConfiguration blCorrelatorConfiguration = (BLCorrelatorConfiguration) correlatorConfiguration;
			for (BLBaseBandConfig baseBandConfig : blCorrelatorConfiguration.getBLBaseBandConfig()) {
				for (AbstractSpectralWindow abstractSpectralWindow : baseBandConfig.getBLSpectralWindow()) {
					spectralWindowCentralFrequencies.add(((Frequency) baseBandConfig.getCenterFrequencySky().minus(ONE_GHZ)).plus((Frequency) abstractSpectralWindow.getCenterFrequency().minus(TWO_GHZ)));	
				}
			}
		}
		else if (correlatorConfiguration instanceof ACACorrelatorConfiguration) {
			ACACorrelatorConfiguration acaCorrelatorConfiguration = (ACACorrelatorConfiguration) correlatorConfiguration;
			for (ACABaseBandConfig baseBandConfig : acaCorrelatorConfiguration.getACABaseBandConfig()) {
				for (AbstractSpectralWindow abstractSpectralWindow : baseBandConfig.getACASpectralWindow()) {
					spectralWindowCentralFrequencies.add(((Frequency) baseBandConfig.getCenterFrequencySky().minus(ONE_GHZ)).plus((Frequency) abstractSpectralWindow.getCenterFrequency().minus(TWO_GHZ)));	                                
				}
			}
		} else { 
			// Configurations of any other class end the search with this unchecked exception
			// rather than the declared one.
			throw new WizardSBGenerationException("Unknown correlator type " + correlatorConfiguration.getClass());
		}
		
		// The first candidate seeds the result and later ones replace it only when strictly lower
		// or higher, so on ties the earliest window in baseband order wins.
		for (Frequency spectralWindowCentralFreq : spectralWindowCentralFrequencies) {
			if (result == null) {
				result = spectralWindowCentralFreq;
			} else {
				final Frequency centreFrequency = spectralWindowCentralFreq;
				switch (filteringCriteria) {
					case LOWESTFREQUENCY:
						if(centreFrequency.isLessThan(result)) {
							result = centreFrequency.deepCopy(); 
						}
					break;
					case HIGHESTFREQUENCY:
						if(centreFrequency.isGreaterThan(result)) {
							result = centreFrequency.deepCopy();
						}
					break;
					default:
						throw new RuntimeException("Unknown filter type " + filteringCriteria);
				}
			}
		}
		if (result == null) {
			throw new IncompleteCorrelatorSetupFoundException("No spectral windows were found in the correlator setup");
		}
		return result;
	}



	/**
	 * Searches for the target parameters whose target velocity matches the velocity of the source in this spectral spec. This is needed because the spectral spec is always associated with a 
	 * single tuning, however the source may be observed with nultiple tunings.
	 * 
	 * @throws UnableToDetermineDopplerTargetException Thrown when the correct doppler target cannot be identified
	 * @throws NoAbstractScienceGoalFoundAsParentException Thrown when no ancestor has a generating abstract science goal
	 * @throws SpectralSpecAncestorIsAnObservatoryGoalException Thrown when one of this spectral spec ancestors is observatory goal
	 */
	public TargetParameters searchForKeyTargetParametersForThisTuningGroup() throws UnableToDetermineDopplerTargetException, SpectralSpecAncestorIsAnObservatoryGoalException, NoAbstractScienceGoalFoundAsParentException {
		// Walks up from this spec to the nearest ObsUnitSet that has a generating science goal; if
		// the chain ends first, bo is null and the method throws
		// NoAbstractScienceGoalFoundAsParentException.
		BusinessObject bo = this;
		AbstractScienceGoal abstractScienceGoal = null;
		do {
			bo = bo.getParent();
			if (bo instanceof ObsUnitSet) {
				ObsUnitSet obsUnitSet = (ObsUnitSet)bo;
				abstractScienceGoal = obsUnitSet.getGeneratingScienceGoal();
				if (abstractScienceGoal != null) {
					break;
				}
			}
		} while (bo != null);
		if (bo != null && abstractScienceGoal != null) {
			if (abstractScienceGoal instanceof ScienceGoal) {
				ScienceGoal scienceGoal = (ScienceGoal)abstractScienceGoal;
				// LO1 tunings are cached on the science goal as an Optional; they are calculated
				// and stored only when absent, so later searches for the same goal reuse them.
				Collection<MinTuningsCalculator.TuningResult> lo1Tunings = null;
				try {
					Optional<Collection<MinTuningsCalculator.TuningResult>> sgTunings = scienceGoal.getLo1Tunings();
					if(sgTunings.isPresent()) {
						lo1Tunings = sgTunings.get();
					} else {
						lo1Tunings = MinTuningsCalculator.getLO1Tunings(scienceGoal);
						scienceGoal.setLo1Tunings(Optional.of(lo1Tunings));
					}
				} catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings e) {
					Log.logger(SpectralSpec.class).warning("Unable to determine min tunings: " + e.getMessage());
					throw new UnableToDetermineDopplerTargetException(e.getMessage());
				}
				assert lo1Tunings!=null;
				// With a single tuning every source shares it, so the goal's own key target
				// parameters are returned without looking at sources.
				if (lo1Tunings.size() == 1) {
					return scienceGoal.getKeyTargetParameters();
				} else {
					Velocity sourceVelocity = null;
					String sourceName = null;
					// The source is taken from the first target that has science parameters and a
					// field source; later matching targets are ignored.
					for (Target target : this.getTargetList()) {
						if (target.hasScienceParameters() && target.getFieldSource()!=null) {
							sourceVelocity = target.getFieldSource().getSourceVelocity().deepCopy();
							sourceName = target.getFieldSource().getSourceName();
							break;
						}
					}
					if (sourceVelocity==null || sourceName==null) {
						throw new UnableToDetermineDopplerTargetException("Unable to determine source velocity or name when establishing key target parameters");
					}
					// Returns the key target of the first tuning containing a target whose centre
					// velocity equals the source's; when none matches, control falls through to
					// the final throw.
					for (MinTuningsCalculator.TuningResult tuningResult : lo1Tunings) {
						for (TargetParameters targetParameters : tuningResult.getTargets()) {
							if (targetParameters.getSourceVelocity().getCenterVelocity().isEqual(sourceVelocity.getCenterVelocity())) {
								return tuningResult.getKeyTarget();
							}
						}
					}
				}
			} else if (abstractScienceGoal instanceof ObservatoryGoal) {
				throw new SpectralSpecAncestorIsAnObservatoryGoalException();
			}
		} else {
			throw new NoAbstractScienceGoalFoundAsParentException("Unable to determine parent abstract science goal for spectral spec " + this.getName());
		}
		// Reached when no tuning matched, or when the goal is neither a ScienceGoal nor an
		// ObservatoryGoal.
		throw new UnableToDetermineDopplerTargetException("Unable to determine key target parameters for spectral spec. : " + this.getName());
	}
	
	/**
	 * Collects the distinct main targets of the observing groups of this spectral spec's science targets.
	 * @throws SpectralSpecAncestorIsAnObservatoryGoalException Thrown when one of this spectral spec ancestors is observatory goal
	 */
	public List<Target> getObservingGroupDopplerTargetForSpectralSpec() throws NoAbstractScienceGoalFoundAsParentException, SpectralSpecAncestorIsAnObservatoryGoalException {
		// Same upward walk as searchForKeyTargetParametersForThisTuningGroup, but only an
		// ObservatoryGoal ancestor aborts; finding no goal at all does not throw here.
		BusinessObject bo = this;
		AbstractScienceGoal abstractScienceGoal = null;
		do {
			bo = bo.getParent();
			if (bo instanceof ObsUnitSet) {
				ObsUnitSet obsUnitSet = (ObsUnitSet)bo;
				abstractScienceGoal = obsUnitSet.getGeneratingScienceGoal();
				if (abstractScienceGoal != null) {
					break;
				}
			}
		} while (bo != null);
		if (bo != null && abstractScienceGoal != null) {
			if (abstractScienceGoal instanceof ObservatoryGoal) {
				throw new SpectralSpecAncestorIsAnObservatoryGoalException();
			} 
		}
		// Main targets are kept in first-seen order, with duplicates removed by equals and null
		// main targets skipped.
		List<Target> mainTargets = new ArrayList<Target>();
		for (Target target : this.getTargetList()) {
			if (target.hasScienceParameters()) {
				for (ObservingGroup observingGroup : target.getObservingGroupList()) {
					if (observingGroup.getMainTarget()!=null && !mainTargets.contains(observingGroup.getMainTarget())) {
						mainTargets.add(observingGroup.getMainTarget());
					}
				}
			}
		}
		return mainTargets;
	}


	/**
	 * This and the exception classes below are inner, not static, so creating one needs an
	 * enclosing SpectralSpec instance.
	 */
	public class IncompleteCorrelatorSetupFoundException extends Exception {
		public IncompleteCorrelatorSetupFoundException(String msg) {
			super(msg);
		}

		private static final long serialVersionUID = -7221591294568528872L;
	}
	/**
	 * This exception is thrown when a doppler target cannot be determined
	 */
	public class UnableToDetermineDopplerTargetException extends Exception {
		private static final long serialVersionUID = -7545511368108519009L;

		public UnableToDetermineDopplerTargetException(String string) {
			super(string);
		}
	}
	/**
	 * Picks which extreme getFilteredSpectralWindow returns.
	 */
	public enum FilteringCriteria {
		LOWESTFREQUENCY,
		HIGHESTFREQUENCY
	}
	public class NoAbstractScienceGoalFoundAsParentException extends Exception {
		private static final long serialVersionUID = 7345468815450116282L;

		public NoAbstractScienceGoalFoundAsParentException(String msg) {
			super(msg);
		}
	}
	public class SpectralSpecAncestorIsAnObservatoryGoalException extends Exception {
		private static final long serialVersionUID = -3140610215637015891L;
	}
	
}
