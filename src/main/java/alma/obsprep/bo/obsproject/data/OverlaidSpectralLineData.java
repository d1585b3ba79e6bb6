/*
 * Presents a stored spectral line record as an editable business object with a rest frequency
 * child and three text fields. The frequency is wrapped lazily in a cached value object that this
 * line adopts, while the text fields are read straight from the record. Each setter writes the
 * record first and then fires a property-change event. The plain getters fill in a default (a new
 * frequency or "") and store it when nothing is set, whereas the gettrue forms only read; copying,
 * wrapping and reference listing use the gettrue forms.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OverlaidSpectralLineT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A catalogue line shown over a spectral setup.
 */
public abstract class OverlaidSpectralLineData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrapper for the record's rest frequency: null until gettrueRestFrequency builds it or
     * setRestFrequency replaces it, so repeated reads return the same adopted object.
     */
    private Frequency boRestFrequency;

    protected OverlaidSpectralLineData(OverlaidSpectralLineT castorObject)
    {
        super(castorObject);
    }

    public static OverlaidSpectralLine createOverlaidSpectralLine()
    {
        OverlaidSpectralLineData ret = new OverlaidSpectralLine(new OverlaidSpectralLineT());
        ret.initAsNew();
        return (OverlaidSpectralLine) ret;
    }

    @Override
    public OverlaidSpectralLineT getCastorObject()
    {
        return (OverlaidSpectralLineT) storageObject;
    }

    public void setRestFrequency(Frequency newValue)
    {
        // The record is written before the cache so the two never disagree; a null value clears
        // the frequency in both.
        getCastorObject().setRestFrequency(newValue == null ? null : newValue.getCastorObject());
        // The old wrapper is released from this parent before the new one is adopted, so a
        // replaced frequency no longer counts as this line's child.
        orphan(boRestFrequency);
        boRestFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OverlaidSpectralLine.restFrequency", newValue);
    }

    /** @return RestFrequency as stored (may be null) */
    public Frequency gettrueRestFrequency()
    {
        FrequencyT so = getCastorObject().getRestFrequency();
        // A wrapper is built only when none is cached and the record holds a frequency; after
        // setRestFrequency(null) both are null and the method returns null.
        if (boRestFrequency == null && so != null) {
            boRestFrequency = new Frequency(so);
            adopt(this, boRestFrequency);
        }
        return boRestFrequency;
    }

    /** @return RestFrequency, a new one (stored) when there is none */
    public Frequency getRestFrequency()
    {
        // Reading through this getter changes an unset line: it stores a new frequency and fires a
        // change event, so code that must not modify the line should call gettrueRestFrequency.
        if (gettrueRestFrequency() == null)
            setRestFrequency(Frequency.createFrequency());
        return boRestFrequency;
    }


    public void setTransition(String newValue)
    {
        getCastorObject().setTransition(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OverlaidSpectralLine.transition", newValue);
    }

    public String gettrueTransition()
    {
        return getCastorObject().getTransition();
    }

    /** @return Transition, "" (stored) when there is none */
    public String getTransition()
    {
        // Same side effect for text: on an unset transition this stores "" and fires an event,
        // after which gettrueTransition also returns "".
        if (gettrueTransition() == null)
            setTransition("");
        return gettrueTransition();
    }


    public void setSplatalogId(String newValue)
    {
        getCastorObject().setSplatalogId(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OverlaidSpectralLine.splatalogId", newValue);
    }

    public String gettrueSplatalogId()
    {
        return getCastorObject().getSplatalogId();
    }

    /** @return SplatalogId, "" (stored) when there is none */
    public String getSplatalogId()
    {
        if (gettrueSplatalogId() == null)
            setSplatalogId("");
        return gettrueSplatalogId();
    }


    public void setDescription(String newValue)
    {
        getCastorObject().setDescription(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OverlaidSpectralLine.description", newValue);
    }

    public String gettrueDescription()
    {
        return getCastorObject().getDescription();
    }

    /** @return Description, "" (stored) when there is none */
    public String getDescription()
    {
        if (gettrueDescription() == null)
            setDescription("");
        return gettrueDescription();
    }

    @Override
    public OverlaidSpectralLine deepCopy() throws CopyException
    {
        return (OverlaidSpectralLine) super.deepCopy();
    }

    @Override
    protected OverlaidSpectralLine invokeCreateUnitialized()
    {
        return new OverlaidSpectralLine(new OverlaidSpectralLineT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        OverlaidSpectralLineData orig = (OverlaidSpectralLineData) original;
        // Only set attributes are copied, and the gettrue forms keep the copy step from creating
        // defaults on the original; the frequency goes through copier.cpAttr before the copy
        // adopts the result.
        if (orig.gettrueRestFrequency() != null)
            setRestFrequency((Frequency) copier.cpAttr(orig.gettrueRestFrequency()));
        if (orig.gettrueTransition() != null)
            setTransition(orig.gettrueTransition());
        if (orig.gettrueSplatalogId() != null)
            setSplatalogId(orig.gettrueSplatalogId());
        if (orig.gettrueDescription() != null)
            setDescription(orig.gettrueDescription());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Uses gettrueRestFrequency so that wrapping never adds a frequency to a line that has
        // none.
        if (gettrueRestFrequency() != null)
            gettrueRestFrequency().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The rest frequency is reported only when UmlAttribution is among the requested
            // kinds; with no kinds given, only the superclass's list comes back.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRestFrequency());
            }
        }
        return r;
    }
}
