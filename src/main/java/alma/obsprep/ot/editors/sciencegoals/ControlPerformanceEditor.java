package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SfiScanSetupModel;

import javax.swing.JCheckBox;

/** Whether and how a science goal is time constrained: time windows, visits or monitoring. */
public class ControlPerformanceEditor extends EditorWithGridBagLayout {
	private static final long serialVersionUID = 1L;

	public ControlPerformanceEditor(SfiControlParameterModel model) {
		super(model);
	}

	@Override
	protected void build() {
		SfiControlParameterModel m = (SfiControlParameterModel) getModel();
		GroupPanel g = group("Time constraints");
		field(g, "Time constrained", new JCheckBox(), SfiScanSetupModel.FID_ISTIMECONST);
		field(g, "Kind of constraint", combo(new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_NONE, "None" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_SPECIFICDATES, "Time windows" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS, "Visits" },
				new String[] { PerformanceParameters.TIMINGCONSTRAINTSTYPE_CONTINUOUSMONITORING, "Monitoring" }),
				SfiScanSetupModel.FID_TYPE_OF_TIME_CONSTRAINT);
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
}
