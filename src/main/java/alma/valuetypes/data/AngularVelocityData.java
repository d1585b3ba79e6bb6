/*
 * Stores an angular velocity as a double content and a unit string and lists its four unit names.
 * It offers a factory for a zero value. Fresh objects pass through initAsNew, which sets zero in
 * the default unit. invokeCreateUnitialized returns a wrapper over an empty binding object and
 * skips that step. Unlike the other data classes here, it has no factory taking a content and
 * unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.AngularVelocity;

/**
 * Value type AngularVelocity: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class AngularVelocityData extends AbstractDoubleWithUnit<AngularVelocity>
{
    public static final String UNIT_DEG_S = "deg/s";
    public static final String UNIT_ARCMIN_S = "arcmin/s";
    public static final String UNIT_ARCSEC_S = "arcsec/s";
    public static final String UNIT_MAS_YR = "mas/yr";
    /**
     * getKnownUnitList hands out this same array, not a copy.
     */
    protected static String[] knownUnitList = { UNIT_DEG_S, UNIT_ARCMIN_S, UNIT_ARCSEC_S, UNIT_MAS_YR };

    protected AngularVelocityData(AngularVelocityT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        return knownUnitList;
    }

    /** @return a new AngularVelocity of zero in the default unit */
    public static AngularVelocity createAngularVelocity()
    {
        // Calling initAsNew after the constructor is what gives the value zero in the default
        // unit.
        AngularVelocity ret = new AngularVelocity(new AngularVelocityT());
        ret.initAsNew();
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Content and unit are set together after the superclass init, so a new value is 0 in
        // defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public AngularVelocityT getCastorObject()
    {
        return (AngularVelocityT) storageObject;
    }

    @Override
    protected AngularVelocity invokeCreateUnitialized()
    {
        // initAsNew is not called, so the empty wrapper is left for the caller to fill.
        return new AngularVelocity(new AngularVelocityT());
    }
}
