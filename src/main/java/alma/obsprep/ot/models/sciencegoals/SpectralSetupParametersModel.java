package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.SingleContinuumObservingFrequency;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.BasebandSwapListener;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyListener;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.models.valuetypes.ObservingFrequencyModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import ca.odell.glazedlists.SortedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Defines the top level model for spectral setup parameter objects (SpectralSetupParameters).
 * It holds one sub model per baseband, plus the representative frequency, single continuum
 * and spectral scan sub models.
 */
public class SpectralSetupParametersModel extends Model implements ChangeListener, RepresentativeFrequencyListener, WalshSwitchControllerInterface, SelectedSpectralLineValidatorInterface {
	private static final FieldID FID_REFRESH_WATER_VAPOUR_TRANSMISSION = new FieldID("ScienceViewSpectralVisualEditor.refreshWaterVapourTransmission");
	private static final FieldID FID_SPECTRALTYPE = new FieldID("SfiSpectralSetup.SpectralType");


	private static final FieldID FID_WALSH_SWITCHING = new FieldID("SfiSpectralSetup.WalshSwitchingEnabled");
	private static final FieldID FID_POLARIZATION = new FieldID("SfiSpectralSetup.Polarization");
	private static final FieldID FID_FEEDBACK = new FieldID("SfiSpectralSetup.Feedback");
	public static final FieldID FID_SPECTRALAVERAGING = new FieldID("SfiSpectralSetup.SpectralAveraging");
	/**
	 * Fired when the user wants to change the list of selected rest frequency line list.
	 */
	private static final FieldID REST_FREQUENCIES_DEFINED_FID = new FieldID("SfiSpectralSetup.restFrequenciesDefined");
	/** Manage state of 'Walsh Switching' checkbox and 'Display Image Table' checkbox */
	private static FieldID FID_WALSH_SWITCHING_USER_CONTROLLABLE = new FieldID("SfiSpectralSetup.walshSwitchingUserControllable");

	/**
	 * The FID used to publish the selected lines.
	 */
	private static final FieldID OVERLAY_LINES_SELECTED_FID = new FieldID("scienceViewVisualSpectralSelectOtherLinesFID");
	/**
	 * The FID used to publish the updated list of lines to be shown in the table.
	 */
	public static final FieldID OVERLAY_LINES_UPDATE_FID = new FieldID("scienceViewVisualSpectralSelectOtherLinesUpdatedFID");
	private static final FieldID FID_VISUALPANEL = new FieldID("ScienceViewSpectralVisual.visualPanel");
	
	public static final FieldID REP_FREQ_VUP_UNIT = new FieldID("SpectralSetupParameters.representativeFrequency.unit");
	public static final FieldID REP_FREQ_VUP_VALUE = new FieldID("SpectralSetupParameters.representativeFrequency.value");
	public static final FieldID REP_FREQ_SELECTED = new FieldID("SpectralSetupParameters.representativeWindow");
	
	/**
	 * Published when basebands were swapped.
	 * The data is a 3-element int array: the two swapped basebands, then a random integer.
	 */
	private static final FieldID BASEBANDS_SWAPPED = new FieldID("SpectralSetupParameters basebands swapped");
	
	/**
	 * Enables or disables the <em>Display Image Table</em> checkbox of each baseband model.
	 */
	private static FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE = new FieldID("SpectralWindowSetupSuperEditor.enableDisplayImageTableCheckBox");
	
	/**
	 * The FieldID for the table.
	 */
	public static final FieldID FID_TABLE = new FieldID("SpectralWindowSetupSuperEditor.table");
	public static final FieldID FID_IMAGE_TABLE = new FieldID("SpectralWindowSetupSuperEditor.imageTable");
	
	/**
	 * Selects the rest frequency lines. When a baseband model publishes it, all baseband models are reset to the document.
	 */
	private static final FieldID FID_SELECT_LINES = new FieldID("SpectralWindowSetupSuperEditor select lines");
	
	/**
	 * Displays the Image Table or not when it is possible (WS mode). 
	 */
	private static final FieldID FID_DISPLAY_IMAGE_TABLE_CHECKBOX = new FieldID("SpectralWindowSetupSuperEditor.displayImageTable");
	
	/**
	 * The number of basebands, one SpectralWindowGroupModel each.
	 */
	private static final int NUM_BASEBANDS = 4;

	/**
	 * The spectralWindowModels models for the four basebands.
	 */
	private final List<SpectralWindowGroupModel> spectralWindowModels = new ArrayList<SpectralWindowGroupModel>(NUM_BASEBANDS);

	/**
	 * Model of the representative frequency value and unit.
	 */
	private final RepFreqValueUnitPairModel repFreqModel = new RepFreqValueUnitPairModel(null, REP_FREQ_VUP_VALUE, REP_FREQ_VUP_UNIT);
	/**
	 * Keeps track of the single continuum frequency.
	 */
	private final ObservingFrequencyModel singleContinuumModel = new ObservingFrequencyModel(null);
	/**
	 * Hold models necessary for SFI spectral scan.
	 */
	private final SfiScanSetupModel spectralScanModel = new SfiScanSetupModel(null);
	/**
	 * Added to each new document and removed from the old one in setDocument.
	 */
	private final BasebandSwapListener basebandSwapListener = new BasebandSwapListener() {
		private final Random rnd = new Random();
		/** 
		 * Publish the swap as the two basebands plus a random integer, so that consecutive
		 * identical swaps still produce distinct model changes.
		 */
		@Override
		public void BasebandsSwapped(int from, int to) {
			publish(BASEBANDS_SWAPPED, new int[] {from, to, rnd.nextInt()});
		}
	};
	/**
	 * Set only during setDocument; while true, setWalshSwitchingUserAvailability does nothing.
	 */
	private boolean initialisingDocument;
	private ObsProposalModel obsProposalModel;

	/* the type of receiver defines the spectral window setup configurations supported by the correlator */
	private CorrelatorExpert correlatorExpert = CorrelatorExpert.getInstance(CorrelatorType.BL);
	/**
	 * Constructor.
	 * 
	 * @param ssp
	 *           the Spectral Setup Parameters to use as document for this model
	 * 
	 * @see SpectralWindowGroupModel
	 */
	public SpectralSetupParametersModel(SpectralSetupParameters ssp) {
		super(ssp);

		configureSingleContinuumModel();
		configureSpectralScanModel();

		for (int i = 0; i < NUM_BASEBANDS; i++) {
			SpectralWindowGroupModel m = new SpectralWindowGroupModel(ssp, i);
			m.setWalshSwitchController(this);
			spectralWindowModels.add(m);
			registerSubModel(m);
			m.subscribe(new ModelChangeSubscriber() {
				@Override
				public void modelChanged(Model m, FieldID fid, Object value) {
					// Only changes that come from one of the baseband models are handled; the
					// lambda's m is the publishing model.
					if (spectralWindowModels.contains(m)) {
						// A line selection in any baseband makes all four baseband models reload
						// from the document.
						if (fid.equals(FID_SELECT_LINES)) {
							for (SpectralWindowGroupModel model : spectralWindowModels) {
								model.setDocument(getSpectralSetupParameters());
							}
						}
					}
				}
			});

		}
		// Registered after the baseband models; its document is set only in setDocument.
		registerSubModel(repFreqModel);
	}
	/**
	 * Sets up the Spectral Scan Model.
	 */
	private void configureSpectralScanModel() {
		registerSubModel(spectralScanModel);

		spectralScanModel.setWalshSwitchController(this);
		spectralScanModel.configureModelListeners();
		spectralScanModel.subscribe((m, fid, val) -> {
			publish(FID_VISUALPANEL, getSpectralSetupParameters());
		});
	}
	/**
	 * Return the top-level Performance Parameters object which holds this instance of Spectral Setup Parameters
	 * @return PerformanceParameters
	 */
	public PerformanceParameters getPerformanceParameters() {
		SpectralSetupParameters spectralSetup = getSpectralSetupParameters();
		if (spectralSetup == null) {
			return null;
		}
		// Performance parameters are found only when the setup's parent is a ScienceGoal; any
		// other parent gives null.
		BusinessObject goal = spectralSetup.getParent();
		if (goal instanceof ScienceGoal) {
			ScienceGoal sg = (ScienceGoal) goal;
			return sg.getPerformanceParameters();
		} else {
			return null;
		}
	}
	/**
	 * Returns the model for the single continuum observing frequency.
	 */
	public ObservingFrequencyModel getSingleContinuumModel() {
		return singleContinuumModel;
	}
	/**
	 * Sets the continuum frequency of the {@link ObservingFrequencyModel} on the aggregate,
	 * which entails creating a list of Science Spectral Window. 
	 */
	public void updateSpectralWindowsForContinuum() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null) {
			return;
		}
		ObservingFrequency observingFrequency = singleContinuumModel.getObservingFrequency();
		if (observingFrequency == null) {
			return;
		}
		Frequency newContinuumFrequency = observingFrequency.getInputFrequency();
		if (newContinuumFrequency == null) {
			return;
		}
		ssp.setSingleContinuumFrequency(newContinuumFrequency);
		try {
			ssp.updateSingleContinuumWindows(newContinuumFrequency, observingFrequency.getSourceVelocity(),	observingFrequency.getInputType(),
					ssp.getCorrPolarization());
		} catch (IllegalArgumentException iae) {
			// On failure the setup is left with no spectral windows, although the new continuum
			// frequency has already been stored above.
			ssp.clearAbstractScienceSpectralWindow();
		}
		// the above method, "updateSingleContinuumWindows", modifies the underlying list of ScienceSpectralWindow,
		// so the tables of all basebands are refreshed.
		for (SpectralWindowGroupModel groupModel : spectralWindowModels) {
			// Refreshed whether or not the window update succeeded.
			groupModel.getTableModel().fireTableDataChanged();
		}
	}
	/**
	 * Subscribe to changes on the frequency value of the continuum frequency model.
	 * Changes to the observing frequency trigger a representative frequency update.
	 */
	private void configureSingleContinuumModel() {
		singleContinuumModel.getFrequencyModel().subscribe((m,fid,value) -> {
			SpectralSetupParameters ssp = getSpectralSetupParameters();
			if (ssp == null) {
				return ;
			}
			PerformanceParameters pp = ssp.getPerformanceParameters();
			if (pp == null) {
				return;
			}
			// Any change of the continuum frequency value recomputes the representative frequency;
			// nothing happens without a document or performance parameters.
			pp.updateRepresentativeFrequency();
		});
		registerSubModel(singleContinuumModel);
		singleContinuumModel.subscribe((m, fid, val) -> {
			publish(FID_VISUALPANEL, getSpectralSetupParameters());
		});
	}
	/**
	 * Returns the SpectralSetupParameters instance which serves as model document.
	 * Note that this is typed as Object in the superclass Model.
	 * @return SpectralSetupParameters
	 */
	public SpectralSetupParameters getSpectralSetupParameters() {
		return (SpectralSetupParameters) document;
	}

	/**
	 * Valid indexes are 0 to 3, one per baseband.
	 */
	public SpectralWindowGroupModel getSubModel(int index) throws IndexOutOfBoundsException {
		return spectralWindowModels.get(index);
	}
	public ValueUnitPairModel getRepFreqModel() {
		return repFreqModel;
	}
	/**
	 * Rather than the full whack of publishing, we just want to publish the stuff which changes update().
	 * All the spwTable model stuff can be published later -- this is just so the world looks right after update().
	 */
	public void publish_light() {
		for (SpectralWindowGroupModel m : spectralWindowModels) {
			m.publish();
		}
		singleContinuumModel.publish();
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp != null) {
			if (ssp.isSpectralScan()) {
				spectralScanModel.publish();
			}
			publish(FID_POLARIZATION, ssp.getPolarisation());
			publish(OVERLAY_LINES_SELECTED_FID, ssp.getOverlayLines());
			publish(FID_VISUALPANEL, ssp);

		}
	}
	/** 
	 * publish when document set or there are other global changes.
	 */
	@Override
	public void publish() {
		for (SpectralWindowGroupModel m : spectralWindowModels) {
			m.publish();
		}
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp != null) {
			if (ssp.isSpectralScan()) {
				spectralScanModel.publish();
			}
		}
		repFreqModel.publish();
		singleContinuumModel.publish();
		if (ssp != null) {
			publish(FID_POLARIZATION, ssp.getPolarisation());
			publish(FID_SPECTRALTYPE, ssp.getSpectralType());
			publish(OVERLAY_LINES_SELECTED_FID, ssp.getOverlayLines());
			// The Walsh switching field is published from the sideband separation flag.
			publish(FID_WALSH_SWITCHING, ssp.getAdvancedSpectralSetup().getSideBandSeparation());
			setWalshSwitchingUserAvailability();
		}
		// Published even when there is no document, in which case the value is null.
		publish(FID_VISUALPANEL, ssp);

	}
	/* when selection of spectral type changes, then need to trigger tbe recalculation of the water vapour */
	private void refreshSpectralPanel() {
		publish(FID_REFRESH_WATER_VAPOUR_TRANSMISSION, true);

	}
	/**
	 * Responds to particular <tt>key</tt>s of FieldID:
	 * <ul><li>FID_SPECTRALTYPE: Spectral Line, Single Continuum or Spectral Scan</li>
	 * <li>FID_POLARIZATION</li>
	 * <li>OVERLAY_LINES_SELECTED_FID</li>
	 * <li>FID_FEEDBACK</li>
	 * <li>FID_WALSH_SWITCHING</li>
	 * <li>REST_FREQUENCIES_DEFINED_FID: when the user decides to select rest frequency spectral lines </li>
	 * </ul>
	 */
	@Override
	public Object update(Editor e, FieldID key, Object value) {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (FID_SPECTRALTYPE.equals(key)) {
			// The type is parsed before the null check, so an unknown string fails even when no
			// document is set.
			SpectralSetupParameters.SpectralSetupTypeChoice choice = SpectralSetupParameters.SpectralSetupTypeChoice.getTypeChoice((String) value);
			if (ssp == null) {
				return value;
			}
			// Read before setSpectralType so the earlier Walsh switching choice for spectral lines
			// can be put back after the type change.
			boolean isSpectralLineEnabled = ssp.isSpectralLineWSEnabled();
			ssp.setSpectralType(choice);
			// ensure spectralLineWalshSwitching is not lost when spectralType is changed
			if (ssp.isSpectralLine() && isSpectralLineEnabled) {
				ssp.setSpectralLineWSEnabled(true);
				setWalshSwitchingUserAvailability();
			}

			switch (choice) {
			case SPECTRALLINE:
			{
				boolean isWalshSwitchingEnabled = ReceiverBand.isWalshReceiverSelected(ssp) &&  ssp.isSpectralLineWSEnabled();
				// Calling update with FID_WALSH_SWITCHING writes the value into the document; the
				// publish below then informs the subscribed models.
				update(null, FID_WALSH_SWITCHING, isWalshSwitchingEnabled); // transitfer the change to the view
				publish(FID_WALSH_SWITCHING, isWalshSwitchingEnabled); // for the other models
				setWalshSwitchingUserAvailability();
				refreshSpectralPanel();
				break;
			}
			case SINGLECONTINUUM:	
				setWalshSwitchingUserAvailability();
				// When this option is chosen, there is an assumption that there should be an active
				// observing frequency model. So we pass it into this model.							
				singleContinuumModel.setDocument(new SingleContinuumObservingFrequency(ssp));
				refreshSpectralPanel();
				break;
			case SPECTRALSCAN:
				setWalshSwitchingUserAvailability();
				refreshSpectralPanel();
				break;
			default:
				// An unexpected choice throws before the sensitivity frequency measure is changed.
				throw new RuntimeException("Unexpected TypeChoice " + choice);
			}
			updateSensitivityFrequencyMeasure(choice);
			// pass the value up in case any other models need the change
			return choice;
		} else if (key.equals(FID_POLARIZATION)) {
			// Unknown polarisation names are rejected even when there is no document.
			CorrPolarization corrPolarization = CorrPolarization.getCorrPolarization((String) value);
			if (corrPolarization == null)
				throw new IllegalArgumentException("Unexpected Polarisation : " + value);
			String polName = corrPolarization.name();
			if (ssp == null) {
				return value;
			}
			ssp.setPolarisation(polName);
			publish_light();
			return value;
		} else if (OVERLAY_LINES_SELECTED_FID.equals(key)) {
			// Values that are not lists are ignored and returned unchanged.
			if (value instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<SpectralLine> selected = (List<SpectralLine>) value;
				if (ssp != null) {
					ssp.setOverlayLines(selected);
				}
			}
		} else if (key.equals(FID_FEEDBACK)) {
			publish(FID_FEEDBACK, value);
		} else if (key.equals(FID_WALSH_SWITCHING)) {
			if (ssp == null) {
				return value;
			}
			// A null value throws NullPointerException on unboxing.
			boolean isWalshSwitchingEnabled = (Boolean) value;
			if (ssp.isSpectralLine()) {
				ssp.setSpectralLineWSEnabled(isWalshSwitchingEnabled);
			}
			// setWalshSwitching must run before the two calls below:
			// setSPWBandwidthToWalshSwitchingCompatibility returns at once unless the sideband
			// separation flag is set, and setSPWWalshSwitchingDocumentState copies that flag into
			// every window's use-image setting.
			ssp.setWalshSwitching(isWalshSwitchingEnabled); // Sets sideband separation parameter.
			if(isWalshSwitchingEnabled){
				setSPWBandwidthToWalshSwitchingCompatibility();
			}
			setSPWWalshSwitchingDocumentState();
			spectralWindowModels.stream().forEach(m -> m.publish());
			if(!isWalshSwitchingEnabled)
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX, false));
			spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, isWalshSwitchingEnabled));
		} else if(key.equals(REST_FREQUENCIES_DEFINED_FID)) {
			@SuppressWarnings("unchecked")
			List<SpectralLine> selectedRestFrequencyLines = (List<SpectralLine>) value;
			// With assertions disabled, a null list reaches
			// assignRestFrequencyLinesToSpectralWindows, which throws NullPointerException.
			assert selectedRestFrequencyLines != null;
			assignRestFrequencyLinesToSpectralWindows(selectedRestFrequencyLines);
		}
		return value;
	}
	/**
	 * Set the state of the checkboxes related to sideband separation:
	 * - Checkbox to enable / disable WS
	 * - Checkbox to enable / disable the display of image tables
	 * 
	 * The WS checkbox is user controllable only for spectral lines with a WS receiver.
	 * 
	 * The checkbox for the image table is user controllable for spectral lines with a WS receiver,
	 * otherwise when sideband separation is set.
	 */
	private void setActiveWalshSwitchingComponents(SpectralSetupParameters ssp) {
		// Only spectral lines with a Walsh receiver let the user switch Walsh switching.
		boolean isWalshSwitchingCheckboxUserControllable = ssp.isSpectralLine() ? ReceiverBand.isWalshReceiverSelected(ssp) : false;
		publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, isWalshSwitchingCheckboxUserControllable);
		
		// For other types the image-table checkbox follows the sideband separation flag.
		boolean isDisplayImageCheckboxUserControllable = ssp.isSpectralLine() ? ReceiverBand.isWalshReceiverSelected(ssp) : ssp.getAdvancedSpectralSetup().getSideBandSeparation();
		spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, isDisplayImageCheckboxUserControllable));
	}
	/**
	 * This function's purpose is to manage the state of the Walsh switching checkboxes when the spectralType value changes.
	 * 
	 * - For spectral scan, check if the WS receiver is to be used and if the tuning is a 2SB scan solution: then it is possible to activate WS for the spectral scan.
	 * - For single continuum, check if the WS receiver is being used: if yes then set the side-band separation parameter.
	 * - For spectral lines, WS is disabled when the WS receiver is not used, otherwise the user may control it.
	 * 
	 * Call this when the type is changed or changes in the receiver bands are detected.
	 */
	@Override
	public void setWalshSwitchingUserAvailability()  {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if (ssp == null) {
			return;
		}
		// Skipped while setDocument is loading a document; setDocument sets the checkbox state
		// itself once loading is done.
		if (initialisingDocument) {
			return;
		}
		// Applies to all spectral types.
		boolean walshReceiverSelected = ReceiverBand.isWalshReceiverSelected(ssp);
		switch (ssp.getSpectralType()) {
		case SPECTRALLINE:
			// Exactly one of this block and the next runs, depending on whether the receiver is a
			// Walsh one.
			if ( !walshReceiverSelected) {
				ssp.setWalshSwitching(false);
				ssp.setSpectralLineWSEnabled(false); //if not a walshable band then walsh is never enabled
				publish(FID_WALSH_SWITCHING, false);
				publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, false);
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX, false));
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, false));
				setSPWWalshSwitchingDocumentState();
			}
			if(walshReceiverSelected ) {
				// When Walsh switching is off for the spectral line, the use-image flags of the
				// windows are brought back in line with the sideband separation flag.
				if (!ssp.isSpectralLineWSEnabled()) { 
					setSPWWalshSwitchingDocumentState();
				} 
    		    publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, true);
    			// The image-table checkbox can be used only while Walsh switching is on in the
    			// document.
    			spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, ssp.isWalshSwitching()));
			}
			break;
		case SINGLECONTINUUM: {
			publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, false);
			if(!walshReceiverSelected){
				ssp.setWalshSwitching(false);
				publish(FID_WALSH_SWITCHING,false);
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX, false));
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, false));
				spectralWindowModels.stream().forEach(m -> m.publish(FID_WALSH_SWITCHING, false));
			}else{
				ssp.setWalshSwitching(true);
				publish(FID_WALSH_SWITCHING,true);
				// This runs after setWalshSwitching(true) because it does nothing while the
				// sideband separation flag is false.
				setSPWBandwidthToWalshSwitchingCompatibility();
				spectralWindowModels.stream().forEach(m -> m.publish(FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, true));
			}
			setSPWWalshSwitchingDocumentState();
			break;
		}
		case SPECTRALSCAN:
		{
			// A scan is compatible only with a Walsh receiver and a two-sideband tuning solution;
			// a missing scan or a failed tuning makes it incompatible.
			boolean isSpectralScanWSCompatible = walshReceiverSelected;
			publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, false);
			
			try {
				SpectralScan spectralScan = ssp.getSpectralScan();
				
				if(spectralScan == null)
					isSpectralScanWSCompatible = false;
				else{
					SpectralScan.SpectralScanTunings tunings = spectralScan.getTunings();
					// The &= keeps the result false when the receiver is not a Walsh one.
					isSpectralScanWSCompatible &= tunings.isTwoSidebandScanSolution();
				}
				} catch (UnableToFindSolutionException e) {
					isSpectralScanWSCompatible = false;
				}
			
			if( !isSpectralScanWSCompatible ) {
					ssp.setWalshSwitching(false);
					publish(FID_WALSH_SWITCHING,false);
			} else {
				ssp.setWalshSwitching(true);
				publish(FID_WALSH_SWITCHING,true);
				setSPWBandwidthToWalshSwitchingCompatibility();
			} 
			// The scan model is updated directly because the checkbox state for scans is kept
			// there.
			spectralScanModel.update(null, FID_WALSH_SWITCHING_USER_CONTROLLABLE, isSpectralScanWSCompatible);
			break;
		}
		default: throw new RuntimeException("Unknown spectral type specified");
		}
	}
	/**
	 * Sets the use-image flag of every spectral window to the sideband separation parameter,
	 * for spectral line and single continuum setups.
	 */
	public void setSPWWalshSwitchingDocumentState(){

		Object document = getDocument();
		if(document == null)
			return;
		SpectralSetupParameters ssp = (SpectralSetupParameters) document;
		// The name says Walsh switching, but the value is the sideband separation flag.
		boolean isWalshSwitchingEnabled = ssp.getAdvancedSpectralSetup().getSideBandSeparation();

		switch (ssp.getSpectralType()){
		case SPECTRALLINE:
		case SINGLECONTINUUM:
			for(ScienceSpectralWindow spw : ssp.getScienceSpectralWindow())
				spw.getAdvancedWindowSetup().setUseImage((isWalshSwitchingEnabled));
			break;
		case SPECTRALSCAN: 
			// Spectral scan windows are never changed here.
			break;
		default : throw new RuntimeException("Unknown spectral type detected " + ssp.getSpectralType());
		}

	}
	
	/**
	 * This function changes the correlator mode when Walsh switching is activated.
	 * 
	 */
	@Override
	public void setSPWBandwidthToWalshSwitchingCompatibility() {
		
		Object document = getDocument();
		if(document == null)
			return;
		SpectralSetupParameters ssp = (SpectralSetupParameters) document;
		if(!ssp.getAdvancedSpectralSetup().getSideBandSeparation())
			return;
		
		switch (ssp.getSpectralType()){
		case SPECTRALLINE:{
			Frequency BW1875 = Frequency.createFrequencyMHZ(1875.0);
			CorrConfigMode walshSwitchCorrelatorMode = correlatorExpert.getSpectralLineWalshSwitchMode(ssp.getCorrPolarization());
			for(ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()){
				// Windows whose effective bandwidth equals 1875 MHz keep their correlator mode and
				// smoothing factor; the others get the Walsh switch mode, and a smoothing factor
				// of 1 is raised to 2.
				if(!spw.getEffectiveBandwidth().isEqual(BW1875) ){
					spw.setCorrConfigMode(walshSwitchCorrelatorMode);
					AdvancedWindowSetup advancedWindowSetup = spw.getAdvancedWindowSetup();
					if (advancedWindowSetup.getSmoothingFactor() == 1)
						advancedWindowSetup.setSmoothingFactor(2);
				}
			}
			break;
		}
		case SINGLECONTINUUM:{
			CorrConfigMode walshSwitchCorrelatorMode = correlatorExpert.getContinuumMode(ssp.getCorrPolarization());
			// In single continuum every window gets the continuum mode, whatever its bandwidth.
			Arrays.stream(ssp.getScienceSpectralWindow()).forEach(spw -> spw.setCorrConfigMode(walshSwitchCorrelatorMode));  // no need to check modes
			                                                                                                                // just set it
			break;
		}
		case SPECTRALSCAN: 
			break;
		default : throw new RuntimeException("Unknown spectral type detected " + ssp.getSpectralType());
		}
	
	}
	
	/**
	 * Checks whether the setup is a spectral line one and the band of the receiver is Walsh.
	 * 
	 * @return whether the spectral line setup is compatible with Walsh Switching observations.
	 */
	public boolean isSpectralLineSetupWalshSwitchingCompatible(){
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if ( ssp != null && ssp.isSpectralLine())
			 return ReceiverBand.isWalshReceiverSelected(ssp);
		else
			return false;
	}

	/**
	 * For this model, we do 3 things on top of the usual setting of doc in the mvc pattern:
	 * 1. remove any listeners from its current spectral setup parameters
	 * 2. add basebandSwapListener and repFreqModel as listeners to the new spectral setup parameters
	 * 3. populate the spectralWindowModels and repFreqModel with parameters from the new spectral setup parameters
	 * 
	 * @param newSSPDocument the new spectral setup parameters to use as document
	 * 
	 * @see alma.obsprep.guiutil.mvc.Model#setDocument(java.lang.Object)
	 */
	@Override
	public void setDocument(Object newSSPDocument) {
		SpectralSetupParameters currentSSPDocument = getSpectralSetupParameters();
		setInitialisingDocument(true);

		// The new document must be a non-null SpectralSetupParameters; anything else fails on the
		// cast or on the next line.
		SpectralSetupParameters ssp =  (SpectralSetupParameters) newSSPDocument;

		// restore the spectralLineWalshSwitching setting from the document
		if (ssp.isSpectralLine() &&  ssp.isWalshSwitching())
			ssp.setSpectralLineWSEnabled(true);
		// Representative frequency calculation in the scan model stays inhibited while the
		// document is being loaded; both exit paths below turn it back on.
		if (ssp.isSpectralScan()) {
			spectralScanModel.setInhibitCalculationOfRepFreq(true);
		}
		// When the same document is set again, only a republish happens; listeners and sub-model
		// documents are left as they are.
		if (currentSSPDocument == newSSPDocument) {
			publish();
			setInitialisingDocument(false);
			if (ssp.isSpectralScan()) {
				spectralScanModel.setInhibitCalculationOfRepFreq(false);
			}
			return;
		}
		// Detach from the old document so that its events no longer reach this model or
		// repFreqModel.
		if (currentSSPDocument != null) {
			currentSSPDocument.removeRepresentativeFrequencyListener(repFreqModel);
			currentSSPDocument.removeBasebandSwapListener(basebandSwapListener);
			currentSSPDocument.removeRepresentativeFrequencyListener(this);
		}
		// The field is assigned before the sub-models get their documents, so
		// getSpectralSetupParameters already returns the new document while they load.
		document = newSSPDocument;
		for (SpectralWindowGroupModel m : spectralWindowModels) {
			m.setDocument(ssp);
		}
		repFreqModel.setDocument(ssp.getRepresentativeFrequency());
		ssp.addRepresentativeFrequencyListener(repFreqModel);
		ssp.addRepresentativeFrequencyListener(this);

		ssp.addBasebandSwapListener(basebandSwapListener);
		// We have to manage the Single Continuum Observing Frequency model and the SpectralScan model as sub models.
		singleContinuumModel.setDocument(new SingleContinuumObservingFrequency(ssp));
		// The scan model is given a new document only for spectral scans; otherwise it keeps its
		// previous one.
		if (ssp.isSpectralScan())
			spectralScanModel.setDocument(ssp.getSpectralScan());
		publish();
		if (ssp.isSpectralScan()) {
			spectralScanModel.setInhibitCalculationOfRepFreq(false);
		}
		restoreOverlayLinesFromDocument();
		// The flag is cleared first because setWalshSwitchingUserAvailability, and the publish()
		// call inside setDocument, skip Walsh switching handling while it is set; the checkbox
		// state is set only in the next step.
		setInitialisingDocument(false);
		setActiveWalshSwitchingComponents(ssp);
		if (obsProposalModel != null) {
			obsProposalModel.publishProposalType();
		}
	}
	/**
	 * On model creation / setDocument, copy over the overlay lines from the existing SpectralSetupParameters
	 * into a new non-BO object for this model.
	 */
	private void restoreOverlayLinesFromDocument() {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		List<SpectralLine> cachedOverlayLines = ssp.getOverlayLines();
		// Lines are copied only while the list from getOverlayLines is empty, so repeated calls do
		// not duplicate them.
		if (cachedOverlayLines.isEmpty() && ssp.getOverlaidSpectralLineCount() != 0) {
			for (OverlaidSpectralLine overlaidSpectralLine : ssp.getOverlaidSpectralLine()) {
				SpectralLine spectralLine = new SpectralLine();
				spectralLine.setTransition(overlaidSpectralLine.getTransition());
				spectralLine.setFrequency(overlaidSpectralLine.getRestFrequency());
				spectralLine.setDescription(overlaidSpectralLine.getDescription());
				if (StringUtils.isNotEmpty(overlaidSpectralLine.getSpatalogId())) {
					// A non-numeric id throws NumberFormatException.
					spectralLine.setLineId(Integer.valueOf(overlaidSpectralLine.getSpatalogId()));
				}
				cachedOverlayLines.add(spectralLine);
			}
		}
	}
	// Accessors for the init flag
	public boolean isConfiguring() {
		return initialisingDocument;
	}
	public void setInitialisingDocument(boolean initialisingDocument) {
		this.initialisingDocument = initialisingDocument;
	}

	public ScienceSpectralWindow getRepresentativeWindow() {
		SpectralSetupParameters ssp = getSpectralSetupParameters();
		if (ssp == null) {
			return null;
		}
		return ssp.getRepresentativeSpectralWindow();
	}
	private void updateSensitivityFrequencyMeasure(SpectralSetupParameters.SpectralSetupTypeChoice choice) {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp == null) {
			return;
		}
		String newmode;
		switch (choice) {
		case SPECTRALSCAN:
			// Scans use the finest resolution, single continuum the aggregate bandwidth, and
			// spectral line, the default, the representative window resolution.
			newmode = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION;
			break;
		case SINGLECONTINUUM:
			newmode = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH;
			break;
		default:
			newmode = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION;
			break;
		}
		pp.setDesiredSensitivityFrequencyMeasure(newmode);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();
		// Only Integer sources are handled; the index is sent to the table model of every
		// baseband.
		if (o instanceof Integer) {
			Integer index = (Integer) o;
			for (SpectralWindowGroupModel m : spectralWindowModels) {
				m.getTableModel().setTargetIndex(index);
			}
			return;
		}
	}
	// accessor
	public SfiScanSetupModel getSpectralScanModel() {
		return spectralScanModel;
	}
	public Model getScanSetupModel() {
		return spectralScanModel;
	}
	// For spectral lines, refreshes the representative spectral window and its table row so that the visualiser is updated.
	public void publishRepSpectralWindow () {		
		SpectralSetupParameters spectralSetupParameters = getSpectralSetupParameters();
		if (spectralSetupParameters == null || !(spectralSetupParameters.isSpectralLine()) || spectralSetupParameters.getRepresentativeSpectralWindow() == null)
			return;
		int repSpecWindowIndex = spectralSetupParameters.getRepresentativeSpectralWindow().getIndex();
		MultiResolutionElementTableModel multiResolutionElementTableModel = null;
		ScienceSpectralWindow repSpectralWindow = null;
		for (SpectralWindowGroupModel currentSpectralWindowModel : spectralWindowModels) {
			for ( ScienceSpectralWindow spw : currentSpectralWindowModel.getScienceSpectralWindows()) {
				if ( spw.getRepresentativeWindow() ) {
					repSpectralWindow = spw;
					multiResolutionElementTableModel = currentSpectralWindowModel.getTableModel();
					break;
				}
			}
		}
		if (repSpectralWindow != null) {
			// Sets the centre frequency to its own value, so the value stays the same and only the
			// set call takes effect.
			repSpectralWindow.getCenterFrequency().setContentAndUnit(repSpectralWindow.getCenterFrequency());
		} else 
			Log.logger(SpectralSetupParametersModel.class).warning("Unable to locate representative spectral window: cannot update RF");

		if (multiResolutionElementTableModel != null)
			multiResolutionElementTableModel.fireTableRowsUpdated(repSpecWindowIndex,repSpecWindowIndex);
			else
			Log.logger(SpectralSetupParametersModel.class).warning("Unable to locate MultiResolutionElementTableModel for representative spectral window: cannot update visualiser");
	}
	
	public void setObsProposalModel(ObsProposalModel obsProposalModel) {
		this.obsProposalModel = obsProposalModel;
	}
	
	/**
	 * Callback on {@link RepresentativeFrequencyChangeEvent} fired by {@link SpectralSetupParameters}.
	 */
	@Override
	public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent evt) {
		// Any change of the representative frequency runs the Walsh switching checks again.
		setWalshSwitchingUserAvailability();
	}
	/**
	 * Assign the selected rest frequency spectral lines to the list of SpectralWindow objects for this spectral setup.
	 * 
	 * The expected spectral lines of all spectral windows are cleared first.
	 * Lines without a line id are not assigned, and a line is assigned at most once per spectral window.
	 * 
	 * Collect the selected lines in the signal or image frequency range of each spectral window, then assign them to the ExpectedSpectralLine 
	 * of the ScienceSpectralWindow instance, which populates the <em> professional table</em>.
	 * 
	 * @throws NullPointerException
	 * 				when the argument is null.
	 */
	public void assignRestFrequencyLinesToSpectralWindows(List<SpectralLine> selectedRestFrequencyLines) {
		if(selectedRestFrequencyLines == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: selectedRestFrequencyLines");
		}
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		assert ssp != null;
		// this does not handle the case where the rest frequencies have already been assigned.
		for (ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()) {
			// Clearing happens before the empty check, so passing an empty list removes all
			// expected lines.
			spw.clearExpectedSpectralLine();
		}
		// early return to guarantee that the SPWs have their expected spectral line cleared.
		if (selectedRestFrequencyLines.isEmpty()) {
			return;
		}
		// use image SPW frequency range along with signal SPW
		for( ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()) {
			Optional<FrequencyRange> imageSPWFrequencyRange = ssp.getSPWImageFrequency(spw);

			// The bandwidth is shifted back to the rest frame so that it matches the rest centre
			// frequency and the rest frequencies of the lines.
			Frequency effectiveBandwidth = spw.getEffectiveBandwidth().inverseDopplerShifted(ssp.getSourceVelocity());
			FrequencyRange signalSPWFreqRange = FrequencyRange.fastCentredOn(spw.getCenterFrequencyRest(), effectiveBandwidth	);
			// The set is rebuilt for each window, so the same line may be assigned to several
			// windows, but to each window only once. Lines are keyed by id, so a later line
			// sharing an id with one already added is dropped.
			Set<String> lineAlreadyAdded = new HashSet<>(); // we must not add the same line twice.
			for(SpectralLine restFreqLine : selectedRestFrequencyLines) {
				Integer restFreqLineId = restFreqLine.getLineId();
				// Lines without an id are never assigned, even though verifySelectedLinesAreValid
				// accepts them when they fall in range.
				if(restFreqLineId == null) {
					continue;
				}
				if(lineAlreadyAdded.contains(restFreqLineId.toString())) {
					continue;
				}
				if(signalSPWFreqRange.contains(restFreqLine.getFrequency())) {
					// The signal range is tried first; the image range is used only for lines
					// outside the signal range, and only when the window has one.
					spw.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(restFreqLine));
					lineAlreadyAdded.add(restFreqLineId.toString());
				} else {
					imageSPWFrequencyRange.ifPresent(imageRange -> {
						if (imageRange.contains(restFreqLine.getFrequency())) {
							spw.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(restFreqLine));
							lineAlreadyAdded.add(restFreqLineId.toString());
						}
					});
				}
			}
		}
	}
	/**
	 * Check that the rest frequency line selected by the user are within the range of the spectral window of the current
	 * spectral setup, either in the signal or in the image band.
	 * 
	 * @param selectedRestFrequencyLines the spectral lines selected by the user when the pop-up dialog closes.
	 * @return 
	 * 			whether all lines are inside a SPW.
	 * 
	 * @throws NullPointerException
	 * 				when the argument is null.
	 */
	@Override
	public boolean verifySelectedLinesAreValid(SortedList<SpectralLine> selectedRestFrequencyLines) {
		if(selectedRestFrequencyLines == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: selectedRestFrequencyLines");
		}
		if(selectedRestFrequencyLines.isEmpty()) {
			// An empty selection is always valid, even without a document.
			return true;
		}
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		assert ssp != null;
		// Every line has to fall in the signal or image range of at least one window; the first
		// line that does not makes the result false.
		for(SpectralLine restFreqLine : selectedRestFrequencyLines) {
			boolean isLineInSPW = false;
			for( ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()) {
				Frequency effectiveBandwidthRest = spw.getEffectiveBandwidth().inverseDopplerShifted(ssp.getSourceVelocity());
				FrequencyRange signalSPWFreqRange = FrequencyRange.fastCentredOn(spw.getCenterFrequencyRest(), effectiveBandwidthRest);
				if(signalSPWFreqRange.contains(restFreqLine.getFrequency())) {
					isLineInSPW = true;
					break;
				}
				Optional<FrequencyRange> imageSPWFrequencyRange = ssp.getSPWImageFrequency(spw);
				if(imageSPWFrequencyRange.isPresent()) {
					/** if the line is in the image band, go ahead */
					if(imageSPWFrequencyRange.get().contains(restFreqLine.getFrequency())) {
						isLineInSPW = true;
						break;
					}
				}
			}
			if(!isLineInSPW) {
				return false;
			}
		}
		return true;
	}
	public boolean isExpectedLinesToBeDefinedByPI() {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if(ssp == null) {
			throw new NullPointerException("ssp is null when not expected");
		}
		// True when at least one window has no expected line; false when there are no windows.
		// Unlike the other checks, a missing document throws here.
		return Stream.of( ssp.getScienceSpectralWindow() ).filter( spw -> spw.getExpectedSpectralLineCount() == 0 ).findFirst().isPresent();
	}
	/**
	 * @return whether the spectral setup has overlaid spectral lines.
	 */
	public boolean isOverlayLinesDefined() {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if(ssp == null) {
			return false;
		}
		if(ssp.getOverlaidSpectralLineCount() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * For spectral setups other than spectral scans, if there are overlay lines, try to populate the SPWs
	 * that have no expected line, or a single one matching their splatalog id, with the overlay lines
	 * falling within the signal or image range of the SPW.
	 */
	public void addExistingOverlayLinesToRestFrequencies() {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if(ssp == null) {
			return;
		}
		// this functionality is not applied to spectral scans.
		if(ssp.isSpectralScan()) {
			return;
		}
		if(ssp.getOverlaidSpectralLineCount() == 0) {
			return;
		}
		List<OverlaidSpectralLine> overlayLines = Arrays.asList(ssp.getOverlaidSpectralLine());
		for (ScienceSpectralWindow spw : ssp.getScienceSpectralWindow()) {
			int expectedSpectralLineCount = spw.getExpectedSpectralLineCount();
			// Only windows with no expected line, or exactly one whose splatalog id equals the
			// window's, are filled; windows with two or more lines are left alone.
			if (expectedSpectralLineCount > 1) {
				continue;
			}
			if (expectedSpectralLineCount == 1) {
				if (!spw.hasSplatalogId()) {
					continue;
				}
				int sswSID = spw.getSplatalogId();
				String expectedLineSID = spw.getExpectedSpectralLine(0).getSpatalogId();
				// Comparing Integer with int unboxes, so this compares values, not references. A
				// non-numeric stored id throws NumberFormatException here.
				if (expectedLineSID == null || (Integer.valueOf(expectedLineSID) != sswSID)) {
					continue;
				}
			}
			// Holds because every other count was skipped by the continue statements above.
			assert (expectedSpectralLineCount == 0 || expectedSpectralLineCount == 1) ;

			Optional<FrequencyRange> imageSPWFrequencyRange = ssp.getSPWImageFrequency(spw);

			Frequency effectiveBandwidthRest = spw.getEffectiveBandwidth().inverseDopplerShifted(ssp.getSourceVelocity());
			FrequencyRange signalSPWFrequencyRange = FrequencyRange.fastCentredOn(spw.getCenterFrequencyRest(), effectiveBandwidthRest);
			overlayLines
				.stream()
				.filter(overlayLine -> {
					String lineId = overlayLine.getSpatalogId();
					// skip the line when an expected line of the SPW has no id, the line has no id, or the ids match.
					for(ExpectedSpectralLine expectedLine : spw.getExpectedSpectralLine()) {
						String expectedLineSpatalogId = expectedLine.getSpatalogId();
						if(expectedLineSpatalogId == null || lineId == null || expectedLineSpatalogId.equals(lineId)) {
							return false;
						}
					}
					if (signalSPWFrequencyRange.contains(overlayLine.getRestFrequency())) {
						return true;
					} else if (imageSPWFrequencyRange.isPresent()) {
						/** if the line is in the image band, go ahead */
						if(imageSPWFrequencyRange.get().contains(overlayLine.getRestFrequency())) {
							return true;
						}
					} 
					return false;
				})
				.forEach(overlayLine -> spw.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(overlayLine)));
		}
	}
	public boolean isSpectralScan() {
		SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
		if(ssp == null) {
			return false;
		}
		return ssp.isSpectralScan();
	}
	
}
