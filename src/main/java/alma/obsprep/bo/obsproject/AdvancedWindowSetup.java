package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AdvancedWindowSetupT;
import alma.obsprep.bo.obsproject.data.AdvancedWindowSetupData;

/** Per-window choices: spectral averaging factor, smoothing function, use of the image sideband. */
public class AdvancedWindowSetup extends AdvancedWindowSetupData {

	/**
	 * Only wraps the castor object; all fields come from the generated data class.
	 */
	public AdvancedWindowSetup(AdvancedWindowSetupT castorObject) {
		super(castorObject);
	}
}
