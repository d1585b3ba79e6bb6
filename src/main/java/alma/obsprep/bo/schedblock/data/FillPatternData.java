/*
 * Wraps a FillPatternT storage object as a business object and exposes its pattern centre as a
 * SkyCoordinates value, built lazily from the stored element and cached in a field. Reads go
 * through gettruePatternCenterCoordinates, which may return null, or getPatternCenterCoordinates,
 * which first stores a new default centre. Writes go through the setter, which keeps the storage
 * object and the cache in step and fires a change event. Deep copying builds a bare FillPattern
 * and then copies the centre across, and referencedBOs reports the centre for attribution queries.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FillPatternT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * An area filled around a centre.
 */
public abstract class FillPatternData extends FieldPattern implements IBusinessObject
{
    /**
     * Prefix of the property-change event names fired here; the setter appends the field name.
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.FillPattern.";
    /**
     * Cached wrapper of the stored centre; null until first read or set, and kept in step with the
     * storage object by the setter.
     */
    private SkyCoordinates patternCenterCoordinates;

    protected FillPatternData(FillPatternT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private FillPattern createUnitializedFillPattern()
    {
        // No public create method exists in this class, so this factory serves only
        // invokeCreateUnitialized during copying.
        FillPatternT t = new FillPatternT();
        return new FillPattern(t);
    }

    @Override
    public FillPatternT getCastorObject()
    {
        return (FillPatternT) storageObject;
    }

    /** @return PatternCenterCoordinates as stored (may be null) */
    public SkyCoordinates gettruePatternCenterCoordinates()
    {
        // The wrapper is built once; later reads return the cached object, so changes made
        // directly on the storage object afterwards are not seen here.
        if (patternCenterCoordinates == null && getCastorObject().getPatternCenterCoordinates() != null)
            patternCenterCoordinates = new SkyCoordinates(getCastorObject().getPatternCenterCoordinates());
        return patternCenterCoordinates;
    }

    /** @return PatternCenterCoordinates, a new default one when none is stored */
    public SkyCoordinates getPatternCenterCoordinates()
    {
        // A missing centre is filled in through the setter, so this read writes a default element
        // into the storage object and fires a change event.
        if (gettruePatternCenterCoordinates() == null)
            setPatternCenterCoordinates(SkyCoordinates.createSkyCoordinates());
        return patternCenterCoordinates;
    }

    public void setPatternCenterCoordinates(SkyCoordinates newValue)
    {
        // A null value clears the stored element as well as the cache.
        getCastorObject().setPatternCenterCoordinates((newValue == null) ? null : newValue.getCastorObject());
        patternCenterCoordinates = newValue;
        firePropertyChangeEvent(this, PROP + "patternCenterCoordinates", newValue);
    }

    @Override
    public FillPattern deepCopy() throws CopyException
    {
        return (FillPattern) super.deepCopy();
    }

    @Override
    protected FillPattern invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedFillPattern();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Inherited fields are copied first, then the centre.
        super.initAttribsAndPartsFrom(original, copier);
        FillPatternData orig = (FillPatternData) original;
        // Uses the null-tolerant getter, so copying never adds a default centre to the original or
        // to the copy.
        if (orig.gettruePatternCenterCoordinates() != null)
            setPatternCenterCoordinates((SkyCoordinates) copier.cpAttr(orig.gettruePatternCenterCoordinates()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Only UmlAttribution adds the centre here; other kinds of reference add nothing in this
        // class.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettruePatternCenterCoordinates());
            }
        }
        return r;
    }
}
