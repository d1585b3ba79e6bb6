package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.WeatherConstraintsT;
import alma.obsprep.bo.obsproject.data.WeatherConstraintsData;

/** The weather a scheduling block needs (most precipitable water vapour). */
public class WeatherConstraints extends WeatherConstraintsData {

	public WeatherConstraints(WeatherConstraintsT castorObject) {
		// Wraps the given binding object holding these constraints.
		super(castorObject);
	}
}
