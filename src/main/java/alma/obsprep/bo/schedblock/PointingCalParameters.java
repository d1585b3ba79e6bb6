/*
 * Wraps a pointing calibration binding object as observing parameters; it adds no behaviour to the
 * inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PointingCalParametersT;
import alma.obsprep.bo.schedblock.data.PointingCalParametersData;

/**
 * The parameters of a pointing calibration.
 */
public class PointingCalParameters extends PointingCalParametersData {

    public PointingCalParameters(PointingCalParametersT castorObject) {
        super(castorObject);
    }
}
