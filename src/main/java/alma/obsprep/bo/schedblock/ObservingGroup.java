package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.obsprep.bo.schedblock.data.ObservingGroupData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Targets that are observed together, in the order of their ordered targets. The groups of a
 * scheduling block are numbered from 1.
 */
public class ObservingGroup extends ObservingGroupData {

    public ObservingGroup(ObservingGroupT castorObject) {
        super(castorObject);
    }

    /** Names the group after its index, e.g. "Group 2". */
    public void updateName() {
        // The name is set once from the current index, so it has to be called again after the
        // group's index changes.
        setName("Group " + getIndex());
    }

    /** Removes the ordered targets that refer to the target with the given part id. */
    public void deleteOrderedTarget(String targetPartId) {
        // Every ordered target that matches is removed. Ordered targets with no target are kept.
        for (OrderedTarget ot : getOrderedTarget()) {
            if (ot.getTarget() != null && ot.getTarget().getEntityPartId().equals(targetPartId)) {
                removeOrderedTarget(ot);
            }
        }
    }

    /** @return the targets of the ordered targets, in order, that pass the filter (all without one) */
    public Target[] getAllOrderedTargets(Optional<Predicate<Target>> filter) {
        List<Target> ret = new ArrayList<Target>();
        for (OrderedTarget ot : getOrderedTarget()) {
            // The Optional itself must not be null; Optional.empty() selects all. Ordered targets
            // with no target are skipped, and repeated targets stay repeated.
            if (ot.getTarget() != null && filter.orElse(t -> true).test(ot.getTarget())) {
                ret.add(ot.getTarget());
            }
        }
        return ret.toArray(new Target[ret.size()]);
    }
}
