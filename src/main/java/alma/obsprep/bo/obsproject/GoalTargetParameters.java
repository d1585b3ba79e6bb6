/*
 * Concrete source parameters of an observatory goal; the constructor only hands the given bound
 * object to its data class.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.GoalTargetParametersT;
import alma.obsprep.bo.obsproject.data.GoalTargetParametersData;

/** A source of an observatory goal. */
public class GoalTargetParameters extends GoalTargetParametersData {

	public GoalTargetParameters(GoalTargetParametersT castorObject) {
		super(castorObject);
	}
}
