package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * The control and performance page of a science goal ("SfiControl.*" fields): whether it is time
 * constrained, and how (time windows, visits or monitoring), with one list model each.
 */
public class SfiControlParameterModel extends Model {

	/** Which end of a PI-given angular resolution range is asked for. */
	public enum RequestAngularResolutionEnum {
		COARSEST, FINEST
	}

	private final TimingConstraintsListModel timingModel = new TimingConstraintsListModel(null);
	private final VisitConstraintsListModel visitModel = new VisitConstraintsListModel(null);
	private final MonitoringConstraintsListModel monitoringModel = new MonitoringConstraintsListModel(null);

	public SfiControlParameterModel(ScienceGoal sg) {
		super(sg);
		registerSubModel(timingModel);
		registerSubModel(visitModel);
		registerSubModel(monitoringModel);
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
		timingModel.setDocument(pp());
		visitModel.setDocument(pp());
		monitoringModel.setDocument(pp());
		publish();
	}

	@Override
	public void publish() {
		PerformanceParameters pp = pp();
		if (pp != null) {
			publish(SfiScanSetupModel.FID_ISTIMECONST, pp.getIsTimeConstrained());
			publish(SfiScanSetupModel.FID_TYPE_OF_TIME_CONSTRAINT, pp.getTimingConstraintsType());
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
		}
		return value;
	}
}
