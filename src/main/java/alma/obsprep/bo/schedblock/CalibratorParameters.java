package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CalibratorParametersT;
import alma.obsprep.bo.schedblock.data.CalibratorParametersData;

/**
 * The parameters of one kind of calibration (the subclasses).
 */
public abstract class CalibratorParameters extends CalibratorParametersData {

    /**
     * Protected: only the calibration subclasses are instantiated.
     */
    protected CalibratorParameters(CalibratorParametersT castorObject) {
        super(castorObject);
    }
}
