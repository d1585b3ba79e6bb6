package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.entity.xmlbinding.valuetypes.types.AngleTUserUnitType;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

/**
 * A Angle with the unit the user sees it in (persisted); the user unit may be one the model
 * cannot store, then the content is stored in the default unit.
 */
public abstract class UserAngleData extends Angle
{
    public static final String USERUNIT_MAS = AngleTUserUnitType.MAS.toString();
    public static final String USERUNIT_ARCSEC = AngleTUserUnitType.ARCSEC.toString();
    public static final String USERUNIT_ARCMIN = AngleTUserUnitType.ARCMIN.toString();
    public static final String USERUNIT_DEG = AngleTUserUnitType.DEG.toString();
    public static final String USERUNIT_H = AngleTUserUnitType.H.toString();
    public static final String USERUNIT_RAD = AngleTUserUnitType.RAD.toString();
    public static final String USERUNIT_FRACTION_OF_MAIN_BEAM = AngleTUserUnitType.FRACTION_OF_MAIN_BEAM.toString();

    protected UserAngleData(UserAngleT castorObject)
    {
        super(castorObject);
    }

    public static UserAngle createUserAngle()
    {
        // Only the angle part is initialised as new; the user unit is not set here.
        UserAngleData ret = new UserAngle(new UserAngleT());
        ret.initAsNew();
        return (UserAngle) ret;
    }

    /** @return this angle as a plain Angle in the default unit */
    public Angle inDefaultUnits()
    {
        // The content is converted to the default unit first; the user unit is not carried into
        // the new Angle.
        return Angle.createAngle(getContentInUnits(defaultUnit()), defaultUnit());
    }

    /**
     * Sets UserUnit
     * @throws IllegalArgumentException when the unit is not a USERUNIT_ value
     */
    public void setUserUnit(String newValue) throws IllegalArgumentException
    {
        // Null clears the user unit. An unknown unit throws before anything is stored, so no event
        // fires for it.
        getCastorObject().setUserUnit(newValue == null ? null : AngleTUserUnitType.valueOf(newValue));
        // The event carries the string as it was passed, null included.
        firePropertyChangeEvent(this, "alma.valuetypes.UserAngle.userUnit", newValue);
    }

    /** @return UserUnit as is (could be null) */
    public String getUserUnit()
    {
        AngleTUserUnitType value = getCastorObject().getUserUnit();
        return (value == null) ? null : value.toString();
    }

    @Override
    public UserAngleT getCastorObject()
    {
        return (UserAngleT) storageObject;
    }

    @Override
    public UserAngle deepCopy() throws CopyException
    {
        // Narrows the return type for callers.
        return (UserAngle) super.deepCopy();
    }

    @Override
    protected UserAngle invokeCreateUnitialized()
    {
        // A bare instance for copying; initAsNew is not called.
        return new UserAngle(new UserAngleT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // The angle content is copied by the base class first.
        super.initAttribsAndPartsFrom(original, copier);
        UserAngleData orig = (UserAngleData) original;
        // A null user unit on the original leaves the copy's as it was created. A set one goes
        // through setUserUnit, so listeners hear of it.
        if (orig.getUserUnit() != null)
            setUserUnit(orig.getUserUnit());
    }
}
