/*
 * Wraps a phase calibration binding object as observing parameters; it adds no behaviour to the
 * inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PhaseCalParametersT;
import alma.obsprep.bo.schedblock.data.PhaseCalParametersData;

/**
 * The parameters of a phase calibration.
 */
public class PhaseCalParameters extends PhaseCalParametersData {

    public PhaseCalParameters(PhaseCalParametersT castorObject) {
        super(castorObject);
    }
}
