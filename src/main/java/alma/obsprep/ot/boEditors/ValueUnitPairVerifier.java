package alma.obsprep.ot.boEditors;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.obsprep.util.TextUtils;

/** Accepts a value with unit when it lies in a range given in one unit, ends included. */
public class ValueUnitPairVerifier {

	private final double low;
	private final double high;
	private final String unit;

	public ValueUnitPairVerifier(double low, double high, String unit) {
		this.low = low;
		this.high = high;
		this.unit = unit;
	}

	/**
	 * @param pair a pair of the kind checked, giving the units
	 * @return null if value in valueUnit is acceptable, else what is wrong with it
	 */
	public String check(double value, String valueUnit, ValueUnitPair<?> pair) {
		double v;
		try {
			// The value is converted to the range's unit before comparing. With a factor of 1000,
			// a value of 0.5 becomes 500.
			v = value * pair.unitMap().getConversionFactor(valueUnit, unit);
		} catch (UnitException e) {
			// When a unit cannot be converted, the exception's message becomes the error text.
			return e.getMessage();
		}
		// Both ends are included. NaN fails both comparisons and is refused.
		return v >= low && v <= high ? null : "A value " + TextUtils.range(low, high, true, true) + " " + unit;
	}
}
