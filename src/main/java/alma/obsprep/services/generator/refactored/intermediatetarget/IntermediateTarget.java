package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;

import java.util.List;

/**
 * This interface defines a contract for the intermediate targets from which the targets of a
 * scheduling block are generated.
 *
 */
public interface IntermediateTarget {

	/**
	 * Returns the priority of this {@link IntermediateTarget}.
	 */
	int getTargetPriority();

	/**
	 * Collects a List of Target elements associated with the IntermediateTarget.
	 * @return List (of Targets)
	 */
	List<Target> getTargets();
	
	/**
	 * Retrieves a {@link List} of {@link OrderedTarget}s describing this {@link IntermediateTarget}.
	 * 
	 * @return The list of {@link OrderedTarget}s contained within this {@link IntermediateTarget}.
	 */
	List<OrderedTarget> getOrderedTargets();

	/**
	 * Returns a target representing this IntermediateTarget.
	 * @return {@link Target} representing this IntermediateTarget
	 */
	Target getRepresentativeTarget();
	
}
