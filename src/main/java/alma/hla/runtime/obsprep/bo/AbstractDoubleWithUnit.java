/*
 * Holds a double content and a unit string in the wrapped storage object, and converts, compares
 * and computes between values by scale factors from the unit map of this class's arena. Other
 * values are first converted into this value's unit, so results are always in this value's unit.
 * Arithmetic never changes this object: it deep-copies it and sets the new content on the copy.
 * Setters fire property change events named after the runtime class.
 */
package alma.hla.runtime.obsprep.bo;

import alma.entity.xmlbinding.valuetypes.DoubleWithUnitT;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;

/**
 * A value type business object: a double content with a unit of its arena's unit map (the
 * arena is named after the value type's class). Arithmetic returns new objects of the runtime
 * class.
 * @param <T> the value type
 */
public abstract class AbstractDoubleWithUnit<T extends AbstractDoubleWithUnit<T>> extends BusinessObject
        implements ValueUnitPair<T>, Comparable<T> {

    /** Contents closer than this to zero count as zero. */
    public static final double ZERO_TOLERANCE = 1e-12;

    /**
     * Kept on the business object only, not in the storage object; deep copies carry it over.
     */
    private String name;

    /**
     * Every getter and setter below reads and writes this storage object.
     */
    protected AbstractDoubleWithUnit(DoubleWithUnitT castorObject) {
        super(castorObject);
    }

    @Override
    public DoubleWithUnitT getCastorObject() {
        return (DoubleWithUnitT) storageObject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public double getContent() {
        return getCastorObject().getContent();
    }

    @Override
    public void setContent(double content) {
        getCastorObject().setContent(content);
        // The name uses the runtime class, so each subclass fires its own property name.
        firePropertyChangeEvent(this, getClass().getName() + ".content", content);
    }

    @Override
    public String getUnit() {
        return getCastorObject().getUnit();
    }

    @Override
    public void setUnit(String unit) {
        getCastorObject().setUnit(unit);
        firePropertyChangeEvent(this, getClass().getName() + ".unit", unit);
    }

    @Override
    public void setContentAndUnit(double content, String unit) {
        getCastorObject().setContent(content);
        getCastorObject().setUnit(unit);
        // Both fields are written before the event, so a content listener already sees the new
        // unit.
        firePropertyChangeEvent(this, getClass().getName() + ".content", content);
    }

    @Override
    public void setContentAndUnit(ValueUnitPair vup) {
        setContentAndUnit(vup.getContent(), vup.getUnit());
    }

    /** The arena of this value type in the registered unit maps. */
    protected String arenaName() {
        // A subclass named Frequency reads arena "Frequency"; subclasses may override this.
        return getClass().getSimpleName();
    }

    @Override
    public UnitMap unitMap() {
        // Null when the arena was never registered, and callers such as defaultUnit then throw
        // NullPointerException.
        return UnitMap.getUnits(arenaName());
    }

    @Override
    public String defaultUnit() {
        return unitMap().getDefaultUnit();
    }

    public void setUnitToDefault() {
        setUnit(defaultUnit());
    }

    private double factor(String from, String to) {
        // With no unit yet, the content counts as already in the target unit.
        if (from == null || from.equals(to)) {
            return 1.0;
        }
        try {
            return unitMap().getConversionFactor(from, to);
        } catch (UnitException e) {
            // Unknown units surface unchecked, so callers need not declare UnitException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Override
    public double getContentInUnits(String unit) {
        // With scales 1000 for the current unit and 1 for the target, content 2.5 gives 2500.
        return getContent() * factor(getUnit(), unit);
    }

    public double getContentInDefaultUnits() {
        return getContentInUnits(defaultUnit());
    }

    @Override
    public void convertToUnit(String unit) {
        setContentAndUnit(getContentInUnits(unit), unit);
    }

    /** @return the largest unit in which the content is at least one (the smallest unit for zero) */
    public String getFriendlyUnit() {
        // Sorted by ascending scale, so the loop keeps the last, largest unit that gives at least
        // one; an empty unit map fails on units[0].
        Object[] units = unitMap().getUnitsSorted();
        String ret = (String) units[0];
        for (Object u : units) {
            if (Math.abs(getContentInUnits((String) u)) >= 1.0) {
                ret = (String) u;
            }
        }
        return ret;
    }

    /** @return the other value's content in this value's unit */
    private double otherContent(ValueUnitPair<?> other) {
        // Converts into this value's unit, so a null other throws NullPointerException.
        return other.getContent() * factor(other.getUnit(), getUnit());
    }

    @Override
    public boolean isZero() {
        return isZero(ZERO_TOLERANCE);
    }

    public boolean isZero(double tolerance) {
        return Math.abs(getContent()) <= tolerance;
    }

    @Override
    public boolean isGreaterThan(ValueUnitPair<?> other) {
        return getContent() > otherContent(other);
    }

    @Override
    public boolean isLessThan(ValueUnitPair<?> other) {
        return getContent() < otherContent(other);
    }

    public boolean isGreaterThanOrEqualTo(ValueUnitPair<?> other) {
        // Exact comparison, unlike isEqual, which allows a tolerance.
        return !isLessThan(other);
    }

    public boolean isLessThanOrEqualTo(ValueUnitPair<?> other) {
        return !isGreaterThan(other);
    }

    public boolean isEqual(ValueUnitPair<?> other) {
        return isEqual(other, ZERO_TOLERANCE);
    }

    /** @return whether the two differ by at most tolerance, in this value's unit */
    public boolean isEqual(ValueUnitPair<?> other, double tolerance) {
        return other != null && Math.abs(getContent() - otherContent(other)) <= tolerance;
    }

    @Override
    public int compareTo(T other) {
        // Converts the other into this unit first, so equal amounts in different units compare as
        // zero.
        return Double.compare(getContent(), otherContent(other));
    }

    @SuppressWarnings("unchecked")
    private T withContent(double content) {
        // The copy keeps unit and name, and its content event fires on the copy, not on this
        // object.
        T ret = (T) deepCopy();
        ret.setContent(content);
        return ret;
    }

    public T plus(ValueUnitPair<?> other) {
        return withContent(getContent() + otherContent(other));
    }

    public T minus(ValueUnitPair<?> other) {
        return withContent(getContent() - otherContent(other));
    }

    public T multiply(double factor) {
        return withContent(getContent() * factor);
    }

    public T divide(double divisor) {
        return withContent(getContent() / divisor);
    }

    public T half() {
        return divide(2.0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deepCopy() throws CopyException {
        return (T) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(original, copier);
        AbstractDoubleWithUnit<?> orig = (AbstractDoubleWithUnit<?>) original;
        // An unset content stays unset in the copy; the unit is copied even when null.
        if (orig.getCastorObject().hasContent()) {
            getCastorObject().setContent(orig.getContent());
        }
        getCastorObject().setUnit(orig.getUnit());
        this.name = orig.name;
    }

    @Override
    public String toString() {
        // Shows content then unit, such as "2.5 GHz", without the name.
        return getContent() + " " + getUnit();
    }

    /** @return the content and the unit, without a name */
    public String toBasicString() {
        return getContent() + " " + getUnit();
    }
}
