/*
 * Lists telescope configurations, each tied to a user-preference telescope type, a description and
 * a flag saying whether it may still be selected. Constants are found from a type, from text or
 * from the capabilities singleton, or checked against the Telescope system property.
 * getValidTelescopes filters on the flag once and caches the result, and getValidTelescopeLabels
 * turns that cached list into display labels.
 */
package alma.obsprep.bo.enumerations;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.obstooluserprefs.types.TelescopeType;

import java.util.ArrayList;

public enum Telescope
{
	ATF(TelescopeType.ATF, 			"A 2 antenna test facility at Magdalena", false),
	ALMA(TelescopeType.ALMA, 		"The full featured ALMA",true),
	ESALMA(TelescopeType.ESALMA, 	"Early Science ALMA",true),
	Cycle2    (TelescopeType.CYCLE2,    "Cycle2 ALMA",true),
	CSVALMA (TelescopeType.CSVALMA,  "CSV ALMA",true),
	Cycle3    (TelescopeType.CYCLE3,    "Cycle3 ALMA",true),
	Cycle4    (TelescopeType.CYCLE4,    "Cycle4 ALMA",true),
	Cycle5    (TelescopeType.CYCLE5,    "Cycle5 ALMA",true),
	Cycle6    (TelescopeType.CYCLE6,    "Cycle6 ALMA",true);

	private final TelescopeType type;
	private final String description;
	private final boolean isValid; 	// True if this telescope is selectable,
									// false if the telescope definition is obsolete
		
	private Telescope(TelescopeType aType, String desc, boolean valid)
	{
		type=aType;
		description = desc;
		isValid= valid;
	}
	
	/**
	 * Compares the Telescope system property with the constant name ignoring case, so "cycle6"
	 * matches Cycle6. A null argument throws NullPointerException, and an unset property throws
	 * IllegalArgumentException.
	 */
	public static boolean isOTConfiguredAs(Telescope telescope)
	{
		if (telescope == null)
		{
			throw new NullPointerException("Illegal argument - the argument telescope cannot be null");
		}

		String currentTelescopeConfiguration = System.getProperty("Telescope");
		if (currentTelescopeConfiguration == null)
		{
			throw new IllegalArgumentException("Illegal argument: currentTelescopeConfiguration ("+currentTelescopeConfiguration+") "
					+ "did not pass the test: currentTelescopeConfiguration == null");
		}

		return currentTelescopeConfiguration.equalsIgnoreCase(telescope.name());
	}
	
	/**
	 * Determines which telescope is configured in the capabilities.
	 * @return
	 * 			The telescope	
	 */
	public static Telescope getTelescopeSelection()
	{	
		
		// Takes the telescope type held by the capabilities singleton and maps it through
		// getTelescope, which throws if no constant carries that type.
		AlmaCapabilities cap = AlmaCapabilities.getInstance();
		Telescope ret = Telescope.getTelescope (cap.getTelescope());
	    return ret;
	}

	
	public static Telescope getTelescope(TelescopeType aType)
	{
		for (Telescope t : Telescope.values())
		{
			// Only the first constant with an equal type is returned; a null type matches none and
			// ends in the exception.
			if (t.type.equals(aType)) return t;
		}
		throw new IllegalArgumentException("Unknown TelescopeType : " + aType);
	}
	
	public static Telescope getTelescope(String identifier)
	{
		for (Telescope t : Telescope.values())
		{
			// Accepts the constant name, the description or the combined label, for example
			// "Cycle6", "Cycle6 ALMA" or "Cycle6 - Cycle6 ALMA"; a null identifier matches nothing
			// and throws.
			if (t.name().equals(identifier) || t.getDescription().equals(identifier) || t.getLabel().equals(identifier))
			{
				return t;
			}
		}
		throw new IllegalArgumentException("Can not identify telescope : " + identifier);
	}
	
	private static Telescope[] validTelescopes = null;
	/**
	 * Return a list of all the telescopes which are flagged as valid
	 * @return
	 * 		A list of valid telescopes
	 */
	public static Telescope[] getValidTelescopes()
	{
		// Filled on the first call in declaration order, leaving out ATF, the only constant
		// flagged false; later calls return the same cached array.
		if (validTelescopes==null)
		{
			ArrayList <Telescope>valid=new ArrayList<Telescope>();
			for (Telescope t : Telescope.values())
			{
				if (t.isValid)
				{
					valid.add(t);
				}
			}
			validTelescopes = valid.toArray(new Telescope[valid.size()]);
		}
		return validTelescopes;
	}
	
	/**
	 * Gets an array of the valid telescope labels
	 * @return
	 * 		An array of telescope labels
	 */
	public static String [] getValidTelescopeLabels()
	{
		// A new label array is built on each call, in the order of the cached valid list.
		Telescope[] list = getValidTelescopes();
		String[] labels = new String[list.length];
		for (int i=0;i<list.length;i++)
		{
			labels[i]=list[i].getLabel();
		}
		return labels;
	}
	
	
	public TelescopeType getTelescopeType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
	public String getLabel()
	{
		// Joins the name and the description, for example "ESALMA - Early Science ALMA".
		return ""+this.name()+" - "+getDescription();
	}

	/**
	 * True if this telescope is selectable.
	 * False if this telescope is obsolete.
	 */
	public boolean isValidTelescope() {
		return isValid;
	}
}
