/*
 * Wraps a polarization calibration binding object as observing parameters; it adds no behaviour to
 * the inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PolarizationCalParametersT;
import alma.obsprep.bo.schedblock.data.PolarizationCalParametersData;

/**
 * The parameters of a polarization calibration.
 */
public class PolarizationCalParameters extends PolarizationCalParametersData {

    public PolarizationCalParameters(PolarizationCalParametersT castorObject) {
        super(castorObject);
    }
}
