package alma.observatorycharacteristics.site;

import alma.obsprep.bo.enumerations.ObservatorySite;
import alma.valuetypes.Latitude;

/**
 * Characteristics of the site of the telescope named by the "Telescope" property: the test
 * facility for ATF, the Chajnantor array otherwise.
 */
public class SiteCharacteristics {

	/**
	 * Created on first getInstance() and dropped by refreshCharacteristics(), so the "Telescope"
	 * property is only read again after a refresh.
	 */
	private static SiteCharacteristics instance;

	private final ObservatorySite site = "ATF".equals(System.getProperty("Telescope"))
			? ObservatorySite.SITE_ATF : ObservatorySite.SITE_CHAJNANTOR;

	public static synchronized SiteCharacteristics getInstance() {
		if (instance == null) {
			instance = new SiteCharacteristics();
		}
		return instance;
	}

	public static synchronized void refreshCharacteristics() {
		// The next getInstance() builds a new instance, which reads "Telescope" again.
		instance = null;
	}

	/** @return the name of the site, shown in the title of the main window */
	public String getObsName() {
		return site.toString();
	}

	public Latitude getObsLatitude() {
		return site.getObservatoryLatitude();
	}
}
