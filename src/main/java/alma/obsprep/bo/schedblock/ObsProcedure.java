package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.obsprep.bo.schedblock.data.ObsProcedureData;

/**
 * The observing procedure of a scheduling block.
 */
public class ObsProcedure extends ObsProcedureData {

    /**
     * Wraps the given binding object; nothing is initialized as new here.
     */
    public ObsProcedure(ObsProcedureT castorObject) {
        super(castorObject);
    }
}
