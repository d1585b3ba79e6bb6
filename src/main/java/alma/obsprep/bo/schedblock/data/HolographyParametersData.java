/*
 * Wraps a HolographyParametersT storage object as a holography business object and exposes its
 * frequency as a Frequency value, built lazily from the stored element and cached.
 * gettrueFrequency may return null, whereas getFrequency stores a new default first. The setter
 * updates both the storage object and the cache and fires a change event.
 * createHolographyParameters gives the storage a fresh part id and runs initAsNew. Deep copying
 * uses the uninitialized instance, copies the inherited fields and then the frequency, and
 * referencedBOs reports the frequency for attribution queries.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.HolographyParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * Holography at a frequency.
 */
public abstract class HolographyParametersData extends ObservingParameters implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.HolographyParameters.";
    /**
     * Cached Frequency wrapper; null until first read or set, and kept in step with the storage
     * object by the setter.
     */
    private Frequency frequency;

    protected HolographyParametersData(HolographyParametersT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private HolographyParameters createUnitializedHolographyParameters()
    {
        HolographyParametersT t = new HolographyParametersT();
        // Every new instance, including a copy target, gets its own part id before wrapping.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new HolographyParameters(t);
    }

    static public HolographyParameters createHolographyParameters()
    {
        // initAsNew runs only after the part id is set.
        HolographyParameters ret = createUnitializedHolographyParameters();
        ((HolographyParametersData) ret).initAsNew();
        return ret;
    }

    @Override
    public HolographyParametersT getCastorObject()
    {
        return (HolographyParametersT) storageObject;
    }

    /** @return Frequency as stored (may be null) */
    public Frequency gettrueFrequency()
    {
        // The wrapper is built once; later reads return the cached object even if the storage
        // object is changed directly.
        if (frequency == null && getCastorObject().getFrequency() != null)
            frequency = new Frequency(getCastorObject().getFrequency());
        return frequency;
    }

    /** @return Frequency, a new default one when none is stored */
    public Frequency getFrequency()
    {
        // A missing frequency is filled in through the setter, so this read writes a default into
        // storage and fires a change event.
        if (gettrueFrequency() == null)
            setFrequency(Frequency.createFrequency());
        return frequency;
    }

    public void setFrequency(Frequency newValue)
    {
        // A null value clears the stored element and the cache together.
        getCastorObject().setFrequency((newValue == null) ? null : newValue.getCastorObject());
        frequency = newValue;
        firePropertyChangeEvent(this, PROP + "frequency", newValue);
    }

    @Override
    public HolographyParameters deepCopy() throws CopyException
    {
        return (HolographyParameters) super.deepCopy();
    }

    @Override
    protected HolographyParameters invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedHolographyParameters();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Inherited fields are copied first, then the frequency.
        super.initAttribsAndPartsFrom(original, copier);
        HolographyParametersData orig = (HolographyParametersData) original;
        // Uses the null-tolerant getter, so copying never creates a default frequency on either
        // object.
        if (orig.gettrueFrequency() != null)
            setFrequency((Frequency) copier.cpAttr(orig.gettrueFrequency()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Only UmlAttribution adds the frequency; other kinds of reference add nothing in this
        // class.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueFrequency());
            }
        }
        return r;
    }
}
