/*
 * Wraps a TemporalConstraintsT storage object as a business object, with all behaviour inherited
 * from TemporalConstraintsData.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.obsprep.bo.schedblock.data.TemporalConstraintsData;

/**
 * Time windows of a scheduling block.
 */
public class TemporalConstraints extends TemporalConstraintsData {

    public TemporalConstraints(TemporalConstraintsT castorObject) {
        super(castorObject);
    }
}
