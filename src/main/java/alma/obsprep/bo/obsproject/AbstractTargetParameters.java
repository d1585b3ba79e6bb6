/*
 * Abstract base for a goal's source parameters; it adds nothing to its data class and only passes
 * the bound object up.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractTargetParametersT;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;

/** A source of a goal. */
public abstract class AbstractTargetParameters extends AbstractTargetParametersData {

	protected AbstractTargetParameters(AbstractTargetParametersT castorObject) {
		super(castorObject);
	}
}
