/*
 * Extends Sensitivity with a persisted user unit, an enum value held in UserSensitivityT beside
 * the inherited content and unit. setUserUnit parses a string into the enum and fires a property
 * change, getUserUnit gives the string back, and copying adds the user unit after the Sensitivity
 * state. The user unit is set separately, so neither setter here changes the other's unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.entity.xmlbinding.valuetypes.types.UserSensitivityTUserUnitType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;

/**
 * A Sensitivity with the unit the user sees it in (persisted); the user unit may be one the model
 * cannot store, then the content is stored in the default unit.
 */
public abstract class UserSensitivityData extends Sensitivity
{
    /**
     * These are the enum's toString forms, accepted back by setUserUnit through valueOf.
     */
    public static final String USERUNIT_UJY = UserSensitivityTUserUnitType.UJY.toString();
    public static final String USERUNIT_MJY = UserSensitivityTUserUnitType.MJY.toString();
    public static final String USERUNIT_JY = UserSensitivityTUserUnitType.JY.toString();
    public static final String USERUNIT_MK = UserSensitivityTUserUnitType.MK.toString();
    public static final String USERUNIT_K = UserSensitivityTUserUnitType.K.toString();

    protected UserSensitivityData(UserSensitivityT castorObject)
    {
        super(castorObject);
    }

    public static UserSensitivity createUserSensitivity()
    {
        // initAsNew comes from the superclass chain; the cast back cannot fail since ret was built
        // as a UserSensitivity.
        UserSensitivityData ret = new UserSensitivity(new UserSensitivityT());
        ret.initAsNew();
        return (UserSensitivity) ret;
    }

    /**
     * Sets UserUnit
     * @throws IllegalArgumentException when the unit is not a USERUNIT_ value
     */
    public void setUserUnit(String newValue) throws IllegalArgumentException
    {
        // Null clears the user unit; a string that is not a USERUNIT_ value throws from valueOf
        // before anything is stored or fired.
        getCastorObject().setUserUnit(newValue == null ? null : UserSensitivityTUserUnitType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.valuetypes.UserSensitivity.userUnit", newValue);
    }

    /** @return UserUnit as is (could be null) */
    public String getUserUnit()
    {
        UserSensitivityTUserUnitType value = getCastorObject().getUserUnit();
        // Null when no user unit is stored.
        return (value == null) ? null : value.toString();
    }

    @Override
    public UserSensitivityT getCastorObject()
    {
        return (UserSensitivityT) storageObject;
    }

    @Override
    public UserSensitivity deepCopy() throws CopyException
    {
        // Only narrows the return type of the superclass copy.
        return (UserSensitivity) super.deepCopy();
    }

    @Override
    protected UserSensitivity invokeCreateUnitialized()
    {
        // Skips initAsNew, unlike createUserSensitivity.
        return new UserSensitivity(new UserSensitivityT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // The Sensitivity part is copied first by the superclass.
        super.initAttribsAndPartsFrom(original, copier);
        UserSensitivityData orig = (UserSensitivityData) original;
        // A null user unit in the original is not copied, so the copy keeps whatever its own
        // binding object holds.
        if (orig.getUserUnit() != null)
            setUserUnit(orig.getUserUnit());
    }
}
