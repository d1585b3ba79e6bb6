package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.Target;

/** A scheduling-block part that is used by targets. */
public interface AttachableToTarget {
	/**
	 * The targets that use this part.
	 */
	Target[] getTargetList();
}
