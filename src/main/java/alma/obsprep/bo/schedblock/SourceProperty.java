package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SourcePropertyT;
import alma.obsprep.bo.schedblock.data.SourcePropertyData;

/**
 * The flux of a field source at a frequency, and its size.
 */
public class SourceProperty extends SourcePropertyData {

    /**
     * Wraps the binding object; nothing is added to the data class.
     */
    public SourceProperty(SourcePropertyT castorObject) {
        super(castorObject);
    }
}
