/*
 * Names receiver sideband types, each with a long label and a short label that toString returns.
 */
package alma.obsprep.bo.enumerations;

public enum ReceiverType
{
	SSB("Single Side Band"), TSB("2 Side Band", "2SB"), DSB("Double Side Band");
	
	private String label;
	private String shortLabel;
	
	ReceiverType(String label)
	{
		this.label = label;
		// Without an explicit short label the constant name is used, so SSB and DSB print as their
		// names while TSB prints "2SB".
		this.shortLabel = super.name();
	}
	
	ReceiverType(String label, String shortLabel)
	{
		this.label = label;
		this.shortLabel = shortLabel;
	}
	
	/**
	 * Any of the three forms selects the constant, for example "TSB", "2SB" or "2 Side Band"; no
	 * match gives null.
	 */
	public static ReceiverType getReceiverType(String text)
	{
		for (ReceiverType rt : values())
		{
			if (rt.name().equals(text) || rt.label.equals(text) || rt.shortLabel.equals(text))
				{
					return rt;
				}
		}
		
		return null;
	}
	
	public String getLabel()
	{
		return this.label;
	}
	
	public String toString()
	{
		return shortLabel;
	}
}
