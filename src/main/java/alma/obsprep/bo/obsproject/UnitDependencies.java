package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.obsprep.bo.obsproject.data.UnitDependenciesData;

/** The scheduling blocks that must run before this one, the delay after them, the repeats. */
public class UnitDependencies extends UnitDependenciesData {

	public UnitDependencies(UnitDependenciesT castorObject) {
		// Wraps the given binding object, which keeps the dependencies.
		super(castorObject);
	}
}
