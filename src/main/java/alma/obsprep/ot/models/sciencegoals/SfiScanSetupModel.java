/*
 * Binds a SpectralScan document to editor fields through four value/unit sub-models (start
 * frequency, end frequency, spectral resolution, effective bandwidth). A shared subscriber on
 * those sub-models publishes the achieved scan range and, when the scan limits or bandwidth move,
 * writes the rounded midpoint of the realisable range into the parent SpectralSetupParametersModel
 * as the representative frequency. The correlator mode is found by matching the current bandwidth
 * and resolution against decoder modes. Choosing a mode in update writes its nominal bandwidth and
 * resolution back into the sub-models and adjusts spectral averaging by filter type. The parent
 * model must be a SpectralSetupParametersModel, and any Walsh switch controller that is set is
 * refreshed after sub-model changes.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.OTConfigModeDecoder;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.Velocity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Set;

public class SfiScanSetupModel extends Model {

    /**
     * Of the SfiSpectralSetup and SfiControl field IDs, this class itself uses only
     * FID_SPECTRALTYPE and FID_POLARIZATION, both in the parent listener, and
     * FID_WALSH_SWITCHING_USER_CONTROLLABLE, in update; the public ones are exposed for other
     * models and views.
     */
    private static final FieldID FID_SPECTRALTYPE = new FieldID("SfiSpectralSetup.SpectralType");
    public static final FieldID FID_WALSH_SWITCHING = new FieldID("SfiSpectralSetup.WalshSwitchingEnabled");
    private static final FieldID FID_POLARIZATION = new FieldID("SfiSpectralSetup.Polarization");
    public static final FieldID FID_FEEDBACK = new FieldID("SfiSpectralSetup.Feedback");
    public static final FieldID FID_SPECTRALAVERAGING = new FieldID("SfiSpectralSetup.SpectralAveraging");

    public static final FieldID REST_FREQUENCIES_DEFINED_FID = new FieldID("SfiSpectralSetup.restFrequenciesDefined");
    /**
     * When update receives a value under this key, it republishes it unchanged, so subscribers see
     * it again.
     */
    private static FieldID FID_WALSH_SWITCHING_USER_CONTROLLABLE = new FieldID("SfiSpectralSetup.walshSwitchingUserControllable");

    public static final FieldID FID_ANGULARRESOLUTION_VUP = new FieldID("SfiControl.angularResolution.vup");
    public static final FieldID FID_ANGULARRESOLUTIONDELIMITER_VUP = new FieldID("SfiControl.angularResolutionDelimiter.vup");
    public static final FieldID FID_AR_FOR_SENS_EQUIV_FIELD_ONE_VUP = new FieldID("SfiControl.arForSensEquivalenceFieldOne.vup");
    public static final FieldID FID_AR_FOR_SENS_EQUIV_FIELD_TWO_VUP = new FieldID("SfiControl.arForSensEquivalenceFieldTwoi.vup");

    public static final FieldID FID_ANGULARRESOLUTIONMODE = new FieldID("SfiControl.angularResolutionMode");
    public static final FieldID FID_ISPOINTSOURCE = new FieldID("SfiControl.isPointSource");
    public static final FieldID FID_EXTENDEDSOURCE = new FieldID("SfiControl.extendedSource");
    public static final FieldID FID_LARGESTSCALE_VUP = new FieldID("SfiControl.largestScale");
    public static final FieldID FID_SENSITIVITY_VUP = new FieldID("SfiControl.sensitivity.vup");
    public static final FieldID FID_SENSITIVITY_FB_FIELD_ONE_RESOLUTION_VUP = new FieldID("SfiControl.sensitivityFBcoarseResolution.vup");
    public static final FieldID FID_SENSITIVITY_FB_FIELD_TWO_RESOLUTION_VUP = new FieldID("SfiControl.sensitivityFBfineResolution.vup");
    public static final FieldID FID_FREQUENCY_MEASURES_SPECLINE = new FieldID("SfiControl.frequencyMeasures");
    public static final FieldID FID_FREQUENCY_MEASURES_CONT = new FieldID("SfiControl.frequencyMeasuresCont");
    public static final FieldID FID_FREQUENCY_MEASURES_SPECSCAN = new FieldID("SfiControl.frequencyMeasuresSpectralScan");
    public static final FieldID FID_DESIRED_SENSITIVITY_EQUIVALENCE_LABEL = new FieldID("SfiControl.desiredSensitivityEquivlanceLabel");
    public static final FieldID FID_FREQUENCY_WIDTH_LABEL = new FieldID("SfiControl.frequencyWidthLabel");
    public static final FieldID FID_BANDWIDTH_USED_FOR_SENSITIVITY_LABEL = new FieldID("SfiControl.bandwidthUsedForSensitivityLabel");
    public static final FieldID FID_DESIRED_ANGULAR_RESOLUTION_LABEL = new FieldID("SfiControl.desiredAngularResolution");
    public static final FieldID FID_LARGEST_ANGULAR_STRUCTURE_LABEL = new FieldID("SfiControl.largestAngularStructureLabel");
    public static final FieldID FID_FREQUENCYWIDTH = new FieldID("SfiControl.frequencyWidth");
    public static final FieldID FID_FREQUENCYWIDTH_VUP = new FieldID("SfiControl.frequencyWidth.vup");
    public static final FieldID FID_DYNAMICRANGE = new FieldID("SfiControl.dynamicRange");
    public static final FieldID FID_TIMEESTIMATEBUTTON = new FieldID("SfiControl.btnTimeEstimate");
    public static final FieldID FID_TIMEESTIMATELABEL = new FieldID("SfiControl.timeEstimateLabel");
    public static final FieldID FID_NEEDSMORETIME = new FieldID("SfiControl.needsMoreTime");
    public static final FieldID FID_DESIREDTIME_VUP = new FieldID("SfiControl.desiredTime");
    public static final FieldID FID_DESIREDTIME_VALUE = new FieldID("SfiControl.desiredTime.value");
    public static final FieldID FID_DESIREDTIME_UNIT = new FieldID("SfiControl.desiredTime.unit");
    public static final FieldID FID_DESIREDTIME_LABEL = new FieldID("SfiControl.desiredTimeLabel");
    public static final FieldID FID_ACATIMEESTIMATEBUTTON = new FieldID("SfiControl.btnACATimeEstimate");
    public static final FieldID FID_ACAOBSERVATION = new FieldID("SfiControl.ACAObservation");
    public static final FieldID FID_ISTIMECONST = new FieldID("SfiControl.isTimeConst");
    public static final FieldID FID_TYPE_OF_TIME_CONSTRAINT = new FieldID("SfiControl.typeOfTimeConstraint");
    public static final FieldID FID_TIME_CONSTRAINT_AVAILABLE = new FieldID("SfiControl.timeConstraintAllowed");
    public static final FieldID FID_TIME_CONSTRAINED_OBSERVING_LABEL = new FieldID("SfiControl.timeConstrainedObservingLabel");
    public static final FieldID FID_START_TIME = new FieldID("SfiControl.startTime");
    public static final FieldID FID_END_TIME = new FieldID("SfiControl.endTime");
    public static final FieldID FID_ALLOWED_MARGIN_VALUE = new FieldID("SfiControl.allowedMargin.value");
    public static final FieldID FID_ALLOWED_MARGIN_UNIT = new FieldID("SfiControl.allowedMargin.unit");
    public static final FieldID FID_TEMPORAL_NOTE = new FieldID("SfiControl.temporalNote");
    public static final FieldID FID_TEMPORAL_NOTE_ENABLED = new FieldID("SfiControl.temporalNoteEnabled");
    public static final FieldID FID_BEAMSIZE_12M = new FieldID("SfiControl.beamSize12m");
    public static final FieldID FID_BEAMSIZE_7M = new FieldID("SfiControl.beamSize7m");
    public static final FieldID FID_MAXBASELINE_LENGTH = new FieldID("SfiControl.maxBaselineLength");
    public static final FieldID FID_MOSTEXTENDEDBASELINE_BEAMSIZE = new FieldID("SfiControl.maxBaselineBeamsize");
    public static final FieldID FID_COMPACTMAXBASELINE_LENGTH = new FieldID("SfiControl.compactMaxBaselineLength");
    public static final FieldID FID_COMPACTMAXBASELINE_BEAMSIZE = new FieldID("SfiControl.compactMaxBaselineBeamsize");
    public static final FieldID FID_MINBASELINE_LENGTH = new FieldID("SfiControl.minBaselineLength");
    public static final FieldID FID_MINBASELINE_SCALE = new FieldID("SfiControl.minBaselineScale");
    public static final FieldID FID_COMPACTMINBASELINE_LENGTH = new FieldID("SfiControl.compactMinBaselineLength");
    public static final FieldID FID_COMPACTMINBASELINE_SCALE = new FieldID("SfiControl.compactMinBaselineScale");
    public static final FieldID FID_ACA7MMAXBASELINE_LENGTH = new FieldID("SfiControl.aca7mMaxBaselineLength");
    public static final FieldID FID_ACA7MMAXBASELINE_BEAMSIZE = new FieldID("SfiControl.aca7mMaxBaselineBeamsize");
    public static final FieldID FID_ACA7MMINBASELINE_LENGTH = new FieldID("SfiControl.aca7mMinBaselineLength");
    public static final FieldID FID_ACA7MMINBASELINE_SCALE = new FieldID("SfiControl.aca7mMinBaselineScale");
    public static final FieldID FID_ACA_SENSITIVITY_VUP = new FieldID("SfiControl.ACASensitivity.vup");
    public static final FieldID FID_ACA_SENSITIVITY_FB_VUP = new FieldID("SfiControl.ACASensitivityFB.vup");
    public static final FieldID FID_TP_SENSITIVITY_VUP = new FieldID("SfiControl.TPSensitivity.vup");
    public static final FieldID FID_TP_SENSITIVITY_FB_VUP = new FieldID("SfiControl.TPSensitivityFB.vup");
    public static final FieldID FID_IS_SIMULTANEOUS_12_AND_7 = new FieldID("IsSimultaneous12and7");
    public static final FieldID FID_IS_SIMULTANEOUS_12_AND_7_POSSIBLE = new FieldID("IsSimultaneous12and7Possible");
    public static final FieldID FID_SOLARINTEGRATION_DURATION = new FieldID("SolarIntegrationDuration");
    public static final FieldID FID_SOLARINTEGRATION_DURATION_LABEL = new FieldID("SolarIntegrationDurationLabel");
    public static final FieldID FID_NO_ANTENNA_12M = new FieldID("SfiControl.noOfAntennas12M");
    public static final FieldID FID_NO_ANTENNA_7M = new FieldID("SfiControl.noOfAntennas7M");
    public static final FieldID FID_NO_ANTENNA_TP = new FieldID("SfiControl.noOfAntennasTP");

    public static final FieldID FID_EDITORVIEW = new FieldID("SfiControl.editorView");

    /**
     * While true, calculateRepresentativeFrequency returns at once, so scan edits stop overwriting
     * the parent's representative frequency.
     */
    private boolean inhibitCalculationOfRepFreq = false;

    /**
     * Published as an Integer smoothing or averaging factor from publish and update, but when the
     * editor sends a String it is echoed back as that String.
     */
    private static final FieldID SPECSCAN_SPECTRAL_AVERAGING = new FieldID("SpectralScanSetupParameters.SpectralAveraging");
    public static final FieldID FEEDBACK_LABEL_FID = new FieldID("SpectralScanSetupParameters.Feedback");
    /**
     * A value of -1 means no target is chosen; getSpectralScanInRestFrame reads -1 as target 0 and
     * resets an index past the last target to 0.
     */
    private int currentTargetSelected = -1;    /*This index is 0-based*/
    public static final FieldID FEEDBACK_AREA_FID = new FieldID("SpectralScanSetupParameters.FeedbackArea");
    /**
     * Carries the text built by the shared subscriber, either "<min> GHz - <max> GHz" or
     * "Unknown".
     */
    private static final FieldID SPECSCAN_ACHIEVED_SCAN_RANGE_FID = new FieldID("SpectralScanSetupParameters.RealisedScanRange");


    /**
     * SPECSCAN_BANDWIDTH carries the correlator mode itself: it is published as a CorrConfigMode
     * and received from the editor as a String parsed by CorrConfigMode.fromString.
     */
    public static final FieldID SPECSCAN_TYPE_FID = new FieldID("SpectralScanSetupParameters.FrequencyType");
    public static final FieldID SPECSCAN_STARTFREQ_VALUE_VUP = new FieldID("SpectralScanSetupParameters.startFrequency.value");
    private static final FieldID SPECSCAN_STARTFREQ_UNIT_VUP = new FieldID("SpectralScanSetupParameters.startFrequency.unit");
    private static final FieldID SPECSCAN_SPECRESOLUTION_UNIT_VUP = new FieldID("SpectralScanSetupParameters.spectralResolution.unit");
    private static final FieldID SPECSCAN_SPECRESOLUTION_VALUE_VUP = new FieldID("SpectralScanSetupParameters.spectralResolution.value");
    public static final FieldID SPECSCAN_ENDFREQ_VALUE_VUP = new FieldID("SpectralScanSetupParameters.endFrequency.value");
    private static final FieldID SPECSCAN_ENDFREQ_UNIT_VUP = new FieldID("SpectralScanSetupParameters.endFrequency.unit");
    public static final FieldID SPECSCAN_BANDWIDTH = new FieldID("SpectralScanSetupParameters.bandwidth");

    private static final FieldID SPECSCAN_EFFECTIVEBANDWIDTH_UNIT_VUP = new FieldID("SpectralScanSetupParameters.effectiveBandwidth.unit");
    private static final FieldID SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP = new FieldID("SpectralScanSetupParameters.effectiveBandwidth.value");

    /**
     * Published with averageTuningOverlap both by publish and by setAverageTuningOverlap.
     */
    private static final FieldID AVERAGETUNINGOVERLAP =  new FieldID("SpectralScanSetupParameters.averageTuningOverlap");
    private ValueUnitPairModel startFrequencyModel;
    private ValueUnitPairModel endFrequencyModel;
    private ValueUnitPairModel spectralResolutionModel;
    private ValueUnitPairModel bandwidthModel;

    /**
     * Gets its document in setDocument and is refreshed through fireTableDataChanged on every
     * publish that has a scan with a parent.
     */
    private SpectralScanTuningTableModel spectralScanTuningTableModel = new SpectralScanTuningTableModel(this);
    private CorrConfigMode correlatorMode;
    private ModelChangeSubscriber spectralSetupParametersModelListener;
    private Frequency averageTuningOverlap;
    /**
     * Limits recorded at the last recalculation; both start at 0.0, so the first change to nonzero
     * limits counts as movement.
     */
    private Double lastStartFreq = Double.valueOf(0.0);
    private Double lastEndFreq = Double.valueOf(0.0);
    private Object lastCorrelatorMode;
    /**
     * Stays null until setWalshSwitchController is called; every use checks for null first.
     */
    private WalshSwitchControllerInterface walshSwitchController = null;

    public SpectralScanTuningTableModel getSpectralScanTuningTableModel() {
        return spectralScanTuningTableModel;
    }


    /**
     * The sub-models are created and subscribed before setDocument runs, because setDocument
     * re-targets them and then publishes.
     */
    public SfiScanSetupModel(SpectralScan spectralScan) {

        super(spectralScan);

        // Shared by all four sub-models. It refreshes the realised-range text, recalculates the
        // representative frequency when needed, refreshes Walsh availability and finally forwards
        // the change to the controller.
        ModelChangeSubscriber modelChangeSubscriber = new ModelChangeSubscriber() {

            @Override
            public void modelChanged(Model m, FieldID fid, Object value) {
                // A missing document or a failed tuning solution both leave spectralScanTunings
                // null, which skips the range publish below.
                SpectralScan spectralScan = (SpectralScan) getDocument();
                SpectralScan.SpectralScanTunings spectralScanTunings = null;
                if (spectralScan != null) {
                    try {
                        spectralScanTunings = spectralScan.getTunings();
                    } catch (UnableToFindSolutionException e) {
                        // no tunings: the realised scan range stays unknown
                    }
                }
                // The range text is published only when tunings exist; if getAchievedScanRange
                // fails, "Unknown" is published instead.
                String realisedScanRangeStr = "Unknown";
                FrequencyRange realisedScanRange = null;
                if (spectralScanTunings != null) {
                    try {
                        realisedScanRange = spectralScanTunings.getAchievedScanRange();
                        realisedScanRangeStr = Double.valueOf(realisedScanRange.min().getContentInGHz()) + " GHz - " + Double.valueOf(realisedScanRange.max().getContentInGHz()) + " GHz";
                    } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException xcp) {
                        // keep "Unknown" as the displayed range
                    }

                    publish(SPECSCAN_ACHIEVED_SCAN_RANGE_FID, realisedScanRangeStr);
                }

                // Recalculation needs a known achieved range; without one, control goes straight
                // to the Walsh refresh and controller forwarding.
                if (realisedScanRange != null) {
                    Double scanStartFreq = Double.valueOf(0.0);
                    Double scanEndFreq = Double.valueOf(0.0);

                    // Any exception while reading the two frequency contents returns from the
                    // whole handler, so the Walsh refresh and controller forwarding are skipped as
                    // well.
                    try {
                        scanStartFreq = endFrequencyModel.getVUP().getContent();
                        scanEndFreq = startFrequencyModel.getVUP().getContent();
                    } catch (Exception ex) {
                        return;
                    }

                    // Deltas are taken in each value's own unit; for example, 100.0 moving to
                    // 100.000005 gives 0.000005, which is under the 0.00001 threshold and counts
                    // as no change.
                    final double startDelta = Math.abs(scanStartFreq.doubleValue() - lastStartFreq.doubleValue());
                    final double endDelta = Math.abs(scanEndFreq.doubleValue() - lastEndFreq.doubleValue());

                    // only recalculate when the scan limits actually moved or the bandwidth changed
                    if ((startDelta > 0.00001) || (endDelta > 0.00001) || (fid.equals(SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP))) {
                        // Within a detected change, only bandwidth value edits and start or end
                        // frequency value or unit edits trigger the calculation; a resolution or
                        // bandwidth-unit edit just updates the recorded limits.
                        if (fid.equals(SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP)
                            || fid.equals(SPECSCAN_ENDFREQ_UNIT_VUP)      || fid.equals(SPECSCAN_ENDFREQ_VALUE_VUP)
                            || fid.equals(SPECSCAN_STARTFREQ_UNIT_VUP)    || fid.equals(SPECSCAN_STARTFREQ_VALUE_VUP)) {

                            calculateRepresentativeFrequency(m, fid, value);
                        }

                        // The recorded limits change only when the threshold is passed, so a run
                        // of tiny moves adds up against the old values until it exceeds 0.00001.
                        lastStartFreq = scanStartFreq;
                        lastEndFreq = scanEndFreq;
                    }

                }

                if (walshSwitchController != null) {
                    walshSwitchController.setWalshSwitchingUserAvailability();
                }

                // Forwarding happens last, so the controller sees the change after the
                // representative frequency has been updated.
                getController().modelChanged(fid, value);
            }
        };

        // Each sub-model starts with a null document; setDocument later points it at the scan's
        // frequency objects.
        startFrequencyModel = new ValueUnitPairModel(null, SPECSCAN_STARTFREQ_VALUE_VUP, SPECSCAN_STARTFREQ_UNIT_VUP);
        endFrequencyModel = new ValueUnitPairModel(null, SPECSCAN_ENDFREQ_VALUE_VUP, SPECSCAN_ENDFREQ_UNIT_VUP);
        spectralResolutionModel = new ValueUnitPairModel(null, SPECSCAN_SPECRESOLUTION_VALUE_VUP, SPECSCAN_SPECRESOLUTION_UNIT_VUP);
        bandwidthModel = new ValueUnitPairModel(null, SPECSCAN_EFFECTIVEBANDWIDTH_VALUE_VUP, SPECSCAN_EFFECTIVEBANDWIDTH_UNIT_VUP);

        startFrequencyModel.subscribe(modelChangeSubscriber);
        // These extra listeners on the start and end frequency refresh Walsh availability even
        // when the shared subscriber returns early.
        startFrequencyModel.subscribe((m, fid, v) -> {
            if (walshSwitchController != null) {
                walshSwitchController.setWalshSwitchingUserAvailability();
            }
        });
        endFrequencyModel.subscribe((m, fid, v) -> {
            if (walshSwitchController != null) {
                walshSwitchController.setWalshSwitchingUserAvailability();
            }
        });

        endFrequencyModel.subscribe(modelChangeSubscriber);
        spectralResolutionModel.subscribe(modelChangeSubscriber);
        bandwidthModel.subscribe(modelChangeSubscriber);

        registerSubModel(startFrequencyModel);
        registerSubModel(endFrequencyModel);
        registerSubModel(spectralResolutionModel);
        registerSubModel(bandwidthModel);

        // Runs last so that every sub-model exists and is subscribed before being re-targeted and
        // published.
        setDocument(spectralScan);
    }

    public SpectralScan getSpectralScan() {
        return (SpectralScan) getDocument();
    }

    public ValueUnitPairModel getStartFrequencyModel() {
        return startFrequencyModel;
    }

    public ValueUnitPairModel getEndFrequencyModel() {
        return endFrequencyModel;
    }

    public ValueUnitPairModel getBandwidthModel() {
        return bandwidthModel;
    }

    public ValueUnitPairModel getSpectralResolutionModel() {
        return spectralResolutionModel;
    }

    /**
     * Does nothing unless the scan and its parent both exist. The correlator mode is derived again
     * on each call, so it follows the current bandwidth and resolution before being published.
     */
    @Override
    public void publish() {
        SpectralScan spectralScan = getSpectralScan();
        if (spectralScan != null) {
            // The scan's parent is assumed to be a SpectralSetupParameters;
            // determineCorrelatorMode reads its polarization.
            SpectralSetupParameters spectralSetupParameters = (SpectralSetupParameters) getSpectralScan().getParent();
            if (spectralSetupParameters != null) {
                startFrequencyModel.publish();
                endFrequencyModel.publish();
                bandwidthModel.publish();
                spectralResolutionModel.publish();
                setCorrelatorMode(determineCorrelatorMode(spectralSetupParameters));

                publish(SPECSCAN_BANDWIDTH, getCorrelatorMode());
                publish(AVERAGETUNINGOVERLAP, averageTuningOverlap);
                spectralScanTuningTableModel.fireTableDataChanged();

                // The smoothing factor comes from the scan's advanced window setup and is
                // published as an Integer.
                publish(SPECSCAN_SPECTRAL_AVERAGING, Integer.valueOf(spectralScan.getAdvancedWindowSetup().getSmoothingFactor()));
            }
        }
    }

    /**
     * Narrows the decoder's modes step by step: by the parent's polarization, then full correlator
     * fraction, then a bandwidth range bounded by 2.0 and 0.45 GHz. It returns the first remaining
     * mode whose nominal bandwidth matches the bandwidth sub-model within 0.01 and whose
     * resolution matches within 0.0001, or null if none matches.
     */
    private CorrConfigMode determineCorrelatorMode(SpectralSetupParameters spectralSetupParameters) {
        CorrConfigMode corrConfigMode = null;
        //find the standard mode with the correct bandwidth and resolution...
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        Set<CorrConfigMode> polarisationSet = decoder.findMode(spectralSetupParameters.getCorrPolarization());
        Set<CorrConfigMode> tmp = decoder.findMode(CorrFraction.FULL, false, polarisationSet);
        final Set<CorrConfigMode> set = decoder.findModeInBandwidthRange(Frequency.createFrequencyGHZ(2.0),
                Frequency.createFrequencyGHZ(0.45),
                tmp);
        for (CorrConfigMode mode : set) {
            // Bandwidth is checked first; resolution is compared only for modes whose bandwidth
            // already matches.
            if (bandwidthModel.getVUP().isEqual(mode.getNominalBandwidth(), 0.01)) {
                if (spectralResolutionModel.getVUP().isEqual(mode.getResolution(), 0.0001)) {
                    corrConfigMode = mode;
                    break;
                }
            }
        }

        return corrConfigMode;
    }


    @Override
    public Object update(Editor ed, FieldID key, Object val) {
        SpectralScan spectralScan = (SpectralScan) getDocument();

        if (key.equals(SPECSCAN_STARTFREQ_VALUE_VUP)) {
            // The sub-model applies the edit and then republishes, so its subscribers, including
            // the shared one, react to the new start frequency.
            startFrequencyModel.update(ed, SPECSCAN_STARTFREQ_VALUE_VUP, val);
            startFrequencyModel.publish();
        } else if (key.equals(SPECSCAN_ENDFREQ_VALUE_VUP)) {
            endFrequencyModel.update(ed, SPECSCAN_ENDFREQ_VALUE_VUP, val);
            endFrequencyModel.publish();
        } else if (key.equals(SPECSCAN_SPECTRAL_AVERAGING)) {
            // Only String values are applied, and only when they differ from the current factor's
            // text, which avoids a redundant set and publish.
            if (val instanceof String) {
                String spectralAverage = (String) val;
                if (!spectralAverage.equals(spectralScan.getSpectralAverageFactor().toString())) {
                    spectralScan.setSpectralAveraging((String) val);
                    publish(SPECSCAN_SPECTRAL_AVERAGING, val);
                }
            }
        } else if (key.equals(SPECSCAN_BANDWIDTH)) {
            // An incoming mode string equal to lastCorrelatorMode returns without changing
            // anything.
            if (lastCorrelatorMode != null && lastCorrelatorMode.equals((String) val)) {
                return val;
            }
            // If fromString yields null, the stored mode becomes null and the bandwidth,
            // resolution and averaging stay as they were.
            setCorrelatorMode(CorrConfigMode.fromString((String) val));
            CorrConfigMode corrMode = getCorrelatorMode();
            if (corrMode != null && spectralScan != null) {
                // set nominal bandwidth
                UserFrequency bandWidth = UserFrequency.createUserFrequency(corrMode.getNominalBandwidth());
                ValueUnitPair vup = bandwidthModel.getVUP();
                vup.setContent(bandWidth.getContent());
                vup.setUnit(bandWidth.getUnit());
                bandwidthModel.publish();
                // and nominal resolution
                Frequency resolution = correlatorMode.getResolution();
                vup = spectralResolutionModel.getVUP();
                vup.setContent(resolution.getContent());
                vup.setUnit(resolution.getUnit());
                spectralResolutionModel.publish();

                // Averaging follows the filter. TFB with factor 1 is raised to 2, TDM with any
                // factor other than 1 is reset to 1, and other filters keep their factor; for
                // example, TDM with factor 4 becomes 1.
                if ((corrMode.getFilter()).equals(CorrFilter.TFB) && ((spectralScan.getSpectralAverageFactor()).intValue() == 1)) {
                    spectralScan.setSpectralAveraging(Integer.valueOf(2));
                    publish(SPECSCAN_SPECTRAL_AVERAGING, Integer.valueOf(2));
                }

                if ((corrMode.getFilter()).equals(CorrFilter.TDM) && ((spectralScan.getSpectralAverageFactor()).intValue() != 1)) {
                    spectralScan.setSpectralAveraging(Integer.valueOf(1));
                    publish(SPECSCAN_SPECTRAL_AVERAGING, Integer.valueOf(1));
                }
            }
        } // end of else: SPECSCAN_BANDWIDTH
        else if (key.equals(FID_WALSH_SWITCHING_USER_CONTROLLABLE)) {
            publish(FID_WALSH_SWITCHING_USER_CONTROLLABLE, val);
        }
        return val;
    }


    /**
     * Whenever a new document is set, the sub-model also need to have its document set.
     */
    @Override
    public void setDocument(Object document) {
        // Assigns the inherited document field directly and re-targets the sub-models. Resolution
        // and bandwidth are set before determineCorrelatorMode because it reads their pairs.
        // publish runs even for a null or non-scan document, but then it does nothing.
        this.document = document;
        if (document != null && document instanceof SpectralScan) {
            SpectralScan spectralScan = (SpectralScan) document;
            spectralResolutionModel.setDocument(spectralScan.getSpectralResolution());
            bandwidthModel.setDocument(spectralScan.getBandWidth());
            setCorrelatorMode(determineCorrelatorMode((SpectralSetupParameters) spectralScan.getParent()));

            startFrequencyModel.setDocument(spectralScan.getStartFrequency());
            endFrequencyModel.setDocument(spectralScan.getEndFrequency());

            spectralScanTuningTableModel.setDocument(spectralScan);
        }
        // publish most recent changes.
        publish();
    }


    /**
     * Get the center frequency of the spectral scan
     *
     * @return  Frequency
     */
    public Frequency getSpectralScanCenterInSkyFrame() {
        // Without a document, a 0 GHz frequency is returned instead of null.
        SpectralScan spectralScan = (SpectralScan) getDocument();

        if (spectralScan == null) {
            //Return a zero frequency
            return Frequency.createFrequencyGHZ(0.0);
        }
        return spectralScan.getCenterFrequency();
    }

    /**
     * Return the scan range in the rest frame of the target  (which has been moved to zero velocity)
     *
     * @return  FrequencyRange
     */
    public FrequencyRange getSpectralScanInRestFrame() {
        // Returns null when there is no document or either scan limit is zero. Deep copies keep
        // the shift from altering the scan's own frequencies.
        FrequencyRange spectralRange = null;

        SpectralScan scan = (SpectralScan) getDocument();
        if (scan != null) {
            Frequency startFrequency = scan.getStartFrequency().deepCopy();
            Frequency endFrequency = scan.getEndFrequency().deepCopy();
            if (startFrequency.isZero() || endFrequency.isZero()) {
                return null;
            }

            Integer numberOfTargets = null;
            // The goal is the scan's grandparent; any goal other than a ScienceGoal or
            // ObservatoryGoal raises a RuntimeException.
            BusinessObject goal = scan.getParent().getParent();

            if (goal instanceof ScienceGoal) {
                numberOfTargets = ((ScienceGoal) goal).getTargetParametersCount();
            } else if (goal instanceof ObservatoryGoal) {
                numberOfTargets = ((ObservatoryGoal) goal).getObservatoryGoalTargetParametersCount();
            } else {
                throw new RuntimeException("Unable to determine goal type");
            }

            // Clamps a stale index; for example, with 3 targets and index 5, 2 < 5, so the index
            // resets to 0.
            if (numberOfTargets - 1 < currentTargetSelected) {
                currentTargetSelected = 0;
            }

            // If the goal has no targets, this default velocity from createVelocity is used for
            // the shift.
            Velocity targetVelocity = Velocity.createVelocity();

            if (numberOfTargets > 0) {
                if (goal instanceof ScienceGoal) {
                    targetVelocity = ((ScienceGoal) goal).getTargetParameters(currentTargetSelected == -1 ? 0 : currentTargetSelected).getSourceVelocity().deepCopy();
                } else if (goal instanceof ObservatoryGoal) {
                    targetVelocity = ((ObservatoryGoal) goal).getObservatoryGoalTargetParameters(currentTargetSelected == -1 ? 0 : currentTargetSelected).getSourceVelocity().deepCopy();
                } else {
                    throw new RuntimeException("Unable to determine goal type");
                }
            }
            assert targetVelocity != null;
            // reverseShift with the selected target's source velocity takes each limit from the
            // sky frame to the target's rest frame.
            startFrequency = targetVelocity.reverseShift(startFrequency);
            endFrequency = targetVelocity.reverseShift(endFrequency);

            spectralRange = new FrequencyRange(startFrequency, endFrequency);
        }
        return spectralRange;
    }


    /**
     * Must be called once the parent model is set. A polarization change republishes the stored
     * mode without deriving it again, and switching the spectral type to SPECTRALSCAN re-targets
     * this model to the first scan in the parent's document.
     */
    public void configureModelListeners() {
        SpectralSetupParametersModel spectralSetupParametersModel = (SpectralSetupParametersModel) getParentModel();

        spectralSetupParametersModelListener = new ModelChangeSubscriber() {

            @Override
            public void modelChanged(Model m, FieldID fid, Object value) {
                if (fid.equals(FID_POLARIZATION)) {
                    publish(SPECSCAN_BANDWIDTH, getCorrelatorMode());
                }
                if (fid.equals(FID_SPECTRALTYPE)) {
                    SpectralSetupParameters.SpectralSetupTypeChoice spectralChoice = (SpectralSetupParameters.SpectralSetupTypeChoice) value;
                    if (spectralChoice.equals(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALSCAN)) {
                        if (getParentModel().getDocument() instanceof SpectralSetupParameters) {
                            SpectralSetupParameters parentsDocument = (SpectralSetupParameters) getParentModel().getDocument();
                            setDocument(parentsDocument.getAbstractScienceSpectralWindowSpectralScan()[0]);
                        }
                    }
                }
            }
        };
        spectralSetupParametersModel.subscribe(spectralSetupParametersModelListener);
    }


    public CorrConfigMode getCorrelatorSettings() {
        return getCorrelatorMode();
    }

    /**
     * Takes the midpoint of the realisable scan range, rounds it to three decimals in GHz and
     * writes it as the parent's representative frequency. It gives up if there is no document,
     * calculation is inhibited, there is no range, or either end is zero.
     */
    private void calculateRepresentativeFrequency(Model model, FieldID fid, Object value) {
        SpectralScan spectralScan = (SpectralScan) getDocument();

        if (spectralScan == null) {
            return;
        }

        if (this.getInhibitCalculationOfRepFreq()) {
            return;
        }

        FrequencyRange realisedScanRange = spectralScan.getRealisableScanRange();

        if (realisedScanRange == null) {
            //this is invalid, return without calculating anything
            return;
        }

        Frequency startFrequency = realisedScanRange.min();
        Frequency endFrequency = realisedScanRange.max();

        Frequency representativeFrequency = Frequency.createFrequencyGHZ(0.0);

        if (startFrequency.isZero() || endFrequency.isZero()) {
            return; //Both need to be valid, otherwise return
        }

        // For example, a range from 84.0 to 91.5 GHz gives 84.0 + 7.5 / 2 = 87.75 GHz.
        representativeFrequency = Frequency.createFrequencyGHZ(startFrequency.getContentInGHz() + (endFrequency.minus(startFrequency)).getContentInGHz() / 2.0);


        // Locale.ROOT keeps '.' as the decimal separator, so Double.valueOf can parse the text;
        // for example, 87.12345 is formatted as "87.123".
        DecimalFormat df2 = new DecimalFormat("####.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
        ValueUnitPairModel representativeFreqModel = ((SpectralSetupParametersModel) getParentModel()).getRepFreqModel();

        representativeFrequency.setContentInGHz(Double.valueOf(df2.format(representativeFrequency.getContentInGHz())));
        // The value and unit are updated with no editor, and a single publish follows both, so
        // subscribers see the pair together.
        representativeFreqModel.update(null, SpectralSetupParametersModel.REP_FREQ_VUP_VALUE, representativeFrequency.getContentInGHz());
        representativeFreqModel.update(null, SpectralSetupParametersModel.REP_FREQ_VUP_UNIT, Frequency.UNIT_GHZ);
        representativeFreqModel.publish();
    }


    public ValueUnitPairModel getRepresentativeFrequencyValueUnitPairModel() {
        return ((SpectralSetupParametersModel) getParentModel()).getRepFreqModel();
    }

    /**
     * The overlap must not be null; a deep copy is stored, so the caller's later changes to its
     * object do not reach the published value.
     */
    public void setAverageTuningOverlap(Frequency overlap) {
        this.averageTuningOverlap = overlap.deepCopy();
        publish(AVERAGETUNINGOVERLAP, this.averageTuningOverlap);
    }

    /**
     * Setting the same index does nothing; any other index triggers a full publish so that
     * target-dependent fields are refreshed.
     */
    public void setTargetIndex(final int index) {
        if (index == currentTargetSelected) {
            return;
        }
        currentTargetSelected = index;
        publish();
    }

    public int getTargetIndex() {
        return currentTargetSelected;
    }


    /**
     * With no document, throws UnableToFindSolutionException carrying NULLDOCUMENT instead of
     * delegating to the scan.
     */
    public SpectralScan.SpectralScanTunings getTunings() throws UnableToFindSolutionException {
        SpectralScan spectralScan = (SpectralScan) getDocument();
        if (spectralScan == null) {
            UnableToFindSolutionException cause = new UnableToFindSolutionException(SpectralScan.SpectralScanErrors.NULLDOCUMENT, "Null document found");
            throw cause;
        }
        return spectralScan.getTunings();
    }

    /**
     * Returns null when there is no document.
     */
    public AdvancedWindowSetup getAdvancedWindowSetup() {
        SpectralScan spectralScan = (SpectralScan) getDocument();
        if (spectralScan == null) {
            return null;
        }
        return spectralScan.getAdvancedWindowSetup();
    }


    public CorrConfigMode getCorrelatorMode() {
        return correlatorMode;
    }


    /**
     * Assigned only from determineCorrelatorMode results or from the mode string parsed in update.
     */
    private void setCorrelatorMode(CorrConfigMode correlatorMode) {
        this.correlatorMode = correlatorMode;
    }


    public boolean getInhibitCalculationOfRepFreq() {
        return inhibitCalculationOfRepFreq;
    }


    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setInhibitCalculationOfRepFreq(Boolean inhibitCalculationOfRepFreq) {
        this.inhibitCalculationOfRepFreq = inhibitCalculationOfRepFreq;
    }


    /**
     * Once set, the controller's Walsh availability is refreshed on sub-model changes.
     */
    public void setWalshSwitchController(WalshSwitchControllerInterface walshSwitchController) {
        this.walshSwitchController = walshSwitchController;
    }

}
