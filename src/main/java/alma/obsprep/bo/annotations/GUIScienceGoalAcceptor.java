package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.ObsPhase;

/** A tree node under which a science goal can be added. */
public interface GUIScienceGoalAcceptor {
	/** @return the proposal or program that takes the new goal */
	ObsPhase placeToAdd();
}
