/*
 * Binds a science goal's performance parameters to the page's fields and to eight submodels: three
 * constraint list models and five value-unit models, each holding one quantity. setDocument
 * re-points every submodel at the new parameters and then publishes. publish pushes the plain
 * choice fields and asks each submodel to publish; with no goal or no parameters it publishes
 * nothing. update writes the choices back, and the time-estimate button fills a label with a
 * computed estimate.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.AbstractValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Time;

/**
 * The control and performance page of a science goal ("SfiControl.*" fields): the angular
 * resolution, largest scale, sensitivity and arrays asked for, the time estimate, and whether it is
 * time constrained, and how (time windows, visits or monitoring), with one list model each.
 */
public class SfiControlParameterModel extends Model {

	/** Which end of a PI-given angular resolution range is asked for. */
	public enum RequestAngularResolutionEnum {
		COARSEST, FINEST
	}

	private final TimingConstraintsListModel timingModel = new TimingConstraintsListModel(null);
	private final VisitConstraintsListModel visitModel = new VisitConstraintsListModel(null);
	private final MonitoringConstraintsListModel monitoringModel = new MonitoringConstraintsListModel(null);

	/** the values of the FID_ACAOBSERVATION choice: the arrays used besides the 12 m array */
	public static final String ACA_NONE = "12m", ACA_7M = "12m+7m", ACA_7M_TP = "12m+7m+TP";

	/**
	 * The two resolution models come from the resolution factory below, which refuses negative
	 * input; the other three value models take any number.
	 */
	private final UserUnitValueUnitPairModel resolutionModel = resolution(SfiScanSetupModel.FID_ANGULARRESOLUTION_VUP);
	private final UserUnitValueUnitPairModel acceptableResolutionModel = resolution(SfiScanSetupModel.FID_ANGULARRESOLUTIONDELIMITER_VUP);
	private final ValueUnitPairModel largestScaleModel = new ValueUnitPairModel(null, SfiScanSetupModel.FID_LARGESTSCALE_VUP,
			unit(SfiScanSetupModel.FID_LARGESTSCALE_VUP));
	private final UserUnitValueUnitPairModel sensitivityModel = new UserUnitValueUnitPairModel(null, SfiScanSetupModel.FID_SENSITIVITY_VUP,
			unit(SfiScanSetupModel.FID_SENSITIVITY_VUP));
	private final UserUnitValueUnitPairModel frequencyWidthModel = new UserUnitValueUnitPairModel(null, SfiScanSetupModel.FID_FREQUENCYWIDTH_VUP,
			unit(SfiScanSetupModel.FID_FREQUENCYWIDTH_VUP));

	/**
	 * Each unit field ID is its value field's key plus ".unit", so key "X" gives "X.unit".
	 */
	private static FieldID unit(FieldID value) {
		return new FieldID(value.getKey() + ".unit");
	}

	/** A model of an angular resolution: a negative one is refused as a value that is no number is. */
	private static UserUnitValueUnitPairModel resolution(FieldID fid) {
		return new UserUnitValueUnitPairModel(null, fid, unit(fid)) {
			@Override
			public Object update(Editor e, FieldID f, Object value) {
				// Any value whose trimmed text starts with "-" is rejected, such as " -0.5"; a
				// Number is checked through its toString, so -0.5 is rejected as well. The check
				// applies only to the value field of a present pair.
				if (pair() != null && f.equals(getValueFID()) && value != null && value.toString().trim().startsWith("-")) {
					fieldInvalid(f, "A resolution of 0 or more is expected, not \"" + value + "\"");
					// Returning the stored content puts the previous value back in the field while
					// it stays marked invalid.
					return Double.toString(shownContent(pair()));
				}
				// Zero, positive numbers and non-numeric text go on to the base handling, which
				// rejects non-numbers by itself.
				return super.update(e, f, value);
			}
		};
	}

	public SfiControlParameterModel(ScienceGoal sg) {
		super(sg);
		registerSubModel(timingModel);
		registerSubModel(visitModel);
		registerSubModel(monitoringModel);
		for (Model m : valueModels()) {
			registerSubModel(m);
		}
	}

	private AbstractValueUnitPairModel[] valueModels() {
		return new AbstractValueUnitPairModel[] { resolutionModel, acceptableResolutionModel, largestScaleModel, sensitivityModel,
				frequencyWidthModel };
	}

	public UserUnitValueUnitPairModel getAngularResolutionModel() {
		return resolutionModel;
	}

	public UserUnitValueUnitPairModel getAcceptableAngularResolutionModel() {
		return acceptableResolutionModel;
	}

	public ValueUnitPairModel getLargestScaleModel() {
		return largestScaleModel;
	}

	public UserUnitValueUnitPairModel getSensitivityModel() {
		return sensitivityModel;
	}

	public UserUnitValueUnitPairModel getFrequencyWidthModel() {
		return frequencyWidthModel;
	}

	public TimingConstraintsListModel getTimingConstraintsListModel() {
		return timingModel;
	}

	public VisitConstraintsListModel getVisitConstraintsListModel() {
		return visitModel;
	}

	public MonitoringConstraintsListModel getMonitoringConstraintsListModel() {
		return monitoringModel;
	}

	private PerformanceParameters pp() {
		return getDocument() == null ? null : ((ScienceGoal) getDocument()).getPerformanceParameters();
	}

	@Override
	public void setDocument(Object document) {
		this.document = document;
		// Every submodel is re-pointed first; the single publish() at the end then shows the
		// page's fields and all submodels together.
		timingModel.setDocument(pp());
		visitModel.setDocument(pp());
		monitoringModel.setDocument(pp());
		PerformanceParameters pp = pp();
		resolutionModel.setonlyDocument(pp == null ? null : pp.getDesiredAngularResolution());
		acceptableResolutionModel.setonlyDocument(pp == null ? null : pp.getAcceptableAngularResolution());
		largestScaleModel.setonlyDocument(pp == null ? null : pp.getDesiredLargestScale());
		sensitivityModel.setonlyDocument(pp == null ? null : pp.getDesiredSensitivity());
		frequencyWidthModel.setonlyDocument(pp == null ? null : pp.getDesiredSensitivityReferenceFrequencyWidth());
		publish();
	}

	@Override
	public void publish() {
		PerformanceParameters pp = pp();
		if (pp != null) {
			publish(SfiScanSetupModel.FID_ISTIMECONST, pp.getIsTimeConstrained());
			publish(SfiScanSetupModel.FID_TYPE_OF_TIME_CONSTRAINT, pp.getTimingConstraintsType());
			publish(SfiScanSetupModel.FID_ANGULARRESOLUTIONMODE, pp.getResolutionOption());
			publish(SfiScanSetupModel.FID_FREQUENCY_MEASURES_SPECLINE, pp.getDesiredSensitivityFrequencyMeasure());
			// Two flags map to three choices. No ACA gives "12m" whatever the TP flag is; ACA with
			// TP gives "12m+7m+TP"; ACA without TP gives "12m+7m".
			publish(SfiScanSetupModel.FID_ACAOBSERVATION, !pp.getUseACA() ? ACA_NONE : pp.getUseTP() ? ACA_7M_TP : ACA_7M);
			// The label is cleared on each publish, so an estimate for an earlier document or
			// state is not left on screen.
			publish(SfiScanSetupModel.FID_TIMEESTIMATELABEL, "");
			for (Model m : valueModels()) {
				m.publish();
			}
			timingModel.publish();
			visitModel.publish();
			monitoringModel.publish();
		}
	}

	@Override
	public Object update(Editor e, FieldID fid, Object value) {
		PerformanceParameters pp = pp();
		if (pp != null && fid.equals(SfiScanSetupModel.FID_ISTIMECONST)) {
			pp.setIsTimeConstrained((Boolean) value);
		} else if (pp != null && fid.equals(SfiScanSetupModel.FID_TYPE_OF_TIME_CONSTRAINT)) {
			pp.setTimingConstraintsType((String) value);
		} else if (pp != null && fid.equals(SfiScanSetupModel.FID_ANGULARRESOLUTIONMODE)) {
			pp.setResolutionOption((String) value);
		} else if (pp != null && fid.equals(SfiScanSetupModel.FID_FREQUENCY_MEASURES_SPECLINE)) {
			pp.setDesiredSensitivityFrequencyMeasure((String) value);
			// The frequency width is republished right after the measure changes, so its fields
			// are redrawn from the stored pair.
			frequencyWidthModel.publish();
		} else if (pp != null && fid.equals(SfiScanSetupModel.FID_ACAOBSERVATION)) {
			// This is the inverse mapping: "12m" clears both flags, "12m+7m" sets ACA only, and
			// "12m+7m+TP" sets both. Any other value sets ACA without TP.
			pp.setUseACA(!ACA_NONE.equals(value));
			pp.setUseTP(ACA_7M_TP.equals(value));
		} else if (pp != null && fid.equals(SfiScanSetupModel.FID_TIMEESTIMATEBUTTON)) {
			// The estimate is computed only when the button fires, never on publish.
			publish(SfiScanSetupModel.FID_TIMEESTIMATELABEL, timeEstimate());
		}
		// The value is returned unchanged. Unknown fields are ignored, and so is every field when
		// there are no parameters.
		return value;
	}

	/** The goal's total observing time, as the project time summary computes it, and its 12 m time on source. */
	private String timeEstimate() {
		// Any exception from the calculator becomes the label text instead of propagating to the
		// editor.
		try {
			ObservingTimeCalculator c = new ObservingTimeCalculator((ScienceGoal) getDocument());
			return hours(c.getTotalTimeForScienceGoal(false)) + " (12 m on source: " + hours(c.getTotalOnSourceTime(Array.ARRAY_12M, true)) + ")";
		} catch (Exception exc) {
			return "cannot estimate: " + exc.getMessage();
		}
	}

	private static String hours(Time t) {
		return TextUtils.format(t.getContentInUnits(Time.UNIT_H), 1, 2) + " h";
	}
}
