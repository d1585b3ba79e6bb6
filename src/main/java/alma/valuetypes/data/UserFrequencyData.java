/*
 * Extends Frequency with a persisted user unit, an enum value held in UserFrequencyT beside the
 * inherited content and unit. setUserUnit parses a string into that enum and fires a property
 * change, getUserUnit turns it back into a string, and copying carries the user unit over after
 * the Frequency state. The user unit is set on its own, apart from the inherited unit, so changing
 * one here never changes the other.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.entity.xmlbinding.valuetypes.types.UserFrequencyTUserUnitType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/**
 * A Frequency with the unit the user sees it in (persisted); the user unit may be one the model
 * cannot store, then the content is stored in the default unit.
 */
public abstract class UserFrequencyData extends Frequency
{
    /**
     * These strings are the enum's toString forms, the same form setUserUnit parses back through
     * valueOf and getUserUnit returns.
     */
    public static final String USERUNIT_HZ = UserFrequencyTUserUnitType.HZ.toString();
    public static final String USERUNIT_KHZ = UserFrequencyTUserUnitType.KHZ.toString();
    public static final String USERUNIT_MHZ = UserFrequencyTUserUnitType.MHZ.toString();
    public static final String USERUNIT_GHZ = UserFrequencyTUserUnitType.GHZ.toString();
    public static final String USERUNIT_M_S = UserFrequencyTUserUnitType.M_S.toString();
    public static final String USERUNIT_KM_S = UserFrequencyTUserUnitType.KM_S.toString();

    /**
     * All six USERUNIT_ values in declaration order.
     */
    protected static String[] knownUserUnitList = { USERUNIT_HZ, USERUNIT_KHZ, USERUNIT_MHZ, USERUNIT_GHZ, USERUNIT_M_S, USERUNIT_KM_S };

    public static String[] getKnownUserUnitList()
    {
        // Returns the static array itself, shared by all callers.
        return knownUserUnitList;
    }

    protected UserFrequencyData(UserFrequencyT castorObject)
    {
        super(castorObject);
    }

    public static UserFrequency createUserFrequency()
    {
        // initAsNew comes from the superclass chain; the cast back cannot fail since ret was built
        // as a UserFrequency.
        UserFrequencyData ret = new UserFrequency(new UserFrequencyT());
        ret.initAsNew();
        return (UserFrequency) ret;
    }

    /**
     * Sets UserUnit
     * @throws IllegalArgumentException when the unit is not a USERUNIT_ value
     */
    public void setUserUnit(String newValue) throws IllegalArgumentException
    {
        // Null clears the user unit; any other string must match a USERUNIT_ value, otherwise
        // valueOf throws before anything is stored or fired.
        getCastorObject().setUserUnit(newValue == null ? null : UserFrequencyTUserUnitType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.UserFrequency.userUnit", newValue);
    }

    /** @return UserUnit as is (could be null) */
    public String getUserUnit()
    {
        UserFrequencyTUserUnitType value = getCastorObject().getUserUnit();
        // Null when no user unit is stored, for example on an object whose user unit was never
        // set.
        return (value == null) ? null : value.toString();
    }

    @Override
    public UserFrequencyT getCastorObject()
    {
        return (UserFrequencyT) storageObject;
    }

    @Override
    public UserFrequency deepCopy() throws CopyException
    {
        // Only narrows the return type of the superclass copy.
        return (UserFrequency) super.deepCopy();
    }

    @Override
    protected UserFrequency invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createUserFrequency.
        return new UserFrequency(new UserFrequencyT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // The Frequency part is copied first by the superclass.
        super.initAttribsAndPartsFrom(original, copier);
        UserFrequencyData orig = (UserFrequencyData) original;
        // A null user unit in the original is skipped, so the copy keeps whatever its own binding
        // object already holds.
        if (orig.getUserUnit() != null)
            setUserUnit(orig.getUserUnit());
    }
}
