/*
 * Wraps a holography parameters binding object as a business object; it adds no behaviour to the
 * inherited data class.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.HolographyParametersT;
import alma.obsprep.bo.schedblock.data.HolographyParametersData;

/**
 * The parameters of holography observing.
 */
public class HolographyParameters extends HolographyParametersData {

    public HolographyParameters(HolographyParametersT castorObject) {
        super(castorObject);
    }
}
