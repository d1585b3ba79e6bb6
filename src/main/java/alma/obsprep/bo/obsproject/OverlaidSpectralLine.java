package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.OverlaidSpectralLineT;
import alma.obsprep.bo.obsproject.data.OverlaidSpectralLineData;
import alma.valuetypes.Frequency;

/** A catalogue line the PI chose to show over a spectral setup. */
public class OverlaidSpectralLine extends OverlaidSpectralLineData {

	public OverlaidSpectralLine(OverlaidSpectralLineT castorObject) {
		super(castorObject);
	}

	/** @return the catalogue id, null when the line has none */
	public String getSpatalogId() {
		return gettrueSplatalogId();
	}

	public String getUniqueId() {
		return uniqueId(getSpatalogId(), getTransition(), getRestFrequency());
	}

	/** The catalogue id, or else the transition at its rest frequency. */
	static String uniqueId(String splatalogId, String transition, Frequency rest) {
		if (splatalogId != null && !splatalogId.isEmpty())
			return splatalogId;
		return transition + "@" + rest.getContentInGHz();
	}
}
