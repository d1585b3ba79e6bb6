package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.VisitConstraintT;
import alma.obsprep.bo.obsproject.data.VisitConstraintData;

/** One visit of a multiple-visit goal: a fixed start, or a delay after a previous visit. */
public class VisitConstraint extends VisitConstraintData {

	public VisitConstraint(VisitConstraintT castorObject) {
		// Wraps the given binding object that holds this visit.
		super(castorObject);
	}
}
