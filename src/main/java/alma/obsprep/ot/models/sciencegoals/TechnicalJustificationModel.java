/*
 * Turns a science goal's performance, spectral and target settings into display values and warning
 * flags for a technical-justification view, and keeps the goal's stored free-text justifications
 * in step with which justification editors are shown. publish() is the entry point: it rebuilds
 * the list helper, broadcasts every editor's stored text, then takes a VLBI, solar or standard
 * path; the standard path computes sensitivities, signal-to-noise ratios, bandwidth and resolution
 * figures and ends with recalculateFlagging. Text typed into an editor comes back through update
 * and is written to the goal via the list helper. The fields representativeFrequency,
 * desiredResolution and continuumRms carry state between calculation steps, so their order
 * matters.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

/**
 * 
 * Model class for the technical justification
 * 
 * 
 */
public class TechnicalJustificationModel extends Model {

	/**
	 * Keys under which calculated values and visibility flags are published to the view, each with
	 * a formatted string or a boolean; the VLBI and solar paths reset them to empty strings or
	 * false.
	 */
	private static final FieldID FID_LINE_ACHIEVED_SNR = new FieldID("TechnicalJustificationEditor.lineAchievedSNR");
	private static final FieldID FID_ACHIEVED_CONTINUUM_RMS = new FieldID("TechnicalJustification.achevedContinuumRms");
	private static final FieldID FID_AGGREGATE_BANDWIDTH_ALL_SPW = new FieldID("TechnicalJustificationEditor.desiredFrequencyWidth");
	private static final FieldID FID_ANGULAR_RES = new FieldID("TechnicalJustificationEditor.angularResolution");
	private static final FieldID FID_BANDWIDTH_FOR_SENSITIVITY = new FieldID("TechnicalJustificationEditor.bandwidthForSensitivity");
	private static final FieldID FID_BANDWIDTH_FOR_SENSITIVITY_CALC = new FieldID("TechnicalJustificationEditor.bandwidthForSensitivityCalc");
	private static final FieldID FID_BAND_CALC_RESULT = new FieldID("TechnicalJustificationEditor.PeakFluxSnr");
	private static final FieldID FID_CONT_PEAK_FLUX_DENSITY = new FieldID("TechnicalJustificationEditor.PeakFluxDensity");
	private static final FieldID FID_CONT_PEAK_FLUX_SNR = new FieldID("TechnicalJustificationEditor.contPeakFluxSnr");
	private static final FieldID FID_ANY_FLUX_SET = new FieldID("TechnicalJustificationEditor.contFluxSet");
	private static final FieldID FID_DESIRED_SENSITIVITY = new FieldID("TechnicalJustificationEditor.sensitivity");
	private static final FieldID FID_DYNAMIC_RANGE = new FieldID("TechnicalJustificationEditor.dynamicRange");
	private static final FieldID FID_LARGEST_ANGULAR_SCALE = new FieldID("TechnicalJustificationEditor.largestAngularScale");
        private static final FieldID FID_LINEWIDTH_SET = new FieldID("TechnicalJustificationEditor.lineWidthSet");
        private static final FieldID FID_LINE_FLUX_SET = new FieldID("TechnicalJustificationEditor.lineFluxSet");
	private static final FieldID FID_LINE_RESOLUTIONS = new FieldID("TechnicalJustificationEditor.lineResolutions");
	private static final FieldID FID_LINE_WIDTH = new FieldID("TechnicalJustificationEditor.lineWidth");
	private static final FieldID FID_MIN_ANGULAR_RES = new FieldID("TechnicalJustificationEditor.MinResolution");
	private static final FieldID FID_PEAK_FLUX_DENSITY = new FieldID("TechnicalJustificationEditor.peakFluxDensity");
	private static final FieldID FID_PEAK_FLUX_SNR = new FieldID("TechnicalJustificationEditor.linePeakFluxSnr");
	private static final FieldID FID_PEAK_LINE_FLUX = new FieldID("TechnicalJustificationEditor.PeakLineFlux");
	private static final FieldID FID_REPRESENTATIVE_SPEC_WIDTH = new FieldID("TechnicalJustificationEditor.representativeFrequency");
	private static final FieldID FID_RESOLUTION_VELOCITY = new FieldID("TechnicalJustificationEditor.ResolutionVelocity");
	private static final FieldID FID_SHOW_CONT_RMS_CALC = new FieldID("TechnicalJustificationEditor.showContRMSCalc");
	private static final FieldID FID_SHOW_DYNAMIC_RANGE = new FieldID("TechnicalJustificationEditor.displayDynamicRange");
	private static final FieldID FID_SHOW_MAX_DR_WARNING = new FieldID("TechnicalJustificationEditor.displayMaxDynamicRangeWarning");
	private static final FieldID FID_SHOW_MAY_NOT_RESOLVE_WARNING = new FieldID("TechnicalJustificationEditor.MayNotResolve");
	private static final FieldID FID_SHOW_SNR_LOW_WARNING = new FieldID("TechnicalJustificationEditor.FluxLowWarning");
	private static final FieldID FID_SHOW_WIDE_BANDWIDTH_WARNING = new FieldID("TechnicalJustificationEditor.WideBandwidthWarning");
	private static final FieldID FID_THIRD_OF_WIDTH = new FieldID("TechnicalJustificationEditor.ThirdOfWidth");
	private static final FieldID FID_LINEWIDTH_GREATER_THAN_SPW_WARNING = new FieldID("TechnicalJustificationEditor.LwGreaterThanSpw");
	private static final FieldID FID_IS_VLBI = new FieldID("TechnicalJustificationEditor.IsVLBI");
	private static final FieldID DISPLAY_NON_STD_SECTION = new FieldID("TechnicalJustificationEditor.DisplayNonStandardSection");
	
	/**
	 * Reused across publishes: created once in setParametersWhenDocumentChanges, then refilled by
	 * publishRMSSensitivity on each standard publish before the continuum SNR reads it.
	 */
	private UserSensitivity continuumRms;

	/**
	 * Properties which are used in multiple calculations.
	 */
	private Frequency representativeFrequency;

	/**
	 * Rebuilt from the science goal in setDocument and at the start of every publish; stays null
	 * when the model is constructed without a goal.
	 */
	private TechnicalJustificationListHelper tjeList;
	
	/**
	 * Assigned only in publishAngularResolution, and also read as the beam size by
	 * createUserSensitivityWithDefinedBeamsizeAndObsFreq.
	 */
	private UserAngle desiredResolution;
	private Angle desiredLargestStructure;
	private UserSensitivity desiredSensitivity;

	protected Frequency sensitivityFrequencyWidth;
	
	/**
	 * Sensitivities and fluxes are compared in mJy, and FREQUENCY_CALC_UNIT is a km/s user unit,
	 * so frequency widths convert to velocities that can be compared with line widths.
	 */
	private static final String SENSITIVITY_CALC_UNIT=Sensitivity.UNIT_MJY;
	private static final String FLUX_CALC_UNIT = Flux.UNIT_MJY;
	private static final String FREQUENCY_CALC_UNIT = UserFrequency.USERUNIT_KM_S;
	private static final String SPEED_CALC_UNIT = Speed.UNIT_KM_S;

	/**
	 * Desired sensitivity expressed in SENSITIVITY_CALC_UNIT.
	 */
	private double reqContSensitivity;

	/**
	 * A null goal leaves tjeList null. continuumRms is built here before desiredResolution has
	 * been assigned, so its beam size starts as null.
	 */
	public TechnicalJustificationModel(final ScienceGoal document) {
		super(document);
		ScienceGoal sg = document;
		if (sg != null) {
			tjeList = new TechnicalJustificationListHelper(sg);
		} else {
			tjeList = null;
		}
		setParametersWhenDocumentChanges();
	}
	
	/**
	 * Replaces the helper only for a non-null document; with a null document the previous helper
	 * stays.
	 */
	@Override
	public void setDocument(Object newDocument) {
		Log.logger(this).info("Set Document Called on TJ Node");
		super.setDocument(newDocument);
		if (document != null) {
			tjeList = new TechnicalJustificationListHelper(getScienceGoal());
		}
	}
	
	/**
	 * Delegates only; unlike setDocument it leaves tjeList built from the previous goal until
	 * publish rebuilds it.
	 */
	@Override
	public void setonlyDocument(Object doc){
		super.setonlyDocument(doc);
	}

	/**
	 * Resets calculation state: an empty representative frequency, zero required sensitivity and a
	 * fresh continuumRms tied to the current desired resolution.
	 */
	private void setParametersWhenDocumentChanges() {
		
		this.representativeFrequency = Frequency.createFrequency();
		this.reqContSensitivity = 0.0;
		
		continuumRms = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
	}
	
	/**
	 * @return the science goal this model works on, or null if there is no document
	 */
	public ScienceGoal getScienceGoal() {
	    // Casts without checking, so a document of another type raises ClassCastException here.
	    if (document == null)
		return null;
	    else
		return (ScienceGoal)document;
	}
	

	/**
	 * Updates Flags with TJ needs
	 */
	private void recalculateFlagging(ScienceGoal sg) {
		// Derives seven flags, each deciding whether one conditional justification editor appears.
		// Each enabled editor republishes its stored text and each disabled one is published as
		// null and removed. Nothing happens for a null goal.
		Log.logger(this).finest("Recalculating TJ Flags");
		boolean targetMaxElLow = false;
		boolean nonNyquistSep = false;
		boolean singlePol = false;
		boolean anyUserCal = false;
		boolean extraTime = false;
		if (sg != null) {
			PerformanceParameters pp = sg.getPerformanceParameters();
			SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
			TargetParameters[] tps = sg.getTargetParameters();
			
			/* ------------------------------------------------------------------ */
			/* -------------- Do the TargetParametersCheckboxes first ----------- */
			/* ------------------------------------------------------------------ */
			
			final double ALLOWED_DISCREPANCY = 0.000005;
			// One target needing justification is enough; once targetMaxElLow is true the
			// remaining targets are not asked.
			for (int j = 0; j < tps.length; j++) {
			    TargetParameters tp = tps[j];
				if (!targetMaxElLow) {
					targetMaxElLow = tp.isMaxElevationNeedingJustification();
				}
				if (tp.isRectanglePattern()) {
					// Rectangle spacing, read as a fraction of the main beam, is compared with the
					// Nyquist value within a 5e-6 tolerance; e.g. if getNyquistSpacing returned
					// 0.48, a spacing of 0.5 differs by 0.02 and sets nonNyquistSep.
					double nyquistSpacing = this.getNyquistSpacing();
					double spacing = tp.getSingleRectangle().getSpacing().getContentInUnits(
					        UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
					double difference = Math.abs(spacing - nyquistSpacing);
					if (difference > ALLOWED_DISCREPANCY) {
						nonNyquistSep = true;
					}
				}
			}
			
			/* ------------------------------------------------------------------ */
			/* ---------------- Spectral Params 2nd -------------------------------------- */
			/* ------------------------------------------------------------------ */
			singlePol = ssp.getPolarisation().equals(CorrPolarization.SINGLE_X.toString())
					|| ssp.getPolarisation().equals(CorrPolarization.SINGLE_Y.toString());
			/* ------------------------------------------------------------------ */
			/* ---------------- Calibration setup 3rd --------------- */
			/* ------------------------------------------------------------------ */
			anyUserCal = sg.getCalibrationSetupParameters().isUserDefinedCalibration();
			/* ------------------------------------------------------------------ */
			/* --------------- PerformanceParameters get remainder ------------------------------- */
			/* ------------------------------------------------------------------ */

			boolean isTimeConstrained = pp.getIsTimeConstrained();

			/* ------------------------------------------------------------------ */
			/* --------------------- Calculate the results for last enables ---------------------- */
			/* ------------------------------------------------------------------ */
			boolean nonStdCont = ssp.isNonStandardContinuumFrequency();

			enableEditor(sg, TechJustEditor.ED_LOW_MAX_ELEVATION, targetMaxElLow);
			enableEditor(sg, TechJustEditor.ED_NON_NYQUIST, nonNyquistSep);
			enableEditor(sg, TechJustEditor.ED_SINGLE_POLARISATION, singlePol);
			enableEditor(sg, TechJustEditor.ED_USER_DEFINED_CALIB, anyUserCal);
			// extraTime is read here and used both for the additional-time editor and for the
			// section test below.
			extraTime = pp.getNeedsMoreTime();
            enableEditor(sg, TechJustEditor.ED_ADDITIONAL_TIME, extraTime);
            enableEditor(sg, TechJustEditor.ED_NON_STD_CONT_FREQ, nonStdCont);
            enableEditor(sg, TechJustEditor.ED_TIME_CONSTRAINT, isTimeConstrained);


            // the non standard section is only shown when at least one of its editors is enabled
            if (!(anyUserCal || extraTime || nonStdCont || singlePol || isTimeConstrained || targetMaxElLow) ) {
                // The section is hidden only when all six flags in the test are false; any one of
                // them reveals it.
                publish(DISPLAY_NON_STD_SECTION, false);
                Log.logger(this).finest("Hide the non standard editor section ...");
            }
            else {
                Log.logger(this).finest("At least one non standard editor ...");
                publish(DISPLAY_NON_STD_SECTION, true);
            }
		}
	}

	/**
	 * Enabling fetches the node stored under the editor's enum name and republishes its text;
	 * disabling publishes null to the editor's key and asks the helper to remove that node, so
	 * text in a disabled editor is not kept for later.
	 */
	private void enableEditor(ScienceGoal sg, TechJustEditor tjEditor, boolean isEnabled) {
		FieldID fid = tjEditor.id;
		String nodeName = tjEditor.name();
		if (isEnabled) {
			TechnicalJustification thisNode = tjeList.getTechnicalJustification(sg, nodeName);
			String justification = thisNode.getJustificationText();
			publish(fid, justification);
		} else {
			publish(fid, null);
			tjeList.removeTechnicalJustification(sg, nodeName);
		}
	}

	@Override
	public Object update(Editor ed, FieldID key, Object val) {
		updateRelevantTechnicalJustificationText(key,val);

		return val;
	}

	public void updateRelevantTechnicalJustificationText(FieldID key, Object newValue) {
		// Keys that belong to no TechJustEditor map to null and are ignored. For editor keys the
		// value is cast to String, so a non-String value raises ClassCastException. Without a
		// science goal nothing is stored.
		TechJustEditor tje = TechJustEditor.getEditor(key);

		if (tje != null) {
			String description = (String) newValue;
			ScienceGoal sg = getScienceGoal();
			if (sg != null) {
				tjeList.updateTechnicalJustification(sg, tje.name(), description);
			}
		}
	}

	@Override
	public void publish() {
		// Stored texts are broadcast first so the branch below can override the editors it
		// disables with null; the helper is rebuilt first so it reflects the goal's current
		// justifications.
		ScienceGoal sg = getScienceGoal();
		if (sg != null) {
			// broadcast all of the previous values - obtained from the listhelper
			tjeList = new TechnicalJustificationListHelper(sg);
			for (TechJustEditor ed: TechJustEditor.values()) {
				TechnicalJustification thisNode = tjeList.getTechnicalJustification(sg, ed.name());
				String justification = thisNode.getJustificationText();
				publish(ed.id, justification);
			}
			

			// An UnknownEntityException from any branch ends publishing quietly; whatever was
			// already published stays, and the rest of that branch is skipped.
			try {
				ObsProposal thisProposal=sg.getObsProposal();

				// VLBI is tested first, so a solar goal inside a VLBI proposal still takes the
				// VLBI path.
				if (thisProposal != null && thisProposal.isVLBI()) {
					publishForVLBI(sg);
				}
				else if (sg.isSolarScienceGoal()) {
					publishForSolar(sg);
				}
				else {
					publishForNonVLBI(sg);
				}
			} catch (UnknownEntityException ex) {
				return;
			}
		}
	}

	/**
	 * Clears the calculated fields and enables only the VLBI justification editor.
	 */
	private void publishForVLBI(ScienceGoal sg) {
		// The largest angular scale is published as the integer 0 here, while the other text
		// fields get empty strings.
		final int VLBI_LARGEST_DIMENSION_UNSET = 0;

		// disabled
		publish(FID_LINE_ACHIEVED_SNR, false);
		publish(FID_ACHIEVED_CONTINUUM_RMS, "");
		publish(FID_AGGREGATE_BANDWIDTH_ALL_SPW, "");
		publish(FID_ANGULAR_RES, "");
		publish(FID_BANDWIDTH_FOR_SENSITIVITY, "");
		publish(FID_BANDWIDTH_FOR_SENSITIVITY_CALC, "");
		publish(FID_BAND_CALC_RESULT, "");
		publish(FID_CONT_PEAK_FLUX_DENSITY, "");
		publish(FID_CONT_PEAK_FLUX_SNR, "");
		publish(FID_ANY_FLUX_SET, false);
		publish(FID_DESIRED_SENSITIVITY, "");
		publish(FID_DYNAMIC_RANGE, "");
		publish(FID_LARGEST_ANGULAR_SCALE, VLBI_LARGEST_DIMENSION_UNSET);
                publish(FID_LINEWIDTH_SET, false);
                publish(FID_LINE_FLUX_SET, false);
		publish(FID_LINE_RESOLUTIONS, "");
		publish(FID_LINE_WIDTH, "");
		publish(FID_MIN_ANGULAR_RES, "");
		publish(FID_PEAK_FLUX_DENSITY, "");
		publish(FID_PEAK_FLUX_SNR, "");
		publish(FID_PEAK_LINE_FLUX, "");
		publish(FID_REPRESENTATIVE_SPEC_WIDTH, "");
		publish(FID_RESOLUTION_VELOCITY, "");
		publish(FID_THIRD_OF_WIDTH, "");
		publish(FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, false);
		publish(FID_SHOW_CONT_RMS_CALC, false);
		publish(FID_SHOW_DYNAMIC_RANGE, false);
		publish(FID_SHOW_MAX_DR_WARNING, false);
		publish(FID_SHOW_MAY_NOT_RESOLVE_WARNING, false);
		publish(FID_SHOW_SNR_LOW_WARNING, false);
		publish(FID_SHOW_WIDE_BANDWIDTH_WARNING, false);
		publish(FID_IS_VLBI, true);
		
		// Technical Just Editors, also make sure that the TJs are disabled
		enableEditor(sg, TechJustEditor.ED_SENSITIVITY_COMMENTS, false);
		enableEditor(sg, TechJustEditor.ED_SENSITIVITY, false);
		enableEditor(sg, TechJustEditor.ED_ANGULAR_RESOLUTION, false);
		enableEditor(sg, TechJustEditor.ED_NON_NYQUIST, false);
		enableEditor(sg, TechJustEditor.ED_CORR_COMMENTS, false);
		enableEditor(sg, TechJustEditor.ED_CORRELATOR, false);
		enableEditor(sg, TechJustEditor.ED_USER_DEFINED_CALIB, false);
		enableEditor(sg, TechJustEditor.ED_ADDITIONAL_TIME, false);
		enableEditor(sg, TechJustEditor.ED_NON_STD_CONT_FREQ, false);
		enableEditor(sg, TechJustEditor.ED_SINGLE_POLARISATION, false);
		enableEditor(sg, TechJustEditor.ED_TIME_CONSTRAINT, false);
		enableEditor(sg, TechJustEditor.ED_LOW_MAX_ELEVATION, false);

		// display custom editors
		publish(DISPLAY_NON_STD_SECTION, true);

		// now enable the VLBI TJ Editor
		enableEditor(sg, TechJustEditor.ED_VLBI, true);
		// The solar editor is disabled too, so a goal moved from solar to VLBI has its solar
		// justification cleared on the next publish.
		enableEditor(sg, TechJustEditor.ED_SOLAR, false);
	}

	/**
	 * Mirrors the VLBI clearing, except that FID_MIN_ANGULAR_RES is not republished; at the end
	 * the solar editor is enabled and the VLBI one disabled.
	 */
	private void publishForSolar(ScienceGoal sg) {
		final int SOLAR_LARGEST_DIMENSION_UNSET = 0;

		// disabled
		publish(FID_LINE_ACHIEVED_SNR, false);
		publish(FID_ACHIEVED_CONTINUUM_RMS, "");
		publish(FID_AGGREGATE_BANDWIDTH_ALL_SPW, "");
		publish(FID_ANGULAR_RES, "");
		publish(FID_BANDWIDTH_FOR_SENSITIVITY, "");
		publish(FID_BANDWIDTH_FOR_SENSITIVITY_CALC, "");
		publish(FID_BAND_CALC_RESULT, "");
		publish(FID_CONT_PEAK_FLUX_DENSITY, "");
		publish(FID_CONT_PEAK_FLUX_SNR, "");
		publish(FID_ANY_FLUX_SET, false);
		publish(FID_DESIRED_SENSITIVITY, "");
		publish(FID_DYNAMIC_RANGE, "");
		publish(FID_LARGEST_ANGULAR_SCALE, SOLAR_LARGEST_DIMENSION_UNSET);
                publish(FID_LINEWIDTH_SET, false);
                publish(FID_LINE_FLUX_SET, false);
		publish(FID_LINE_RESOLUTIONS, "");
		publish(FID_LINE_WIDTH, "");
		publish(FID_PEAK_FLUX_DENSITY, "");
		publish(FID_PEAK_FLUX_SNR, "");
		publish(FID_PEAK_LINE_FLUX, "");
		publish(FID_REPRESENTATIVE_SPEC_WIDTH, "");
		publish(FID_RESOLUTION_VELOCITY, "");
		publish(FID_THIRD_OF_WIDTH, "");
		publish(FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, false);
		publish(FID_SHOW_CONT_RMS_CALC, false);
		publish(FID_SHOW_DYNAMIC_RANGE, false);
		publish(FID_SHOW_MAX_DR_WARNING, false);
		publish(FID_SHOW_MAY_NOT_RESOLVE_WARNING, false);
		publish(FID_SHOW_SNR_LOW_WARNING, false);
		publish(FID_SHOW_WIDE_BANDWIDTH_WARNING, false);
		publish(FID_IS_VLBI, true);
		
		// Technical Just Editors, also make sure that the TJs are disabled
		enableEditor(sg, TechJustEditor.ED_SENSITIVITY_COMMENTS, false);
		enableEditor(sg, TechJustEditor.ED_SENSITIVITY, false);
		enableEditor(sg, TechJustEditor.ED_ANGULAR_RESOLUTION, false);
		enableEditor(sg, TechJustEditor.ED_NON_NYQUIST, false);
		enableEditor(sg, TechJustEditor.ED_CORR_COMMENTS, false);
		enableEditor(sg, TechJustEditor.ED_CORRELATOR, false);
		enableEditor(sg, TechJustEditor.ED_USER_DEFINED_CALIB, false);
		enableEditor(sg, TechJustEditor.ED_ADDITIONAL_TIME, false);
		enableEditor(sg, TechJustEditor.ED_NON_STD_CONT_FREQ, false);
		enableEditor(sg, TechJustEditor.ED_SINGLE_POLARISATION, false);
		enableEditor(sg, TechJustEditor.ED_TIME_CONSTRAINT, false);
		enableEditor(sg, TechJustEditor.ED_LOW_MAX_ELEVATION, false);

		// display custom editors
		publish(DISPLAY_NON_STD_SECTION, true);

		// now enable the Solar TJ Editor
		enableEditor(sg, TechJustEditor.ED_SOLAR, true);
		enableEditor(sg, TechJustEditor.ED_VLBI, false);
	}
	
	/**
	 * 
	 * All fields must be assigned by the calculation methods
	 */
	private void publishForNonVLBI(ScienceGoal sg) {
		// Both special editors are disabled first, so texts left from a VLBI or solar setting are
		// removed before the calculated fields are filled.
		enableEditor(sg, TechJustEditor.ED_VLBI, false);
		enableEditor(sg, TechJustEditor.ED_SOLAR, false);
		
		publish(FID_IS_VLBI, false);

		PerformanceParameters pp = sg.getPerformanceParameters();
		SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
		ScienceGoal.ExpectedPropertiesElements ep = sg.collapseExpectedProperties();

		/*
		 * extract PI's desired sensitivity level
		 */
		UserFrequency bandwidthSensitivityUser = pp.getSensitivityFrequencyWidthAsUF();
		// A deep copy is worked on instead of the goal's stored value; its beam size is set from
		// the original and its observing frequency copied again, so the mJy conversion uses the
		// goal's own beam and frequency.
		desiredSensitivity = pp.getDesiredSensitivity().deepCopy();
		// keep the original beam size
	    desiredSensitivity.setBeamsize(pp.getDesiredSensitivity().getBeamsize());
	    // and a copy of the observing frequency
	    desiredSensitivity.setObservingFrequency(pp.getDesiredSensitivity().getObservingFrequency().deepCopy());

		// Required sensitivity in mJy is the divisor of the peak-flux SNR computed below.
		reqContSensitivity = desiredSensitivity.getContentInUnits(SENSITIVITY_CALC_UNIT);
		publish(FID_DESIRED_SENSITIVITY, TechnicalJustificationFormatters.formattedFriendlyFluxUnits(desiredSensitivity));

		// line width is calculated as a speed
		double lineWidthInKMS = ep.expectedLineWidth.asSpeed().getContentInUnits(SPEED_CALC_UNIT);

		publish(FID_LINE_WIDTH, TechnicalJustificationFormatters.formattedFriendlySpeedUnits(lineWidthInKMS));
		// Converting the sensitivity bandwidth to km/s makes it comparable with the line width.
		// Below twice the line width it is shown as a velocity, otherwise in its own unit; e.g. a
		// 10 km/s line with a 15 km/s bandwidth gives 15 < 20, so the velocity form is shown.
		double bandwidthSensitivityInKMS = bandwidthSensitivityUser.getContentInUnits(FREQUENCY_CALC_UNIT);
		if (bandwidthSensitivityInKMS < (2 * lineWidthInKMS)) {
			// formatted bandwidth for sensitivity
			String fbs = TechnicalJustificationFormatters.formattedFriendlySpeedUnits(bandwidthSensitivityInKMS, "%.3f %s");
			publish(FID_BANDWIDTH_FOR_SENSITIVITY, fbs);
		} else {
			String fbs = TechnicalJustificationFormatters.formattedValueWithUnit(
					bandwidthSensitivityUser, "%.3f %s");
			publish(FID_BANDWIDTH_FOR_SENSITIVITY, fbs);
		}
		
		// formatted friendly size
		String ffs = TechnicalJustificationFormatters.formattedFriendlySpeedUnits(bandwidthSensitivityInKMS);
		publish(FID_BANDWIDTH_FOR_SENSITIVITY_CALC, ffs);		
		// Line width over bandwidth; for the example above 10/15 gives 0.667. As a double
		// division, a zero bandwidth yields infinity or NaN rather than an exception.
		double fbc_result = lineWidthInKMS / bandwidthSensitivityInKMS;
		
		String fid_band_calc_result = TechnicalJustificationFormatters.formatDisplaySignificantDigitWhenSmall(fbc_result);
		publish(FID_BAND_CALC_RESULT, fid_band_calc_result);

		// Updated here, before the two flux sensitivities below take it as their observing
		// frequency.
		representativeFrequency =ssp.getRepresentativeFrequencyWithSkyOffset();

		/*
		 * Check on relationship between peak line flux, peak continuum flux and required sensitivity
		 */
		UserSensitivity peakLineFlux = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
		// Both fluxes get the representative frequency just set, but the desiredResolution left by
		// the previous publishAngularResolution call, since that method only runs further down.
		peakLineFlux.setContentAndUnit(ep.expectedPeakLineFluxDensity);
		UserSensitivity peakContFlux = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
		peakContFlux.setContentAndUnit(ep.expectedPeakFluxDensity);

		Frequency aggregateBandwidth = ep.aggregateBandwith;
		
		String agg_bw_fvu = TechnicalJustificationFormatters.formattedValueWithUnit(aggregateBandwidth, "%.3f %s");
		publish(FID_AGGREGATE_BANDWIDTH_ALL_SPW, agg_bw_fvu);

		// Must run before the continuum SNR is computed, because it refills continuumRms from
		// ep.sensitivityForBW.
		publishRMSSensitivity(sg, ep);

		UserSensitivity customRMS = desiredSensitivity;

		UserSensitivity userLineRms = ep.lineRms;

		boolean useContinuumFlux = false;

        // A flux counts as set only when its content is strictly positive; zero or a negative
        // value is treated as unset.
        boolean lineFluxSet = (peakLineFlux != null) && (peakLineFlux.getContent() > 0.0);
        boolean contFluxSet = (peakContFlux != null) && (peakContFlux.getContent() > 0.0);

        if (contFluxSet && !lineFluxSet) {
            // use only the continuum flux
            useContinuumFlux = true;
        }

		// With both fluxes set, a sensitivity bandwidth wider than twice the line width switches
		// to the continuum flux and the line RMS; e.g. a 10 km/s line with a 25 km/s bandwidth
		// switches, while exactly 20 km/s stays on the line flux because the test is strict.
		if (contFluxSet && lineFluxSet) {
			// if one of these two cases is true - then we have to select the bandwidth
			if (bandwidthSensitivityInKMS > (2 * lineWidthInKMS)) {
				customRMS = userLineRms;
				useContinuumFlux = true;
			}
		}

		boolean useLineFlux = !useContinuumFlux;
		
		// All possibilities that the continuum calc box needs to be displayed
		boolean showContCalc = ( (contFluxSet && useLineFlux) || pp.getNeedsMoreTime() || ssp.getPolarizationFactor()!=1);

		// The continuum calculation box shows when continuum flux is set but the line flux drives
		// the SNR, when extra time is requested, or when the polarization factor is not 1.
		publish(FID_SHOW_CONT_RMS_CALC, showContCalc);
		publish(FID_LINE_FLUX_SET, lineFluxSet);
		publish(FID_ANY_FLUX_SET, contFluxSet || lineFluxSet);
		// The chosen peak flux in mJy over the required sensitivity in mJy; e.g. 5 mJy against 0.5
		// mJy gives 10.0. With no flux set and a positive required sensitivity it stays 0, which
		// later turns on the low-SNR warning.
		double peakFluxSNR = 0;

		if (useContinuumFlux) {
			publish(FID_PEAK_FLUX_DENSITY, TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakContFlux));
			// Set the SNR value
			peakFluxSNR = peakContFlux.getContentInUnits(FLUX_CALC_UNIT)/ reqContSensitivity;

		} else {
			publish(FID_PEAK_FLUX_DENSITY, TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakLineFlux));

			peakFluxSNR = peakLineFlux.getContentInUnits(FLUX_CALC_UNIT)/ reqContSensitivity;
		}

		publish(FID_PEAK_FLUX_SNR, snrFormattedValue(peakFluxSNR));

		// The line SNR always uses the line RMS, whichever flux drove peakFluxSNR.
		double lineFluxSNR = peakLineFlux.getContentInUnits(FLUX_CALC_UNIT) / userLineRms.getContentInUnits(SENSITIVITY_CALC_UNIT);
        publish(FID_LINE_ACHIEVED_SNR, snrFormattedValue(lineFluxSNR));

		publish(FID_PEAK_LINE_FLUX, TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakLineFlux));

		// line width divided by 3
		 publish(FID_THIRD_OF_WIDTH, TechnicalJustificationFormatters.formattedFriendlySpeedUnits(lineWidthInKMS / 3));

		// Only a positive line width leads to the window width check. The default representative
		// bandwidth and frequency are replaced by the spectral scan's values, or by the
		// representative window's when one exists.
		if (lineWidthInKMS > 0) {
                        publish(FID_LINEWIDTH_SET, true);
			Frequency width = ssp.getRepresentativeBandwidth();
			Frequency repf = ssp.getRepresentativeFrequency();
			if (ssp.isSpectralScan()) {
				width = ssp.getSpectralScan().getEffectiveBandwidth();
				repf = ssp.getSpectralScan().getCenterFrequency();
			} else {
				ScienceSpectralWindow window = ssp.getRepresentativeSpectralWindow();
				if (window != null) {
					Log.logger(this).fine("Reperesentative window identifiedWidth is " + width.toString());
					width = window.getEffectiveBandwidth();
					repf = window.getCenterFrequencySky();
				}
			}
			Log.logger(this).fine("Width is " + width.toString());
			// The width is converted to a velocity at the chosen centre frequency so it can be
			// compared with the line width in km/s; a line wider than that velocity turns on the
			// warning.
			Speed representativeWidthAsSpeed = Speed.getSpeedResolution(width, repf);
			Log.logger(this).fine("representativeWidthAsSpeed is " + representativeWidthAsSpeed.toString());
			String rew_fvu = TechnicalJustificationFormatters.formattedFriendlySpeedUnits(
					representativeWidthAsSpeed.getContentInUnits(Speed.UNIT_KM_S));
			publish(FID_REPRESENTATIVE_SPEC_WIDTH, rew_fvu);

			if (lineWidthInKMS > representativeWidthAsSpeed.getContentInUnits(Speed.UNIT_KM_S)) {
				publish(FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, true);
			} else {
				publish(FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, false);
			}
		} else {
			publish(FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, false);
			publish(FID_LINEWIDTH_SET, false);
		}

		// Continuum SNR divides the peak continuum flux by the continuumRms refilled earlier, both
		// in mJy.
		double minContFlux = peakContFlux.getContentInUnits(FLUX_CALC_UNIT);
		double contRMS = continuumRms.getContentInUnits(SENSITIVITY_CALC_UNIT);
		double contSNR = minContFlux / contRMS;
		publishContinuumFlux(peakContFlux, sg);
		publish(FID_CONT_PEAK_FLUX_SNR,  snrFormattedValue(contSNR));

		// Any SNR below 3 warns, but the continuum and line SNRs count only when their flux is
		// set, while peakFluxSNR is always checked; e.g. a line SNR of 2.5 with line flux set
		// shows the warning.
		if ((peakFluxSNR < 3) || (contFluxSet && contSNR < 3) || (lineFluxSet && lineFluxSNR < 3)) {
			publish(FID_SHOW_SNR_LOW_WARNING, true);
		} else {
			publish(FID_SHOW_SNR_LOW_WARNING, false);
		}

		publishAngularResolution(sg);

		// A negative largest scale is shown as the text Undefined instead of a formatted angle.
		desiredLargestStructure = pp.getDesiredLargestScale();
        if (desiredLargestStructure.getContentInDefaultUnits() < 0.0) {
			// pass through string instead
			publish(FID_LARGEST_ANGULAR_SCALE, "Undefined");
		} else {
			String las_fvu = formattedValueWithUnit(desiredLargestStructure);
			publish(FID_LARGEST_ANGULAR_SCALE, las_fvu);
		}

		// Warns when the line has a flux and a positive width but is under three times the
		// sensitivity bandwidth; e.g. 10 km/s over 15 km/s gives 0.67, below 3, so the warning
		// shows.
		final double LINEWIDTH_BANDSENSITIVITY_RATIO_WARNING = 3.0;

		boolean wideBandwidthWarningRequired = ((lineFluxSet) && (lineWidthInKMS>0) &&( (lineWidthInKMS / bandwidthSensitivityInKMS) < LINEWIDTH_BANDSENSITIVITY_RATIO_WARNING));
		
		publish(FID_SHOW_WIDE_BANDWIDTH_WARNING, wideBandwidthWarningRequired);

		// Dynamic range is shown only when both fluxes are set and customRMS is positive;
		// customRMS is the desired sensitivity unless the continuum switch above replaced it with
		// the line RMS.
		if (lineFluxSet && contFluxSet && (customRMS.getContent() > 0.0)) {
			// don't do the calculation unless there is a value

			double dynamicRange = ep.dynamicRange;

			Log.logger(this).finest("-- Peak Cont Flux            :" + peakContFlux);
			Log.logger(this).finest("Dynamic Range : " + dynamicRange);
			String dynamicRangeFormatted = String.format("%.2f", dynamicRange );
			publish(FID_DYNAMIC_RANGE, dynamicRangeFormatted);
			publish(FID_SHOW_DYNAMIC_RANGE, true);

			// maximum dynamic range per receiver band, indexed by band number - 1
			int[] dynamicRangeLimits = { -1, -1, 1000, 1000, 500, 1000, 400, 250, 170, 150 };
			// -1 means no limit: bands 1 and 2, and any band number outside 1 to 10, leave
			// maxDynamicRange at -1, which the test below treats as no warning. E.g. band 7 reads
			// index 6, limit 400, so a dynamic range of 500 warns.
			int maxDynamicRange = -1;
			
			// The band is looked up only when the goal has a non-zero representative frequency; an
			// IllegalArgumentException from the lookup is logged and leaves the limit at -1.
			if ((sg != null) &&  ! sg.getRepresentativeFrequency().isZero()) {
			    try {
				ReceiverBand rb = sg.getReceiverBand();
				if (rb != null) {
				     int idx = rb.getNumber() - 1;
				     if (idx >= 0 && idx < dynamicRangeLimits.length) {
					 maxDynamicRange = dynamicRangeLimits[rb.getNumber() - 1];
				     }
				}
			    }
			    catch (IllegalArgumentException bandLowerOutOfRangeException) {
				Log.logger(this).info("Illegal argument exception was thrown - this could be trapped up front"); 
			    }
			}
			
			if ((maxDynamicRange>0) && (maxDynamicRange< dynamicRange)) {
				publish(FID_SHOW_MAX_DR_WARNING, true);
			} else {
				publish(FID_SHOW_MAX_DR_WARNING, false);
			}
		} else {
			publish(FID_SHOW_DYNAMIC_RANGE, false);
			publish(FID_SHOW_MAX_DR_WARNING, false);
		}
		// ep.resolvedVelocity goes through the same speed formatter as the km/s line width.
		publish(FID_RESOLUTION_VELOCITY, TechnicalJustificationFormatters.formattedFriendlySpeedUnits(ep.resolvedVelocity));

		double line_res = ep.resPerLineWidth;
		String line_res_str =  TechnicalJustificationFormatters.formatDisplaySignificantDigitWhenSmall(line_res);
		publish(FID_LINE_RESOLUTIONS, line_res_str);

		// Warns when the resolved velocity exceeds a third of the line width, i.e. fewer than
		// three resolution elements across the line; e.g. a 9 km/s line with 4 km/s resolution
		// warns, as 4 > 3.
		boolean mayNotResolve = (lineWidthInKMS > 0) && lineFluxSet &&
		   (ep.resolvedVelocity > (lineWidthInKMS / 3));
		publish(FID_SHOW_MAY_NOT_RESOLVE_WARNING, mayNotResolve);
		
		// Runs last, so the conditional editors are set after the calculated fields; the VLBI and
		// solar paths never reach it.
		recalculateFlagging(sg);
	}

	/**
	 * @param peakContFlux
	 * @param piScienceGoal
	 */
	private void publishContinuumFlux(UserSensitivity peakContFlux, ScienceGoal piScienceGoal) {
	    // Rejects null arguments with an explicit NullPointerException naming the argument, then
	    // publishes the friendly flux string followed by its K equivalents string.
	    if (piScienceGoal == null) {
		throw new NullPointerException("Illegal argument. The argument cannot be null: piScienceGoal"); 
	    }
	    if (peakContFlux == null) {
		throw new NullPointerException("Illegal argument. The argument cannot be null: peakContFlux"); 
	    }
	    String formattedFluxUnits = TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakContFlux);
	    String sensitivityK = TechnicalJustificationFormatters.getKSensitivityEquivalents(peakContFlux, piScienceGoal);
	    publish(FID_CONT_PEAK_FLUX_DENSITY, formattedFluxUnits + sensitivityK);
	}

	private void publishAngularResolution(ScienceGoal sg) {

		PerformanceParameters pp = sg.getPerformanceParameters();
		AngularResolutionMode angularResolutionMode = pp.getAngularResolutionMode();
		// desiredResolution is overwritten here for every mode, and again in SACA mode with the
		// achievable resolution of the most compact 7-m configuration.
		desiredResolution = pp.getDesiredAngularResolution();

		switch (angularResolutionMode) {
		case Single:
			publish(FID_ANGULAR_RES, formattedValueWithUnit(desiredResolution));

			break;
		case Range:
			// Range mode shows the coarsest and finest requested resolutions as one range string.
			final UserAngle coarsestAR = pp.getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST);
			final UserAngle finestAR = pp.getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum.FINEST); 

			String rar_fvu = TechnicalJustificationFormatters.formattedRangeValueWithUnit(coarsestAR, finestAR);
			publish(FID_ANGULAR_RES, rar_fvu);

			break;
		case Any:
			setAnyAngularResolutionTJField(sg);
			break;
		case SACA:
		    // Resolution comes from the most compact 7-m configuration at the representative
		    // frequency in GHz; if that configuration cannot be determined the method logs and
		    // returns without publishing, so the field keeps its previous text.
		    try {
			Configuration aca7mConfiguration = Configuration.MOST_COMPACT.get(RequestedArray.SEVEN_M);
			desiredResolution = UserAngle.createUserAngle(aca7mConfiguration.getAchievableResolution(
					representativeFrequency.getContentInGHz(), sg, RequestedArray.SEVEN_M), Angle.UNIT_ARCSEC);
			desiredResolution.setObservingFrequency(representativeFrequency);
		    } catch (InvalidConfigurationParametersException e) {
			Log.logger(TechnicalJustificationModel.class).info("Unable to determine configuration for ACA 7-m : " + e.getMessage());
			return;
		    }

		    publish(FID_ANGULAR_RES, formattedValueWithUnit(desiredResolution));
		    break;
		default:
			// A mode not handled above fails with a RuntimeException naming it.
			throw new RuntimeException("Unknown AR mode " + angularResolutionMode);
		}
	}

	/*
	 * prepare units to match continuum rms
	 */
	private void publishRMSSensitivity(ScienceGoal piScienceGoal, ScienceGoal.ExpectedPropertiesElements ep) {
		UserSensitivity sensitivityForBW = ep.sensitivityForBW;
		// setContentAndUnit is used instead of replacing the object, so continuumRms stays the
		// same instance read later for the continuum SNR. It is converted to its friendly unit for
		// display, while the K equivalents are computed from the unconverted ep value.
		continuumRms.setContentAndUnit(sensitivityForBW);
		continuumRms.convertToUnit(continuumRms.getFriendlyUnit());
		
		String formattedFluxUnits = TechnicalJustificationFormatters.formattedFriendlyFluxUnits(continuumRms);
	    String sensitivityK = TechnicalJustificationFormatters.getKSensitivityEquivalents(sensitivityForBW, piScienceGoal);
	    publish(FID_ACHIEVED_CONTINUUM_RMS, formattedFluxUnits + sensitivityK);
	}

	/*
	 * shortcut to the formatter with two decimal places
	 */
	public String formattedValueWithUnit(
			final AbstractDoubleWithUnit<?> value) {
		// Two decimal places, e.g. an angle of 1.234 arcsec formats as 1.23 followed by its unit.
		return TechnicalJustificationFormatters.formattedValueWithUnit(value, "%.2f %s");
	}
	
	/**
	 * @param scienceGoal
	 */
	private void setAnyAngularResolutionTJField(final ScienceGoal scienceGoal) {
		// The helper is expected to return exactly two angles, the ends of the range for mode Any;
		// the assert checks this only when assertions are enabled.
		Angle[] arRange = ConfigurationHelper.determineARRangeForARModeAny(scienceGoal);
		assert arRange.length == 2;
		String angular_res_str = TechnicalJustificationFormatters.formattedRangeValueWithUnit(arRange[0], arRange[1]);
		publish(FID_ANGULAR_RES, angular_res_str);
	}
	
	/**
	 * Create a user sensitivity by setting the desired resolution and representative frequency
	 * 
	 * Publisher Stream is not contacted, this method uses private representative frequency and private desiredResolution
	 */
	private UserSensitivity createUserSensitivityWithDefinedBeamsizeAndObsFreq() {
		// Uses the fields as they stand, so the result depends on whether publishAngularResolution
		// and the representative-frequency update have already run.
		UserSensitivity us = UserSensitivity.createUserSensitivity();
		us.setBeamsize(desiredResolution);
		us.setObservingFrequency(representativeFrequency);
		return us;
	}


	private String snrFormattedValue(double snrValue){
	    // One decimal place, e.g. 10.04 gives 10.0.
	    return String.format("%.1f", snrValue);
	}

	/**
	 * @return the critical smoothed resolution per polarisation at the representative frequency, or null
	 */
	protected UserFrequency getFrequencyResolution(ScienceGoal sg) {
		// Returns null when the spectral setup has no critical resolution; otherwise sets the
		// returned value's observing frequency to the goal's representative frequency before
		// returning it.
		UserFrequency w= sg.getSpectralSetupParameters().getCriticalResolutionPerPolnSmoothed();
		if (w == null) {
		    return null;
		}
		else {
		    w.getObservingFrequency().setContentAndUnit(sg.getRepresentativeFrequency());
		    return w;
		}
	}
	
	
	public double getNyquistSpacing() {
		// Spacing as a fraction of the main beam, compared by recalculateFlagging: one over the
		// square root of 3, about 0.577, divided by the antenna beam-size factor.
		return 1 / Math.sqrt(3.0) / Antenna.BEAMSIZE_FACTOR;
	}
	
	

	/*
	 * Names of the Technical Justification Editors, their label text
	 * and their descriptions.
	 */
	public static enum TechJustEditor {
		/**
		 * Each constant pairs a view key with a label and a description; the two placeholder
		 * constants carry null label and description and are built from the same FieldID name.
		 */
		ED_SENSITIVITY_COMMENTS(new FieldID("ScienceGoalSummaryView.PlaceholderForSensitivityComents"), null, null),
		ED_SENSITIVITY(new FieldID("TechnicalJustificationEditor.EditorForSensitivityJustification"),
		"For line observations also justify the bandwidth used for the sensitivity calculation.",
		"sensitivity justification"), ED_ANGULAR_RESOLUTION(new FieldID(
				"TechnicalJustificationEditor.EditorForAngularResolutionJustification"),
		"Justify the chosen angular resolution and largest angular scale for the source(s) in this Science Goal",
		"imaging justification"), ED_NON_NYQUIST(new FieldID("TechnicalJustificationEditor.EditorForNonNyquist"),
		"Justify use of Non-nyquist sampling", " justification of non-nyquist mosaic spacing"), ED_CORR_COMMENTS(
				new FieldID("ScienceGoalSummaryView.PlaceholderForSensitivityComents"), null, null), ED_CORRELATOR(
				new FieldID("TechnicalJustificationEditor.EditorForCorrelatorSetup"),
				"<html>Justify your correlator set-up with particular reference to the number of spectral resolution elements per line width. <br/>"
						+ "You may want to consider spectral averaging to lower the data rate</html>",
				"justification of correlator setup"), ED_USER_DEFINED_CALIB(new FieldID(
				"TechnicalJustificationEditor.EditorForUserDefinedCalibration"),
				"Justify selection of user-defined calibration.", "justification for user defined calibration"), ED_ADDITIONAL_TIME(
				new FieldID("TechnicalJustificationEditor.EditorForAdditionalTime"),
				"Justify override of OT's sensitivity-based time estimate.",
				"justification for time override"), ED_NON_STD_CONT_FREQ(new FieldID(
				"TechnicalJustificationEditor.EditorForNonStdContinuumFreq"),
				"Justify non standard continuum frequencies.",
				"justification of continuum frequency chosen"), ED_SINGLE_POLARISATION(new FieldID(
				"TechnicalJustificationEditor.EditorForSinglePolarisation"),
				"Justify single polarisation.",
				"justification for single polarisation"), ED_TIME_CONSTRAINT(new FieldID(
				"TechnicalJustificationEditor.EditorForTimeConstraint"), "Justify and provide additional details on time constraints.",
				"justification of time constraints"), ED_LOW_MAX_ELEVATION(new FieldID(
				"TechnicalJustificationEditor.EditorForLowMaxElevation"), "Justify low max elevation for target.",
				"justification for low target elevation"),

		ED_VLBI(new FieldID("TechnicalJustificationEditor.EditorForVLBI"), "VLBI Technical Justification",
				"justification for VLBI"),

		ED_SOLAR(new FieldID("TechnicalJustificationEditor.EditorForSolar"), "Solar Technical Justification",
				"justification for Solar");

		/**
		 * id is the key each editor's text is published under and looked up by; label and
		 * description may be null.
		 */
		public FieldID id;
		public String label;
		private String editor_description;

		private TechJustEditor(FieldID id, String label, String desc) {
			this.id = id;
			this.label = label;
			this.editor_description = desc;
		}

		/**
		 * Linear scan by FieldID equality; true when any constant uses that key.
		 */
		public static boolean isMember(FieldID fid) {
			for (TechJustEditor ed: TechJustEditor.values()) {
				if (ed.id.equals(fid)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the first matching constant in declaration order, or null when none matches,
		 * which update treats as a key that is not an editor.
		 */
		public static TechJustEditor getEditor(FieldID fid) {
			for (TechJustEditor ed: TechJustEditor.values()) {
				if (ed.id.equals(fid)) {
					return ed;
				}
			}
			return null;
		}

		public String getDescription() {
			return editor_description;
		}
	}
}
