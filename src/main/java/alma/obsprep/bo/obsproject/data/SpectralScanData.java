/*
 * Wraps a SpectralScanT storage object as a spectral window bounded by a start and an end
 * frequency. Each frequency is cached as a business object wrapped from the storage object on
 * first access; setters write the storage object first, swap and adopt the cached child, then fire
 * a property-change event. The gettrue accessors return only what is stored, while the plain
 * getters store a new frequency when none exists. Copying, wrapping and reference listing cover
 * both frequencies and use only stored values.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.SpectralScanT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A spectral scan from a start to an end frequency.
 */
public abstract class SpectralScanData extends AbstractScienceSpectralWindow implements IBusinessObject
{
    /**
     * Caches for the two frequencies; each stays null until read from a stored value or set.
     */
    private Frequency boStartFrequency;
    private Frequency boEndFrequency;

    protected SpectralScanData(SpectralScanT castorObject)
    {
        super(castorObject);
    }

    public static SpectralScan createSpectralScan()
    {
        SpectralScanData ret = new SpectralScan(new SpectralScanT());
        ret.initAsNew();
        return (SpectralScan) ret;
    }

    @Override
    public SpectralScanT getCastorObject()
    {
        return (SpectralScanT) storageObject;
    }

    public void setStartFrequency(Frequency newValue)
    {
        // Passing null clears the stored start frequency and releases the cached one.
        getCastorObject().setStartFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boStartFrequency);
        boStartFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralScan.startFrequency", newValue);
    }

    /** @return StartFrequency as stored (may be null) */
    public Frequency gettrueStartFrequency()
    {
        FrequencyT so = getCastorObject().getStartFrequency();
        // Wraps once; a later setStartFrequency replaces this cache directly.
        if (boStartFrequency == null && so != null) {
            boStartFrequency = new Frequency(so);
            adopt(this, boStartFrequency);
        }
        return boStartFrequency;
    }

    /** @return StartFrequency, a new one (stored) when there is none */
    public Frequency getStartFrequency()
    {
        // Reading an absent start frequency stores a new one and fires a change event.
        if (gettrueStartFrequency() == null)
            setStartFrequency(Frequency.createFrequency());
        return boStartFrequency;
    }


    public void setEndFrequency(Frequency newValue)
    {
        // Same order as setStartFrequency: storage object, release the old child, cache, adopt,
        // event.
        getCastorObject().setEndFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boEndFrequency);
        boEndFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.SpectralScan.endFrequency", newValue);
    }

    /** @return EndFrequency as stored (may be null) */
    public Frequency gettrueEndFrequency()
    {
        FrequencyT so = getCastorObject().getEndFrequency();
        if (boEndFrequency == null && so != null) {
            boEndFrequency = new Frequency(so);
            adopt(this, boEndFrequency);
        }
        return boEndFrequency;
    }

    /** @return EndFrequency, a new one (stored) when there is none */
    public Frequency getEndFrequency()
    {
        // Reading an absent end frequency also stores a new one, so this getter can change the
        // scan.
        if (gettrueEndFrequency() == null)
            setEndFrequency(Frequency.createFrequency());
        return boEndFrequency;
    }

    @Override
    public SpectralScan deepCopy() throws CopyException
    {
        return (SpectralScan) super.deepCopy();
    }

    @Override
    protected SpectralScan invokeCreateUnitialized()
    {
        return new SpectralScan(new SpectralScanT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        SpectralScanData orig = (SpectralScanData) original;
        // Each frequency is copied only when the original stores one, so an unset frequency stays
        // unset in the copy.
        if (orig.gettrueStartFrequency() != null)
            setStartFrequency((Frequency) copier.cpAttr(orig.gettrueStartFrequency()));
        if (orig.gettrueEndFrequency() != null)
            setEndFrequency((Frequency) copier.cpAttr(orig.gettrueEndFrequency()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrue keeps missing frequencies missing while wrapping.
        if (gettrueStartFrequency() != null)
            gettrueStartFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueEndFrequency() != null)
            gettrueEndFrequency().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Both frequencies are listed under UmlAttribution only; the scan adds nothing under
            // other relation kinds.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueStartFrequency());
                addToCollection(r, gettrueEndFrequency());
            }
        }
        return r;
    }
}
