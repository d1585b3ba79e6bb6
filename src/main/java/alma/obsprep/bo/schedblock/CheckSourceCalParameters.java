/*
 * Check source calibration parameters over a CheckSourceCalParametersT; every attribute comes from
 * CheckSourceCalParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CheckSourceCalParametersT;
import alma.obsprep.bo.schedblock.data.CheckSourceCalParametersData;

/**
 * The parameters of a check source calibration.
 */
public class CheckSourceCalParameters extends CheckSourceCalParametersData {

    public CheckSourceCalParameters(CheckSourceCalParametersT castorObject) {
        super(castorObject);
    }
}
