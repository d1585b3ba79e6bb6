/*
 * Returns a new OUSGenerator on each call, so each goal's group numbering starts at 1; a null goal
 * is rejected.
 */
package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;

/** Gives the OUS generator of a goal. */
public class OUSGeneratorFactory {

	public static OUSGenerator getOUSGenerator(CalibratedAbstractScienceGoal goal) {
		if (goal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: goal");
		}
		return new OUSGenerator();
	}
}
