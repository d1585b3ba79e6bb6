/*
 * Wraps a radiometric pointing parameters binding object as observing parameters; it adds no
 * behaviour to the inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.RadiometricPointingParametersT;
import alma.obsprep.bo.schedblock.data.RadiometricPointingParametersData;

/**
 * The parameters of radiometric pointing observing.
 */
public class RadiometricPointingParameters extends RadiometricPointingParametersData {

    public RadiometricPointingParameters(RadiometricPointingParametersT castorObject) {
        super(castorObject);
    }
}
