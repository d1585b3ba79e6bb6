package alma.obsprep.services.sfi;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.boEditors.Wizard;

/** The wizard of a single-field science goal. */
public class SingleFieldWizard extends Wizard {

	/**
	 * The goal the wizard was made for, fixed at construction.
	 */
	private final ScienceGoal scienceGoal;

	public SingleFieldWizard(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}
}
