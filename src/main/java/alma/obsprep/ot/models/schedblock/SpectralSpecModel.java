/*
 * Binds one SpectralSpec to its editor panels. setDocument takes a SpectralSpecDocument context,
 * extracts its SpectralSpec and points the sub-models at the pieces of it: rest frequency,
 * correlator durations, dump duration or phase switching, square-law setup, basebands and
 * switching cycle. publish sends the spec's current values out under field IDs. update routes
 * editor edits back into the spec by field ID and hands unknown IDs to the rest frequency model.
 * Edits to the integration or channel-average duration make the correlator configuration recompute
 * its data rate, and data-rate events from the spec are relayed to the baseband tabbed model.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ACAPhaseSwitchingConfiguration;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.DataRateChangeEvent;
import alma.obsprep.bo.schedblock.DataRateChangeListener;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.defaulters.CircularDependencyException;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.valdef.schedblock.DefFrequencySetup;
import alma.obsprep.ot.valdef.schedblock.DefReceiverType;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SpectralSpecModel extends Model {
	/**
	 * Carries two things: publish sends the spec's overlay lines under this ID, and update accepts
	 * a new list of lines under it. Unlike the IDs below, it has no class prefix.
	 */
	private static FieldID spectralSelectOtherLinesFID = new FieldID("visualSpectralSelectOtherLinesFID");



	/**
	 * Replaces the overlay lines with the given ones; a null collection just clears them.
	 */
	public  void setOverlayLines(Collection<SpectralLine> lines) {
		// Clearing before the null check means a null argument empties the collection instead of
		// keeping the old lines.
		overlayLines.clear();
		if (lines != null) overlayLines.addAll(lines);
	}
	public  Collection<SpectralLine> getOverlayLines() {
		// Returns a read-only view. It still reflects later calls to setOverlayLines, but callers
		// cannot modify the lines through it.
		return Collections.unmodifiableCollection(overlayLines);
	}

	private static final String classBaseName  = "SpectralSpecBaseEditor.";
	private static final FieldID documentFID   = new FieldID(classBaseName + "document");
	public static final FieldID RESTFREQUENCY_VUP_FID  = new FieldID(classBaseName + "restFrequencyVup");
	public static final FieldID SUBSCANDURATION_VUP_FID = new FieldID(classBaseName + "subscanDurationVup");
	// this should really be INTEGRATIONDURATION_VUP 
	public static final FieldID INTEGDURATION_VUP_FID = new FieldID(classBaseName + "integrationDurationVup");
	public static final FieldID CHAVDURATION_VUP_FID  = new FieldID(classBaseName + "channelAverageDurationVup");
	public static final FieldID DUMPDURATION_VUP_FID  = new FieldID(classBaseName + "dumpDurationVup");
	private static final FieldID TRANSITIONNAME_FID = new FieldID(classBaseName + "transitionName");
	private static final FieldID RECEIVERBAND_FID = new FieldID(classBaseName + "receiverBand");
	public static final FieldID RECEIVERTYPE_FID = new FieldID(classBaseName + "receiverType");
	//
	private static final FieldID SPECTRALSPECNAME_FID = new FieldID(classBaseName + "spectralSpecName");
	private static final  FieldID APCDATASETS_FID = new FieldID(classBaseName + "apcDataSetsFID");
	private static final FieldID CAM_FID = new FieldID(classBaseName + "CAM");
	private static final FieldID LOOFFSETTING_FID = new FieldID(classBaseName + "LOOffsetting");
	private static final FieldID WALSH180_FID = new FieldID(classBaseName + "180degWalshFunction");
	private static final FieldID WALSH90_FID = new FieldID(classBaseName + "90degWalshFunction");
	private static final FieldID USESQUARELAW_FID = new FieldID (classBaseName + "useSquareLawFID");
	
	// what panel should be shown for correlator configuration (if there is one)
	// fields are the ids that, when published, will cause the appropriate panels to become visible.
	public static final FieldID ACAPANEL_FID = new FieldID (classBaseName + "ACAPanel");

	public static final FieldID BLPANEL_FID = new FieldID (classBaseName + "BLPanel");

	public static final FieldID SWITCHINGPANEL_FID = new FieldID (classBaseName + "SwitchingPanel");

	public static final FieldID CORRCONFIGPANEL_FID = new FieldID (classBaseName + "CorrConfigPanel");

	public static final FieldID SQUARELAW_FID = new FieldID (classBaseName + "squareLawPanel");

	
	// adjusters
	private static final FieldID ID_ADJUST_FID = new FieldID(classBaseName + "adjustIntegrationDuration");
	/**
	 * Editors send the three adjust IDs only as triggers. update ignores the value and recomputes
	 * the integration, channel-average or dump duration from the current correlator configuration,
	 * then republishes it.
	 */
	private static final FieldID CAD_ADJUST_FID = new FieldID(classBaseName + "adjustChanAvDuration");
	private static final FieldID DD_ADJUST_FID = new FieldID(classBaseName + "adjustDumpDuration");

	//
	private static final FieldID LINE_CATALOG_FID = new FieldID (classBaseName + "line catalogue");		
	public  static final FieldID DOCUMENTLABEL_FID = new FieldID("BaseBandConfigEditor.documentLabel");

	/**
	 * Published on the current baseband sub-model rather than on this model, by
	 * publishDataProducts.
	 */
	private static final FieldID PRODUCTS_FID = new FieldID("BaseBandConfigEditor.Products");

	public static final FieldID FRQSWITCHING_FID = new FieldID("BaseBandConfig.FrequencySwitching");
	public static final FieldID NUMPOS_FID = new FieldID("BaseBandConfigEditor.NumberOfSwitchingPosition");
	public static final FieldID DWELLTIME_VUP_FID = new FieldID("BaseBandConfig.DwellTimeVUP");
	public static final FieldID BASEBANDNAME_TF_FID = new FieldID("BaseBandConfigEditor.basebandName");
	public static final FieldID BASEBANDNAME_CB_FID = new FieldID("BaseBandConfigEditor.basebandNameComboBox");
	public static final FieldID BBNAMEEDIT_BTN_FID = new FieldID("BaseBandConfigEditor.basebandNameEditButton");
	public static final FieldID DESIREDCNTRFRQREST_VUP_FID = new FieldID("BaseBandConfigEditor.desiredCenterFrequencyRestVup");
	public static final FieldID DESIREDIMGFRQREST_VUP_FID = new FieldID("BaseBandConfigEditor.desiredImageFrequencyRestVup");
	public static final FieldID ACTUALCNTRFREQREST_FID = new FieldID("BaseBandConfigEditor.actualCenterFrequencyRest");
	public static final FieldID ACTUALCNTRFREQSKY_FID = new FieldID("BaseBandConfigEditor.actualCenterFrequencySky");
	public static final FieldID DATARATE_VALUE_FID = new FieldID("BaseBandConfigEditor.datarateValue");
	public static final FieldID DATARATE_UNIT_FID = new FieldID("BaseBandConfigEditor.datarateUnit");
	public static final FieldID USE_USB_FID = new FieldID("BaseBandConfigEditor.useUSB");
	public static final FieldID USE_12GFILTER_FID = new FieldID("BaseBandConfigEditor.use12GHzFilter");
	public static final FieldID SS_FRQSWITCHING_FID = new FieldID("BaseBandConfigEditor.ssFrqSwitching");
	public static final FieldID POLNMODE_FID = new FieldID("BaseBandConfigEditor.polarizationMode");
	public static final FieldID SWPANEL_FID = new FieldID("BaseBandConfigEditor.SpectralWindowPanel");
	public static final FieldID SWITCHINGEDITOR_FID = new FieldID("BaseBandConfigEditor.SwitchingEditor");

	/**
	 * Not registered as a sub-model. setDocument gives it the spec together with whether the
	 * context is a Target.
	 */
	private UsedByTargetModel usedByTargetModel = null;
	private ValueUnitPairModel restFrequencyModel = null;
	private ValueUnitPairModel integrationTimeModel = null;
	private ValueUnitPairModel subscanDurationModel = null;
	private ValueUnitPairModel integrationDurationModel = null;
	private ValueUnitPairModel channelAverageDurationModel = null;
	private ValueUnitPairModel dumpDurationModel = null;
	/**
	 * Built directly on the constructor's document and not registered. setDocument points it at
	 * each new spec.
	 */
	private SwitchingCycleModel switchCycleModel=null;
	private ACAPhaseSwitchingConfigurationModel phaseSwitchingConfigurationModel  = null;
	private SquareLawSetupModel squareLawSetupModel = null;
	private BaseBandConfigTabbedModel baseBandConfigTabbedModel = null;


	/**
	 * setupDefaulters rebuilds both defaulters for each new spec and deactivates the previous
	 * instance before replacing it.
	 */
	private DefFrequencySetup freqSetupDefaulter = null ;
	private DefReceiverType receiverTypeDefaulter = null;
	private DataRateChangeListener dataRateChangeListener;	// responds to data rate changes of the spectral spec

	/**
	 * Whatever setDocument last received, cast to SpectralSpecDocument, or null when that cast
	 * failed. isTargetContext and getVelocitySource read it.
	 */
	private SpectralSpecDocument context;
	/**
	 * Held by this model only. publish and the overlay-line edit in update use the spec's own
	 * overlay lines instead.
	 */
	private Collection<SpectralLine> overlayLines  = new ArrayList<SpectralLine>();

	/**
	 * Every sub-model is created with no document first and the listeners are wired, so the
	 * closing setDocument call can publish and re-point all of them.
	 */
	public SpectralSpecModel(SpectralSpec document) {
		super(document);
		this.usedByTargetModel = new UsedByTargetModel(null);
		this.restFrequencyModel = new ValueUnitPairModel();
		this.integrationTimeModel = new ValueUnitPairModel();
		this.subscanDurationModel = new ValueUnitPairModel();
		this.integrationDurationModel = new ValueUnitPairModel();
		this.channelAverageDurationModel = new ValueUnitPairModel();
		this.dumpDurationModel = new ValueUnitPairModel();
		this.phaseSwitchingConfigurationModel = new ACAPhaseSwitchingConfigurationModel( null );
		this.squareLawSetupModel = new SquareLawSetupModel(null);
		this.baseBandConfigTabbedModel = new BaseBandConfigTabbedModel(null);
		this.switchCycleModel=new SwitchingCycleModel(document);
		registerSubModel( restFrequencyModel );
		registerSubModel( integrationTimeModel);
		registerSubModel( subscanDurationModel);
		registerSubModel( integrationDurationModel);
		registerSubModel( channelAverageDurationModel);
		registerSubModel( dumpDurationModel );
		registerSubModel( phaseSwitchingConfigurationModel );
		registerSubModel(squareLawSetupModel);
		registerSubModel(baseBandConfigTabbedModel);

		// any change in the integration duration (for example) will invoke a recalc of the data rate
		ModelChangeSubscriber dataRateChangeSubscriber = new ModelChangeSubscriber() {

			@Override
			public void modelChanged(Model m, FieldID fid, Object value) {
				// change to integration duration, recalc of data rates for the data rate calculator for the correlator configuration
				// under the spectral spec
				final Object document = getDocument();
				// The document is read when the event arrives, not when the subscriber is created,
				// so the recalculation always targets the spec shown at that moment.
				if (document != null && getDocument() instanceof SpectralSpec) {
					SpectralSpec ss = (SpectralSpec) document;
					if (ss.getAbstractCorrelatorConfiguration() != null) {
						ss.getAbstractCorrelatorConfiguration().dataRateChanged();
					}
				}
			}
		};
		// Only these two duration models trigger the recalculation. Edits to the dump duration do
		// not go through this subscriber.
		integrationDurationModel.subscribe(dataRateChangeSubscriber);
		channelAverageDurationModel.subscribe(dataRateChangeSubscriber);


		/**
		 * Listens to DataRateChangeEvents of the SpectralSpec and passes them on to the
		 * BaseBandConfigTabbedModel so the data rate fields in its sub models get updated.
		 */
		dataRateChangeListener = new DataRateChangeListener() {
			
			@Override
			public void dataRateChanged(DataRateChangeEvent e) {
				// only publish the change if the source of the update is our spectral spec
				if (e.getSource() == getSpectralSpec()) {
					baseBandConfigTabbedModel.dataRateChanged();
				}
			}
		};

		// Runs last because setDocument publishes and uses every sub-model created above.
		setDocument(document);
	}

	private boolean isPublishingFirstBBFrequency = false;

	/**
	 * A null document casts to null without error. A document of another type is logged as a
	 * warning and also gives null, so callers must handle null either way.
	 */
	public SpectralSpec getSpectralSpec() {
		try {
			return (SpectralSpec)getDocument();
		} catch (ClassCastException cce) {
			String message = new StringBuilder("Unexpected document for ")
			.append(getClass().getSimpleName())
			.append(" : ")
			.append(this.document.getClass())
			.toString();
			Log.logger(this).warning( message );
			return null;
		}
	}

	public UsedByTargetModel getUsedByTargetModel() {
		return usedByTargetModel;
	}

	public ValueUnitPairModel getRestFrequencyModel() {
		return restFrequencyModel;
	}

	public ValueUnitPairModel getIntegrationTimeModel() {
		return integrationTimeModel;
	}

	public ValueUnitPairModel getSubscanDurationModel() {
		return subscanDurationModel;
	}

	public ValueUnitPairModel getIntegrationDurationModel() {
		return integrationDurationModel;
	}

	public ValueUnitPairModel getChannelAverageDurationModel() {
		return channelAverageDurationModel;
	}
	public ValueUnitPairModel getDumpDurationModel () {
		return dumpDurationModel;
	}

	public BaseBandConfigModel getBaseBandConfigModel() {
		// Delegates to the tabbed model and returns the sub-model it currently exposes.
		return getBaseBandConfigTabbedModel().getSubModel();
	}

	public BaseBandConfigTabbedModel getBaseBandConfigTabbedModel() {
		return baseBandConfigTabbedModel;
	}

	public ACAPhaseSwitchingConfigurationModel getPhaseSwitchingConfigurationModel() {
		return phaseSwitchingConfigurationModel;
	}

	public SquareLawSetupModel getSquareLawSetupModel() {
		return squareLawSetupModel;
	}
	
	public SwitchingCycleModel getSwitchCycleModel()
	{
		return switchCycleModel;
	}

	@Override
	public void publish() {
		// With this flag set, publish is cut down to the rest frequency and the receiver band, and
		// every other field is skipped.
		if (isPublishingFirstBBFrequency) {
			getRestFrequencyModel().publish();
			SpectralSpec ss = getSpectralSpec();
			publish(RECEIVERBAND_FID, ss.getReceiverBandName());
			return;
		}

		SpectralSpec ss = getSpectralSpec();
		// The document is published even when it is null so that panels can clear themselves. The
		// field publishes that follow require a spec.
		publish(documentFID, this.document);
		if (ss != null) {
			publish(SPECTRALSPECNAME_FID, ss.getName());
			getRestFrequencyModel().publish();
			publish(TRANSITIONNAME_FID, ss.getTransitionName());
			publish(RECEIVERBAND_FID, ss.getReceiverBandName());
			publish(spectralSelectOtherLinesFID,ss.getOverlayLines());

			getIntegrationTimeModel().publish();
			getSubscanDurationModel().publish();
			publish(RECEIVERTYPE_FID, ss.getReceiverType());
			if (ss != null) {
				publish(USESQUARELAW_FID, Boolean.valueOf(ss.hasSquareLawSetup()));
			}
			squareLawSetupModel.publish();

			AbstractCorrelatorConfiguration cc =  ss.getCorrelatorConfiguration();

			getIntegrationDurationModel().publish();
			getSubscanDurationModel().publish();
			getChannelAverageDurationModel().publish();

			// The basebands are published before the correlator fields, so the dump-duration and
			// phase-switching panels update last.
			getBaseBandConfigTabbedModel().publish();


			if (cc != null) {
				publish(APCDATASETS_FID, cc.getAPCDataSets());
				publish(CAM_FID, cc.getCAM());
				publish(LOOFFSETTING_FID, cc.getLOOffsettingMode());
				publish(WALSH180_FID, Boolean.valueOf(cc.getEnable180DegreeWalshFunction()));
				publish(WALSH90_FID, Boolean.valueOf(cc.getEnable90DegreeWalshFunction()));

				// The configuration's type decides which extra sub-model is published. A BL
				// configuration gets the dump duration, an ACA configuration gets phase switching,
				// and any other type gets only the shared fields above.
				if (cc instanceof BLCorrelatorConfiguration) {
					getDumpDurationModel().publish();
				} else if (cc instanceof ACACorrelatorConfiguration) {
					getPhaseSwitchingConfigurationModel().publish();
				}
			}
		}
	}


	@Override
	public Object update(Editor editor, FieldID fid, Object val) {
		// Stays null for the three adjust IDs, for an empty or non-list line-catalogue value, and
		// for the square-law toggle when there is no spec. The catalogue case also returns null
		// for a non-empty list, since that branch never sets result. Except for the square-law and
		// overlay-line branches, the spec is dereferenced without a null check.
		Object result = null;

		SpectralSpec spectralSpec = getSpectralSpec();

		// note edits to fields belonging to models under this editor as deferred to those model's update methods
		if (fid.equals(SPECTRALSPECNAME_FID)) {
			final String text = (String)val;
			spectralSpec.setName(text);
			result = text;
		} else if (fid.equals(USESQUARELAW_FID)) {
			Boolean flag = (Boolean)val;
			SpectralSpec ss = spectralSpec;
			if (ss != null) {
				// Enabling reuses whatever ss.getSquareLawSetup() returns and then points the
				// square-law sub-model at it. Disabling removes the setup from the spec but leaves
				// that sub-model's document unchanged.
				if (flag.booleanValue()) {
					SquareLawSetup squareLawSetup = ss.getSquareLawSetup();
					if (squareLawSetup.getIntegrationDuration().isZero()) {
						// make it 16 milliseconds as a default
						squareLawSetup.setIntegrationDuration(Time.createTime(16.0, Time.UNIT_MS));
					}
					getSquareLawSetupModel().setDocument(squareLawSetup);
				} else {
					// clear out the square law setup
					ss.setSquareLawSetup(null);
				}
				// publish the change to the document so the panel can activate or deactivate itself
				publish(documentFID, ss);
				result = flag;
			}
		}
		else if (fid.equals(APCDATASETS_FID)) {
			final String text = (String)val;
			spectralSpec.getCorrelatorConfiguration().setAPCDataSets(text);
			result = text;
		} else if (fid.equals(CAM_FID)) {
			final String text = (String)val;
			spectralSpec.getCorrelatorConfiguration().setCAM(text);
			result = text;
			// After a CAM change, the data products of the currently selected baseband are
			// published again.
			publishDataProducts();
		} else if (fid.equals(LOOFFSETTING_FID)) {
			final String text = (String)val;
			spectralSpec.getCorrelatorConfiguration().setLOOffsettingMode(text);
			result = text;
		} else if (fid.equals(WALSH180_FID)) {
			final Boolean flag = (Boolean)val;
			spectralSpec.getCorrelatorConfiguration().setEnable180DegreeWalshFunction(flag);
			result = flag;
		} else if (fid.equals(WALSH90_FID)) {
			final Boolean flag = (Boolean)val;
			spectralSpec.getCorrelatorConfiguration().setEnable90DegreeWalshFunction(flag);
			result = flag;
		} else if (fid.equals(RECEIVERBAND_FID)) {
			final String text = (String)val;
			spectralSpec.setReceiverBandName(text);
			result = text;
		} else if (fid.equals(TRANSITIONNAME_FID)) {
			final String text = (String)val;
			spectralSpec.setTransitionName(text);
			result = text;
		} else if (fid.equals(ID_ADJUST_FID)) {
			// If there is no correlator configuration, the value is returned unchanged and nothing
			// else happens.
			AbstractCorrelatorConfiguration corr = spectralSpec.getAbstractCorrelatorConfiguration();
			if (corr ==  null) {
				return val;
			}
			CorrelatorExpert cexp = CorrelatorExpert.getInstance(corr.getCorrelatorType());
			// Both durations are read in seconds, the correlator expert for this correlator type
			// returns the new integration duration in seconds, and that value is written back in
			// seconds. Republishing the integration model lets the editor show the new value.
			double curridur = corr.getIntegrationDuration().getContentInUnits(Time.UNIT_S);
			double cadur = corr.getChannelAverageDuration().getContentInUnits(Time.UNIT_S);
			double newidur = cexp.calcIntegrationDurationInsecs(curridur, cadur);
			spectralSpec.getCorrelatorConfiguration().getIntegrationDuration().setContentAndUnit(Time.createTimeSec(newidur));
			getIntegrationDurationModel().publish();
		} else if (fid.equals(CAD_ADJUST_FID)) {
			AbstractCorrelatorConfiguration corr = spectralSpec.getAbstractCorrelatorConfiguration();
			if (corr ==  null) {
				return val;
			}
			CorrelatorExpert cexp = CorrelatorExpert.getInstance(corr.getCorrelatorType());
			double cadur = corr.getChannelAverageDuration().getContentInUnits(Time.UNIT_S);
			// BL: use the dump duration; otherwise 1 ms for the fast CAM, 16 ms for the normal one
			double ddur = 0.001;
			try {
				// The cast serves as the type test, and the ClassCastException selects the non-BL
				// path.
				BLCorrelatorConfiguration blcc = (BLCorrelatorConfiguration)corr;
				ddur = blcc.getDumpDuration().getContentInUnits(Time.UNIT_S);
			} catch (ClassCastException cce) {
				ddur = AbstractCorrelatorConfiguration.CAM_FAST.equals(corr.getCAM()) ? 0.001 : 0.016;
			}
			double newidur = cexp.calcChannelAverageDurationInsecs(cadur, ddur);
			spectralSpec.getCorrelatorConfiguration().getChannelAverageDuration().setContentAndUnit(Time.createTimeSec(newidur));
			getChannelAverageDurationModel().publish();
		} else if (fid.equals(DD_ADJUST_FID)) {
			try {
				// Only a BL configuration gets through this cast. The BL expert adjusts the dump
				// duration in milliseconds, and the result is written back in milliseconds. Any
				// exception, including the cast failing for an ACA configuration, leaves the dump
				// duration as it was.
				BLCorrelatorConfiguration blCorrConfiguration = (BLCorrelatorConfiguration) spectralSpec.getCorrelatorConfiguration() ;
				CorrelatorExpert cexp = CorrelatorExpert.getBLInstance();

				final double dumpDuration = blCorrConfiguration.getDumpDuration().getContentInUnits(Time.UNIT_MS);
				final double quantizedDumpDuration = cexp.calcDumpDurationInmsecs(dumpDuration);
				blCorrConfiguration.getDumpDuration().setContentAndUnit(Time.createTime(quantizedDumpDuration, Time.UNIT_MS));
				getDumpDurationModel().publish();
			} catch (Exception cce) {}
		}		
		else if (LINE_CATALOG_FID.equals(fid)) {
			// A value that is not a List, or an empty list, changes nothing.
			if (val instanceof List) {
				@SuppressWarnings("unchecked")
				// a list of spectral lines; the first one sets the rest frequency and transition name
				List<SpectralLine> selected = (List<SpectralLine>)val;
				if (!selected.isEmpty()) {
					SpectralSpec ss = spectralSpec;
					FrequencySetup fs = ss.getFrequencySetup();
					Frequency oldF = fs.getRestFrequency();
					SpectralLine line = selected.get(0);
					Frequency newF = line.getFrequency();
					// The existing Frequency object is changed in place rather than replaced, so
					// the rest frequency model, which holds the same object, sees the change. The
					// unit is set to GHz and then the content, so a line at 100.0 GHz leaves
					// content 100.0 with unit GHz.
					oldF.setUnit(Frequency.UNIT_GHZ);
					oldF.setContent(newF.getContentInGHz());
					fs.setTransitionName(line.getTitle());

					// A full publish so that both the rest frequency and the new transition name
					// reach the editors.
					publish();
				}
			}
		}
		else if (fid.equals(spectralSelectOtherLinesFID) && val instanceof List) {
			SpectralSpec ssp = spectralSpec;
			if (ssp != null) {
				@SuppressWarnings("unchecked")
				List<SpectralLine>  selected = (List<SpectralLine>)val;
				// The selection is stored on the spec rather than in this model's overlayLines
				// field, and it is what publish sends back under this ID.
				ssp.setOverlayLines(selected);
			}
			result = val;
		}
		else {
			// assume if we don't know what to do with the update then pass it on to the restFrequencyModel (which might!)		
			result = this.restFrequencyModel.update(editor, fid, val);
		}
		return result;
	}


	@Override
	public void setDocument(Object object) {
		try {
			// A null argument casts without error and leads to a null document. An object that is
			// not a SpectralSpecDocument ends in the catch, which also gives null context and
			// document.
			this.context = (SpectralSpecDocument)object;
			
			// Now at this point if we were passed a null object, we will set the document to be
			// null as well and this will have the effect of clearing all panels out.

			if (object == null) {
				this.document = null;
			}
			else {
				this.document = this.context.getSpectralSpec();
			}
		} catch (ClassCastException cce) {
			this.context = null;
			this.document = null;
		}
		// These publishes happen before the sub-models are re-pointed, so the sub-model values in
		// them still come from the previous documents.
		publish();
		publish(documentFID, this.document);
		SpectralSpec ss = getSpectralSpec();
		// The method returns here when the document is null. The clearing branch at the end
		// therefore runs only when the document is non-null but is not a SpectralSpec.
		if (this.document == null) {
			return;
		}
		// The flag tells the used-by-target model whether the spec came from a Target context.
		getUsedByTargetModel().setDocument(ss, isTargetContext());
		if (ss != null) {
			Frequency f = ss.getRestFrequency();
			// the rest frequency model works directly on the spectral spec's rest frequency
			getRestFrequencyModel().setDocument(f);

			// The source velocity is pushed into the spec before the basebands are shown and the
			// correlator is wired, so their sky frequencies and the initial data rate use it.
			ss.setSourceVelocity(getSourceVelocity());
			getBaseBandConfigTabbedModel().setDocument(ss);
			AbstractCorrelatorConfiguration cc = ss.getCorrelatorConfiguration();
			if (cc != null) {
				// both BL and ACA correlator configuration will have an integration duration and channel average duration
				getIntegrationDurationModel().setDocument(cc.getIntegrationDuration());
				getChannelAverageDurationModel().setDocument(cc.getChannelAverageDuration());
				

				// The casts serve as type tests. A BL configuration gets the dump duration model,
				// an ACA configuration gets the phase-switching model only when it has a
				// phase-switching configuration, and any other type gets neither.
				try {
					BLCorrelatorConfiguration blcc = (BLCorrelatorConfiguration) cc;
					getDumpDurationModel().setDocument(blcc.getDumpDuration());
				} catch (ClassCastException cce) {
					try {
						ACACorrelatorConfiguration acacc = (ACACorrelatorConfiguration)cc;
						ACAPhaseSwitchingConfiguration psc = acacc.getACAPhaseSwitchingConfiguration();
						if (psc != null) {
							getPhaseSwitchingConfigurationModel().setDocument(psc);
						}
					} catch (ClassCastException cce2) {}
				}
				// hook up the data rate calculator and compute the initial data rate
				cc.activateDataRateCalculator();
				cc.getDataRateCalculator().updateDataRateForConfig(cc);
			} else {
				// With no correlator configuration, the duration and phase-switching models are
				// detached from the previous spec's objects.
				getIntegrationDurationModel().setDocument(null);
				getChannelAverageDurationModel().setDocument(null);
				getPhaseSwitchingConfigurationModel().setDocument(null);
			}

			// The square-law model is bound through gettrueSquareLawSetup here, while the
			// square-law toggle in update goes through getSquareLawSetup.
			getSquareLawSetupModel().setDocument(ss.gettrueSquareLawSetup());

			setupDefaulters(); // defaulters for frequency setup and receiver type

			// the data rate listener is attached only after everything else is set up
			ss.addDataRateChangeListener(this.dataRateChangeListener);
			// The switching cycle model is re-pointed last, after the data rate listener is
			// attached.
			getSwitchCycleModel().setDocument(ss);
		}
		else {
			getRestFrequencyModel().setDocument(null);
			getIntegrationTimeModel().setDocument(null);
			getIntegrationDurationModel().setDocument(null);
			getSubscanDurationModel().setDocument(null);
			getChannelAverageDurationModel().setDocument(null);

			getPhaseSwitchingConfigurationModel().setDocument(null);
			getSquareLawSetupModel().setDocument(null);
			getSwitchCycleModel().setDocument(null);
		}
	}	

	private void setupDefaulters( ) {

		SpectralSpec ss = getSpectralSpec();
		// The old defaulter is deactivated before a new one is built for the current spec, so it
		// stops acting on the previous spec.
		if( freqSetupDefaulter != null ) freqSetupDefaulter.deactivate();
		try { 
			freqSetupDefaulter = new DefFrequencySetup(ss, this);
		} catch (CircularDependencyException e) {
			e.printStackTrace();
			GUIUtilities.error(null, "Failure setting up model defaults.", e);
		}

		if( receiverTypeDefaulter != null ) receiverTypeDefaulter.deactivate();
		try { 
			receiverTypeDefaulter = new DefReceiverType(ss, this);
		} catch (CircularDependencyException e) {
			e.printStackTrace();
			GUIUtilities.error(null, "Failure setting up model defaults.", e);
		} catch ( ClassCastException ex ) { 
		}

		// The spec is not checked for null here. setDocument calls this method only once the spec
		// is known to be non-null.
		for( int i = 0; i < ss.getBaseBandCount(); i++)
			setupDefaulters( ss.getBaseBandSpecification(i) );
	}

	private void setupDefaulters( BaseBandSpecification bbc ) {
		SpectralSpec ss = getSpectralSpec();
		if( ss == null ) return;
	}

	private void publishDataProducts() {
		// Works on the baseband sub-model the tabbed model currently exposes, and does nothing
		// when that sub-model has no baseband config.
		BaseBandConfigModel bbcm = baseBandConfigTabbedModel.getSubModel();
		AbstractBaseBandConfig bbc = bbcm.getBaseBandConfig();
		if (bbc != null) {
			bbcm.publish(PRODUCTS_FID, bbc.getDataProducts());
		}
	}

	public boolean isTargetContext() {
		// True only when the context is a Target. A null context gives false.
		return this.context instanceof Target;
	}

	public SpectralSpecDocument getContext() {
		return context;
	}
	
	/**
	 * Picks the source in a fixed order: the first observing-group Doppler target for the spec,
	 * then the first target in the spec's list that has science parameters, then the sched block's
	 * representative target. It returns null when there is no context or none of these yields a
	 * target.
	 */
	public FieldSource getVelocitySource() {
		Target target = null;
		if ( null != getContext() ) {
			SpectralSpec ss = getSpectralSpec();
			Target [] targets = ss.getTargetList();
			List<Target> observingGroupDopplerTargetForSpectralSpec = null;
			try {
				observingGroupDopplerTargetForSpectralSpec = ss.getObservingGroupDopplerTargetForSpectralSpec();
				if (observingGroupDopplerTargetForSpectralSpec.size()>0){
					return observingGroupDopplerTargetForSpectralSpec.get(0).getFieldSource();
				}
			} catch (SpectralSpec.SpectralSpecAncestorIsAnObservatoryGoalException e) {
				// Either ancestor exception is logged at fine level, and the search then falls
				// through to the spec's own targets.
				Log.logger(SpectralSpecModel.class).fine("Unable to determine the main target for spectral spec: " + ss.getName());
			} catch (SpectralSpec.NoAbstractScienceGoalFoundAsParentException e) {
				Log.logger(SpectralSpecModel.class).fine("Unable to determine the main target for spectral spec: " + ss.getName());
			} 
			
			// Reaching this point means no Doppler target was returned, so the list is either
			// unset or empty.
			assert (
					observingGroupDopplerTargetForSpectralSpec == null || observingGroupDopplerTargetForSpectralSpec.size() == 0
			);
			
			// Now look for the target with the science parameters
			if ( null != targets && targets.length > 0 ){
				for ( int i = 0; i < targets.length; i++ ) {
					if ( targets[ i ].hasScienceParameters() ){
						target = targets[ i ];
						break;
					}
				}
			}

			// otherwise fall back to the representative target of the sched block
			if ( null == target ){
				SchedBlock sb = ss.getSchedBlock();
				if ( null != sb ){
					// Used only when no target in the spec's list has science parameters.
					target = sb.getSchedulingConstraints().getRepresentativeTarget();
				}
			}
		}
		return null == target ? null : target.getFieldSource();
	}
	
	public Velocity getSourceVelocity() {
		FieldSource fs = getVelocitySource();
		if ( null == fs ){
			// With no velocity source, a default Velocity from createVelocity is returned instead
			// of null, so setDocument always has a value to give the spec.
			return Velocity.createVelocity();
		}
		// Uses the source's barycentric velocity.
		return fs.getSourceVelocityInBary(); 
	}
}
