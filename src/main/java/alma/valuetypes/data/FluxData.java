/*
 * Stores a flux as a double content and a unit string, with two unit names, Jy and mJy. Factories
 * build a zero value through initAsNew and can then set a given content and unit.
 * invokeCreateUnitialized returns an empty wrapper without that initialisation.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.valuetypes.Flux;

/**
 * Value type Flux: a content in one of the UNIT_ units (scales in UnitMapConfigurator).
 */
public abstract class FluxData extends AbstractDoubleWithUnit<Flux>
{
    public static final String UNIT_JY = "Jy";
    public static final String UNIT_MJY = "mJy";
    /**
     * getKnownUnitList returns this same array, not a copy.
     */
    protected static String[] knownUnitList = { UNIT_JY, UNIT_MJY };

    protected FluxData(FluxT castorObject)
    {
        super(castorObject);
    }

    public static String[] getKnownUnitList()
    {
        return knownUnitList;
    }

    /** @return a new Flux of zero in the default unit */
    public static Flux createFlux()
    {
        // The constructor alone does not zero the value; initAsNew does.
        Flux ret = new Flux(new FluxT());
        ret.initAsNew();
        return ret;
    }

    public static Flux createFlux(double content, String unit)
    {
        Flux ret = createFlux();
        // Overwrites the zero default, e.g. (250, mJy) gives 250 mJy.
        ret.setContentAndUnit(content, unit);
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Called after the superclass init, so a new flux is 0 in defaultUnit().
        setContentAndUnit(0.0, defaultUnit());
    }

    @Override
    public FluxT getCastorObject()
    {
        return (FluxT) storageObject;
    }

    @Override
    protected Flux invokeCreateUnitialized()
    {
        // Bare wrapper around an empty binding object; initAsNew is not run.
        return new Flux(new FluxT());
    }
}
