package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/** Makes the group OUSes of a goal's generated structure, numbered in the order they are made. */
public class OUSGenerator {

	private int groupCount = 0;

	public ObsUnitSet getGroupOUS() {
		final ObsUnitSet groupOUS = ObsUnitSet.createObsUnitSet();
		// The pre-increment makes the first OUS "Group OUS 1"; numbering is per generator
		// instance.
		groupOUS.setName("Group OUS " + (++groupCount));
		return groupOUS;
	}
}
