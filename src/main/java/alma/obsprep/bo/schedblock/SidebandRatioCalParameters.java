/*
 * Wraps a SidebandRatioCalParametersT storage object as a business object; all its properties and
 * copying come from SidebandRatioCalParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT;
import alma.obsprep.bo.schedblock.data.SidebandRatioCalParametersData;

/**
 * The parameters of a sideband ratio calibration.
 */
public class SidebandRatioCalParameters extends SidebandRatioCalParametersData {

    public SidebandRatioCalParameters(SidebandRatioCalParametersT castorObject) {
        super(castorObject);
    }
}
