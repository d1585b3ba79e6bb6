package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.MonitoringConstraintT;
import alma.obsprep.bo.obsproject.data.MonitoringConstraintData;

/** A monitoring run of the goal: a start and a length. */
public class MonitoringConstraint extends MonitoringConstraintData {

	/**
	 * Only wraps the castor object; all fields come from the generated data class.
	 */
	public MonitoringConstraint(MonitoringConstraintT castorObject) {
		super(castorObject);
	}
}
