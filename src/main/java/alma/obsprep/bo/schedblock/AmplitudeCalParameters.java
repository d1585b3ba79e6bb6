/*
 * Wraps the XML of an amplitude calibration's parameters; all behaviour is inherited, and only the
 * constructor is added here.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT;
import alma.obsprep.bo.schedblock.data.AmplitudeCalParametersData;

/**
 * The parameters of a amplitude calibration.
 */
public class AmplitudeCalParameters extends AmplitudeCalParametersData {

    public AmplitudeCalParameters(AmplitudeCalParametersT castorObject) {
        super(castorObject);
    }
}
