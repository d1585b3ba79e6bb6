package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;

/** What the WizardPerformer needs from the GUI to generate the SBs of science goals. */
public interface WizardInteractor extends Interactor {

	/** @return whether SBs generated before for a goal may be replaced */
	boolean confirmOverwrite();

	/** @return whether to go on despite the reason given */
	boolean requestConfirmation(String reason);

	/** @return whether each goal is to refer to the ObsUnitSet generated for it */
	boolean shouldScienceGoalKnowItGotGenerated();

	/**
	 * The goals in the order they are generated; each one succeeds or fails on its own.
	 */
	AbstractScienceGoal[] getScienceGoals();

	/**
	 * Called once for each goal that fails; the remaining goals still run.
	 */
	void error(String message, Exception exc);

	/** Shows (or stops showing) that the generation runs. */
	void busy(boolean busy);
}
