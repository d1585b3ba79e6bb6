package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OpticalPointingTargetParametersT;
import alma.obsprep.bo.obsproject.data.OpticalPointingTargetParametersData;

/** A star of an optical pointing goal: name, position, magnitude. */
public class OpticalPointingTargetParameters extends OpticalPointingTargetParametersData {

	/**
	 * The star's fields are read and written through the inherited accessors of the bound object.
	 */
	public OpticalPointingTargetParameters(OpticalPointingTargetParametersT castorObject) {
		super(castorObject);
	}
}
