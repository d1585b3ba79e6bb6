/*
 * Names the observatory sites, each with a display label and a latitude built from degrees.
 */
package alma.obsprep.bo.enumerations;

import alma.valuetypes.Latitude;

public enum ObservatorySite
{
	SITE_CHAJNANTOR("Chajnantor", -23.02271113), SITE_ATF("ATF", 34.07874917);
	
	private final String label;
	
	private final Latitude latitude;
	
	ObservatorySite(String label, double latitudeDeg)
	{
		this.label = label;
		this.latitude = Latitude.createLatitude(latitudeDeg, Latitude.UNIT_DEG);
	}
	
	/**
	 * Matches either the constant name or the label, for example "SITE_ATF" or "ATF"; returns null
	 * when neither matches, including for null.
	 */
	public static ObservatorySite getObservatorySite(String name)
	{
		for (ObservatorySite site : values())
		{
			if (site.name().equals(name) || site.label.equals(name))
			{
				return site;
			}
		}
		return null;
	}
	
	public Latitude getObservatoryLatitude()
	{
		return latitude;
	}
	
	public String toString()
	{
		return label;
	}
}
