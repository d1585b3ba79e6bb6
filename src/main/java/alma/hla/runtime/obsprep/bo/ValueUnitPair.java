package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.util.UnitMap;

/** A value with a unit, convertible within the units of its unit map. */
public interface ValueUnitPair<T> {
    double getContent();

    void setContent(double content);

    String getUnit();

    void setUnit(String unit);

    String defaultUnit();

    UnitMap unitMap();

    /**
     * Changes the stored content and unit together.
     */
    void convertToUnit(String unit);

    /**
     * Converts without changing the stored content or unit.
     */
    double getContentInUnits(String unit);

    boolean isZero();

    boolean isGreaterThan(ValueUnitPair<?> other);

    boolean isLessThan(ValueUnitPair<?> other);

    void setContentAndUnit(double content, String unit);

    void setContentAndUnit(ValueUnitPair vup);
}
