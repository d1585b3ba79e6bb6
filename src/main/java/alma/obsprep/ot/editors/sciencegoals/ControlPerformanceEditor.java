/*
 * Builds two groups on an SfiControlParameterModel, with field keys taken from SfiScanSetupModel.
 * The performance group has combos that store constants while showing labels, value fields added
 * through valueRow, and a time estimate button with its result label. The time constraints group
 * has a flag and a combo for the kind of constraint. Three list editors for time windows, visits
 * and monitoring each get their own group and are added to subViews.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ExtendedValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.UserUnitValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * The angular resolution, largest scale, sensitivity and arrays a science goal asks for, its time
 * estimate, and whether and how it is time constrained: time windows, visits or monitoring.
 */
public class ControlPerformanceEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public ControlPerformanceEditor(SfiControlParameterModel model) {
		super(model);
	}

	@Override
	protected void build() {
		SfiControlParameterModel m = (SfiControlParameterModel) getModel();
		GroupPanel p = group("Performance");
		// Each pair is a PerformanceParameters constant followed by the text shown for it; the
		// constant is what the field stores.
		field(p, "Angular resolution given as", combo(new String[] { PerformanceParameters.RESOLUTIONOPTION_SINGLE, "A single value" },
				new String[] { PerformanceParameters.RESOLUTIONOPTION_RANGE, "A range (desired to acceptable)" },
				new String[] { PerformanceParameters.RESOLUTIONOPTION_ANY, "Any" },
				new String[] { PerformanceParameters.RESOLUTIONOPTION_SACA, "Stand-alone ACA" }), SfiScanSetupModel.FID_ANGULARRESOLUTIONMODE);
		valueRow(p, "Desired angular resolution", new UserUnitValueUnitPairEditor(m.getAngularResolutionModel()));
		valueRow(p, "Acceptable angular resolution", new UserUnitValueUnitPairEditor(m.getAcceptableAngularResolutionModel()));
		// The largest scale uses the plain ExtendedValueUnitPairEditor, while the other rows use
		// UserUnitValueUnitPairEditor, which valueRow accepts because it is a subtype.
		valueRow(p, "Largest angular scale", new ExtendedValueUnitPairEditor(m.getLargestScaleModel()));
		valueRow(p, "Desired sensitivity", new UserUnitValueUnitPairEditor(m.getSensitivityModel()));
		field(p, "Bandwidth used for sensitivity", combo(
				new String[] { PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH, "Aggregate bandwidth" },
				new String[] { PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION, "Representative window resolution" },
				new String[] { PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION, "Finest resolution" },
				new String[] { PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER, "User-given width" }),
				SfiScanSetupModel.FID_FREQUENCY_MEASURES_SPECLINE);
		// This width goes with the "User-given width" choice in the combo above.
		valueRow(p, "User-given width", new UserUnitValueUnitPairEditor(m.getFrequencyWidthModel()));
		// The array choices are constants from SfiControlParameterModel, not
		// PerformanceParameters, but they are stored under an SfiScanSetupModel key.
		field(p, "Arrays", combo(new String[] { SfiControlParameterModel.ACA_NONE, "12 m only" },
				new String[] { SfiControlParameterModel.ACA_7M, "12 m and 7 m" },
				new String[] { SfiControlParameterModel.ACA_7M_TP, "12 m, 7 m and total power" }), SfiScanSetupModel.FID_ACAOBSERVATION);
		// The button and the label that shows the estimate are separate fields, each with its own
		// key.
		field(p, null, new JButton("Time estimate"), SfiScanSetupModel.FID_TIMEESTIMATEBUTTON);
		field(p, "Estimated time", new JLabel(), SfiScanSetupModel.FID_TIMEESTIMATELABEL);
		GroupPanel g = group("Time constraints");
		field(g, "Time constrained", new JCheckBox(), SfiScanSetupModel.FID_ISTIMECONST);
		field(g, "Kind of constraint", combo(new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_NONE, "None" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_SPECIFICDATES, "Time windows" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS, "Visits" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_CONTINUOUSMONITORING, "Monitoring" }),
				SfiScanSetupModel.FID_TYPE_OF_TIME_CONSTRAINT);
		// The three list editors are built fresh on each build from the list models of m.
		TimingConstraintsEditor t = new TimingConstraintsEditor(m.getTimingConstraintsListModel());
		VisitConstraintsEditor v = new VisitConstraintsEditor(m.getVisitConstraintsListModel());
		MonitoringConstraintsEditor mo = new MonitoringConstraintsEditor(m.getMonitoringConstraintsListModel());
		subViews.add(t);
		subViews.add(v);
		subViews.add(mo);
		group("Time windows").addWide(t);
		group("Visits").addWide(v);
		group("Monitoring").addWide(mo);
	}

	/**
	 * Registers the value editor in subViews and places it in a labelled row; every value field on
	 * this form goes through here.
	 */
	private void valueRow(GroupPanel g, String label, ExtendedValueUnitPairEditor e) {
		subViews.add(e);
		g.addRow(label, e);
	}
}
