package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.obsprep.bo.schedblock.data.OrderedTargetData;

/**
 * A target at its place in an observing group.
 */
public class OrderedTarget extends OrderedTargetData {

    /**
     * Wraps the given binding object; nothing is initialized as new here.
     */
    public OrderedTarget(OrderedTargetT castorObject) {
        super(castorObject);
    }
}
