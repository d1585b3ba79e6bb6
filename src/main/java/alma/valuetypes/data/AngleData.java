/*
 * Holds an angle as a double content plus a unit string and lists its five unit names. Its
 * factories create a zero value and can then set a given content and unit. New objects go through
 * initAsNew, which sets zero in the default unit. Instances from invokeCreateUnitialized skip that
 * step.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Angle;

/**
 * Value type Angle: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class AngleData extends AbstractDoubleWithUnit<Angle>
{
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_ARCMIN = "arcmin";
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_MAS = "mas";
    public static final String UNIT_RAD = "rad";
    /**
     * getKnownUnitList returns this very array, not a copy.
     */
    protected static String[] knownUnitList = { UNIT_DEG, UNIT_ARCMIN, UNIT_ARCSEC, UNIT_MAS, UNIT_RAD };

    protected AngleData(AngleT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        return knownUnitList;
    }

    /** @return a new Angle of zero in the default unit */
    public static Angle createAngle()
    {
        // Construction alone skips initAsNew, and initAsNew is what sets the zero content and
        // default unit.
        Angle ret = new Angle(new AngleT());
        ret.initAsNew();
        return ret;
    }

    public static Angle createAngle(double content, String unit)
    {
        // The zero default comes first, then both content and unit are overwritten, e.g. (90, deg)
        // gives 90 deg.
        Angle ret = createAngle();
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Runs after the superclass step, so a new value ends as 0 in defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public AngleT getCastorObject()
    {
        return (AngleT) storageObject;
    }

    @Override
    protected Angle invokeCreateUnitialized()
    {
        // Returns a wrapper around an empty binding object without running initAsNew, for the
        // copying machinery to fill.
        return new Angle(new AngleT());
    }
}
