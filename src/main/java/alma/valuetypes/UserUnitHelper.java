package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;

import java.util.Arrays;
import java.util.List;

/** This helper class is to simplify implementing a UserUnit supporting value type.
 */
public class UserUnitHelper {

    /**
     * knownModelUnits is a list view over the array that bo returned at construction time.
     */
    public UserUnitHelper(UserUnitValueUnitPair bo) {
        this.bo = bo;
        knownModelUnits = Arrays.asList(bo.getKnownModelUnits());
    }
			
    protected UserUnitValueUnitPair bo;
	
    public synchronized double getUserContent() {
        // With no user unit set, the stored content is returned without conversion.
        if (gettrueUserUnit() == null) {
            return bo.getContent();
        }
        return convert(bo.getContent(), bo.getUnit(), gettrueUserUnit());
    }

    public synchronized void setUserContent(double userContent) {
        setUserContent(userContent, gettrueUserUnit());
    }

    public synchronized void setUserContent(double userContent, String userUnit) {
        // A null user unit makes this a no-op, so setUserContent(double) does nothing until a user
        // unit exists.
        if (userUnit == null) {
            return;
        }
        bo.setUserUnit(userUnit);
        updateContentAndUnit(userContent, userUnit);
    }

    public synchronized String getUserUnit() {
        String userUnit = gettrueUserUnit();
        if (userUnit == null) {
            userUnit = bo.getUnit();
        }
        return userUnit;
    }

    /**
     * If this method returns non null value, it must be one of "userUnitList"
     */
    public synchronized String gettrueUserUnit() {
        return bo.getUserUnit();
    }
    public synchronized void setUserUnit(String userUnit) {
        bo.setUserUnit(userUnit);
    }
    public synchronized void convertToUserUnit(String userUnit) {
        // A model unit is stored as is. Any other unit is converted and then stored through
        // setUserContent, which falls back to the default unit.
        if (isModelUnit(userUnit)) {
            bo.setUserUnit(userUnit);
            bo.convertToUnit(userUnit);
        } else {
            double oldContent = bo.getContent();
            String oldUnit = bo.getUnit();
            double newContent = convert(oldContent, oldUnit, userUnit);
            bo.setUserContent(newContent, userUnit);
        }
    }

    /**
     * This method stores the new userContent in the object, converted to a unit
     * supported by the domain model.  If the specified
     * userUnit is already a model unit, it is literally stored. If it is not
     * a model unit, the content is stored in the default unit.
     * <ol>
     * <li>If the userUnit is a model unit, then just store the args.</li>
     * <li>If the userUnit is not a model unit, compute the model-compatible content and unit and store them.</li>
     * </ol>
     */

    protected synchronized void updateContentAndUnit(double userContent, String userUnit) {
        final String storeUnit; 
        final double storeContent;
        // For a non-model user unit with a conversion factor of 0.001 to the default unit, a user
        // value of 500 is stored as 0.5 in the default unit.
        if (isModelUnit(userUnit)) {
            storeUnit = userUnit;
        } else {
            storeUnit = bo.defaultUnit();
        }
        storeContent = convert(userContent, userUnit, storeUnit);
        bo.setContent(storeContent);
        bo.setUnit(storeUnit);
    }

    private synchronized double convert(final double oldContent, final String fm, final String to) {
        // A null unit on either side means no conversion. Equal units skip the map lookup. A
        // UnitException is rethrown unchecked.
        if (fm == null || to == null) {
            return oldContent;
        }
        UnitMap um = bo.unitMap();
        double result = oldContent;
        if (!fm.equals(to)) {
            try {
                double factor = um.getConversionFactor(fm, to);
                result *= factor;
            } catch (UnitException e) {
                throw new RuntimeException(e);
            }
        }				

        return result;
    }


    /**
     * Zero content returns the stored unit, because no unit would give a value above 1.
     */
    protected String getFriendlyUnit() {
        if (bo.isZero()) {
            return bo.getUnit();
        }
		
        UnitMap um = bo.unitMap();
        Object[] units = um.getUnitsSorted();
        String v=null, lastModelUnit = v; 
        // Scans the sorted units from the end and returns the first model unit in which the value
        // exceeds 1. If none does, it returns the last model unit checked, or null if there is
        // none. With units sorted µJy, mJy, Jy, a value of 0.5 Jy gives mJy (500).
        for (int i = units.length - 1; i >= 0; i--) {
            v = (String)units[i];
            if (isModelUnit(v)) {
                lastModelUnit = v;
                if (getContentInUnits(v) > 1) return v;
            }
        }
        return lastModelUnit;
    }

    public double getContentInUnits(final String unit) {
        return convert(bo.getContent(), bo.getUnit(), unit);
    }

    public synchronized void setUserContentAndUserUnit(double content, String unit) {
        setUserUnit(unit);
        updateContentAndUnit(content, unit);
    }

    public synchronized void setUserContentAndUserUnit(ValueUnitPair vup) {
        bo.setUserUnit(vup.getUnit());
        updateContentAndUnit(vup.getContent(), vup.getUnit());
    }



    private List<String> knownModelUnits;
    public String[] supportedUnitList;
	
    /** Returns the user unit list as set, possibly null. */
    public String[] gettrueUserUnitList() {
        return userUnitList;
    }
    private String[] userUnitList;


    /** This method is a wrapper for gettrueUserUnitList(), which should be used only by a UI element to get the full actual list.
     * If no list has been set, the known user units of the value type are used.
     */
    public String[] getUserUnitList() {
        // The first call stores the known user units, so gettrueUserUnitList no longer returns
        // null after this.
        if (userUnitList == null) {
            synchronized(this) {
                if (userUnitList == null) {
                    userUnitList = bo.getKnownUserUnits();
                }
            }
        }
        String[] list = gettrueUserUnitList();

        return list;
    }

    public synchronized void setUserUnitList(String[] userUnitList) {
        UnitMap um = bo.unitMap();
        // Every unit must be a key of the unit map, and a null list throws. The array is stored as
        // given, not copied.
        for (String unit : userUnitList) {
            if (!um.containsKey(unit)) {
                throw new RuntimeException("Unknown unit : " + unit);
            }
        }
        this.userUnitList = userUnitList;
    }

    public boolean isModelUnit(String unit) {
        return knownModelUnits.contains(unit);
    }

    private double temporalUserContent;
    /**
     * dependeeChanged must come before unitMapUpdated. Without it, the field still holds its last
     * value, or 0.0 initially. Reapplying the saved user content keeps the displayed value fixed
     * while the stored content is recomputed.
     */
    public void dependeeChanged() {
        //store it now, and make it effective in unitMapUpdated()
        temporalUserContent = bo.getUserContent();
    }
    public synchronized void unitMapUpdated() {
        bo.setUserContent(temporalUserContent);
    }


}// UserUnitHelper
