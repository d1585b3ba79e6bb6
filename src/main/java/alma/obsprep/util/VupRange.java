package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

/** A range of values with units, e.g. frequencies or angles. */
public class VupRange<T extends AbstractDoubleWithUnit<T>> extends Range<T> {

    public VupRange(T min, T max) {
        super(min, max);
    }

    @Override
    public T mid() {
        // The mid is (min + max) / 2: 99..101 GHz gives 100 GHz.
        return min().plus(max()).divide(2.0);
    }

    /** min <= value <= max */
    public boolean contains(T value) {
        // Both ends are included, so a value equal to min or max is contained.
        return !value.isLessThan(min()) && !value.isGreaterThan(max());
    }

    /** max - min */
    public T range() {
        return max().minus(min());
    }
}
