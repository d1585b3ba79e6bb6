/*
 * Bandpass calibration parameters over a BandpassCalParametersT storage object; every attribute
 * comes from BandpassCalParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BandpassCalParametersT;
import alma.obsprep.bo.schedblock.data.BandpassCalParametersData;

/**
 * The parameters of a bandpass calibration.
 */
public class BandpassCalParameters extends BandpassCalParametersData {

    public BandpassCalParameters(BandpassCalParametersT castorObject) {
        super(castorObject);
    }
}
