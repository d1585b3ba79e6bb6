package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/** A part of an observing unit set. */
public interface ObsUnitSetComponent {
	/**
	 * The set this part belongs to.
	 */
	ObsUnitSet getContainingObsUnitSet();
}
