package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.valuetypes.UserUnitValueUnitPair;

/** Reads a value with unit, such as "1.0 arcsec", into a new value object of a given class. */
public class ValueUnitPairParser {

	/**
	 * @param vupClass a value type with a static create&lt;ClassName&gt;() (e.g. UserAngle)
	 * @return the value, or null if the text is not a number and a unit of that class
	 */
	@SuppressWarnings("rawtypes")
	public ValueUnitPair parse(String text, Class<?> vupClass) {
		// This splits at the first whitespace run into number and unit: " 1.0  arcsec " gives
		// "1.0" and "arcsec", while "1.0" alone gives one part and null. The unit may contain
		// spaces, so "1 arc sec" gives unit "arc sec".
		String[] parts = text.trim().split("\\s+", 2);
		// A value class without the factory throws IllegalArgumentException here instead of
		// returning null.
		ValueUnitPair vup = getDefault(vupClass);
		if (vup == null || parts.length != 2 || !vup.unitMap().containsKey(parts[1].trim())) {
			return null;
		}
		double content;
		try {
			// Double.parseDouble also accepts "NaN", "Infinity" and a trailing "d" or "f", so
			// these pass as numbers.
			content = Double.parseDouble(parts[0]);
		} catch (NumberFormatException e) {
			return null;
		}
		if (vup instanceof UserUnitValueUnitPair) {
			((UserUnitValueUnitPair) vup).setUserContent(content, parts[1].trim());
		} else {
			vup.setContentAndUnit(content, parts[1].trim());
		}
		return vup;
	}

	/** @return a new value of the class in its default state, or null if it is no value type */
	@SuppressWarnings("rawtypes")
	public ValueUnitPair getDefault(Class<?> vupClass) {
		if (!ValueUnitPair.class.isAssignableFrom(vupClass)) {
			return null;
		}
		try {
			// The factory is static and takes no arguments, hence invoke(null). UserAngle, for
			// example, needs createUserAngle().
			return (ValueUnitPair) vupClass.getMethod("create" + vupClass.getSimpleName()).invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No factory for " + vupClass.getName(), e);
		}
	}
}
