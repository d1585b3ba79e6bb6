/*
 * Returns a new structure builder on each call, chosen by type; all three builders take the same
 * generator, root OUS and user-defined goal.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

/** Gives the builder of the kind of OUS structure a goal needs. */
public class OUSStructureBuilderFactory {

	public static enum OUSStructureTypesEnum {
		MultiTunings, Simultaneous12mAndACAObserving, StandardOUSStructure
	}

	public static OUSStructureBuilderInterface getOUSStructureBuilder(OUSStructureTypesEnum type, OUSGenerator ousGenerator, ObsUnitSet rootOUS,
			ScienceGoal userDefinedScienceGoal) {
		switch (type) {
		case MultiTunings:
			return new MultiTuningOUSStructureBuilder(ousGenerator, rootOUS, userDefinedScienceGoal);
		case Simultaneous12mAndACAObserving:
			return new Simultaneous12mAndACAOUSStructureBuilder(ousGenerator, rootOUS, userDefinedScienceGoal);
		// StandardOUSStructure and any value not listed above land here; a null type instead
		// throws NullPointerException from the switch.
		default:
			return new StandardOUSStructureBuilder(ousGenerator, rootOUS, userDefinedScienceGoal);
		}
	}
}
