package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;

/**
 * A value stored in a model unit, plus an optional user unit for display. User content is the
 * stored content converted to that user unit.
 */
public interface UserUnitValueUnitPair<T extends AbstractDoubleWithUnit<?>> extends ValueUnitPair<T> {

    /** The user unit. If this property returns non null value, it must be one of "userUnitList". */
    public String getUserUnit();
    
    /** The user unit. If this property is set to a non null value, it must be one of "userUnitList". */
    public void setUserUnit(String userUnit);

    
    /** The user unit as set, possibly null. */
    public String gettrueUserUnit();

    /**
     * Returns the stored content when no user unit is set.
     */
    public double getUserContent();

    public void setUserContent(double userContent);

    public void setUserContent(double userContent, String userUnit);

    /** Returns the full list of user units, to be used by an element viewer. */
    public String[] getUserUnitList();

    public void setUserUnitList(String[] unitList);

    public void convertToUserUnit(String newUnit);

    public boolean inModelUnit();

    public boolean isModelUnit(String unit);

    /**
     * Called before the unit map changes, so the current user content can be saved.
     */
    public void dependeeChanged();

    /**
     * Called after the unit map changes, so the saved user content can be reapplied in the user
     * unit.
     */
    public void unitMapUpdated();

    public String[] getKnownModelUnits();
    public String[] getKnownUserUnits();
}
