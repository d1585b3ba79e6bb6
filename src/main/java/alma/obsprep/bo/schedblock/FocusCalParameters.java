/*
 * Focus calibration parameters over a FocusCalParametersT; every attribute comes from
 * FocusCalParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.obsprep.bo.schedblock.data.FocusCalParametersData;

/**
 * The parameters of a focus calibration.
 */
public class FocusCalParameters extends FocusCalParametersData {

    public FocusCalParameters(FocusCalParametersT castorObject) {
        super(castorObject);
    }
}
