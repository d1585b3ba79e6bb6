package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.TechnicalJustificationT;
import alma.obsprep.bo.obsproject.data.TechnicalJustificationData;

/** The PI's justification for one technical aspect (node) of a goal. */
public class TechnicalJustification extends TechnicalJustificationData {

	/**
	 * Wraps the given binding object, where every stored value lives.
	 */
	public TechnicalJustification(TechnicalJustificationT castorObject) {
		super(castorObject);
	}
}
