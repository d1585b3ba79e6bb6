/*
 * Wraps a ReservationParametersT storage object as a business object; everything else it does
 * comes from ReservationParametersData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ReservationParametersT;
import alma.obsprep.bo.schedblock.data.ReservationParametersData;

/**
 * A reservation of observing time.
 */
public class ReservationParameters extends ReservationParametersData {

    public ReservationParameters(ReservationParametersT castorObject) {
        super(castorObject);
    }
}
