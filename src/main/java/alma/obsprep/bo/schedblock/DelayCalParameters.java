/*
 * Delay calibration parameters over a DelayCalParametersT; every attribute comes from
 * DelayCalParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DelayCalParametersT;
import alma.obsprep.bo.schedblock.data.DelayCalParametersData;

/**
 * The parameters of a delay calibration.
 */
public class DelayCalParameters extends DelayCalParametersData {

    public DelayCalParameters(DelayCalParametersT castorObject) {
        super(castorObject);
    }
}
