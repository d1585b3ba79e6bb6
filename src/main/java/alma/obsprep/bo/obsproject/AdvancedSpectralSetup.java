package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AdvancedSpectralSetupT;
import alma.obsprep.bo.obsproject.data.AdvancedSpectralSetupData;

/** Choices for all windows of a spectral setup (sideband separation by Walsh switching). */
public class AdvancedSpectralSetup extends AdvancedSpectralSetupData {

	/**
	 * Only wraps the castor object; all fields come from the generated data class.
	 */
	public AdvancedSpectralSetup(AdvancedSpectralSetupT castorObject) {
		super(castorObject);
	}
}
