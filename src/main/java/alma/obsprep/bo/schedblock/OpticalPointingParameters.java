/*
 * Wraps an optical pointing parameters binding object as observing parameters; it adds no
 * behaviour to the inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OpticalPointingParametersT;
import alma.obsprep.bo.schedblock.data.OpticalPointingParametersData;

/**
 * The parameters of optical pointing observing.
 */
public class OpticalPointingParameters extends OpticalPointingParametersData {

    public OpticalPointingParameters(OpticalPointingParametersT castorObject) {
        super(castorObject);
    }
}
