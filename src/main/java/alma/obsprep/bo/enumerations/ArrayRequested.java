package alma.obsprep.bo.enumerations;

/** The array an observing unit asks for, with its name as stored in the project. */
public enum ArrayRequested
{
	TWELVE_M("TWELVE-M"),
	SEVEN_M("SEVEN-M"),
	/**
	 * The stored names are matched exactly, case included ("TP-Array").
	 */
	TP_ARRAY("TP-Array");

	private final String name;

	private ArrayRequested(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
