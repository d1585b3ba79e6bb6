package alma.obsprep.bo.enumerations;

/**
 * Whether an array observes as an interferometer or with single dishes (total power).
 */
public enum ArrayType
{
	INTERFEROMETRY,
	/**
	 * Total power observations use SINGLEDISH.
	 */
	SINGLEDISH
}
