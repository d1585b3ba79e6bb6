/*
 * Wraps the XML of an atmospheric calibration's parameters; all behaviour is inherited, and only
 * the constructor is added here.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT;
import alma.obsprep.bo.schedblock.data.AtmosphericCalParametersData;

/**
 * The parameters of a atmospheric calibration.
 */
public class AtmosphericCalParameters extends AtmosphericCalParametersData {

    public AtmosphericCalParameters(AtmosphericCalParametersT castorObject) {
        super(castorObject);
    }
}
