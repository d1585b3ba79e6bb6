package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ReferenceT;
import alma.obsprep.bo.schedblock.data.ReferenceData;

/**
 * An off-source reference position of a field source, with its timing.
 */
public class Reference extends ReferenceData {

    /**
     * Adds no state or behaviour to the generated data class.
     */
    public Reference(ReferenceT castorObject) {
        super(castorObject);
    }
}
