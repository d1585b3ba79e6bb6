package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.obsprep.bo.schedblock.data.SchedulingConstraintsData;

/**
 * What the scheduler needs to know of a scheduling block: its representative target, frequency and band, the acceptable angular resolutions and the array configurations.
 */
public class SchedulingConstraints extends SchedulingConstraintsData {

    /**
     * Adds no state or behaviour of its own to the generated data class.
     */
    public SchedulingConstraints(SchedulingConstraintsT castorObject) {
        super(castorObject);
    }
}
