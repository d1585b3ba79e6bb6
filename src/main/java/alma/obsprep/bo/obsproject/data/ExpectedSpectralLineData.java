/*
 * Models an expected spectral line stored in an ExpectedSpectralLineT binding object. It has one
 * Frequency attribute with a lazily cached wrapper and three string attributes (transition,
 * catalogue id and description) read straight from the binding object. Plain string getters turn
 * an unset value into a stored empty string, while the gettrue forms return null. Copying,
 * wrapping and reference listing handle only attributes that are actually stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ExpectedSpectralLineT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A spectral line expected in a spectral window.
 */
public abstract class ExpectedSpectralLineData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrapper for the stored FrequencyT. It is null until setRestFrequency runs or
     * gettrueRestFrequency finds a stored value.
     */
    private Frequency boRestFrequency;

    protected ExpectedSpectralLineData(ExpectedSpectralLineT castorObject)
    {
        super(castorObject);
    }

    public static ExpectedSpectralLine createExpectedSpectralLine()
    {
        ExpectedSpectralLineData ret = new ExpectedSpectralLine(new ExpectedSpectralLineT());
        ret.initAsNew();
        return (ExpectedSpectralLine) ret;
    }

    @Override
    public ExpectedSpectralLineT getCastorObject()
    {
        return (ExpectedSpectralLineT) storageObject;
    }

    /**
     * Writes the binding object first, then orphans the old wrapper and adopts the new one, and
     * fires the event last. A null argument clears the stored frequency.
     */
    public void setRestFrequency(Frequency newValue)
    {
        getCastorObject().setRestFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boRestFrequency);
        boRestFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedSpectralLine.restFrequency", newValue);
    }

    /** @return RestFrequency as stored (may be null) */
    public Frequency gettrueRestFrequency()
    {
        // The wrapper is built only when none is cached and a frequency is stored, so later
        // changes must go through setRestFrequency to keep the two in step.
        FrequencyT so = getCastorObject().getRestFrequency();
        if (boRestFrequency == null && so != null) {
            boRestFrequency = new Frequency(so);
            adopt(this, boRestFrequency);
        }
        return boRestFrequency;
    }

    /** @return RestFrequency, a new one (stored) when there is none */
    public Frequency getRestFrequency()
    {
        if (gettrueRestFrequency() == null)
            setRestFrequency(Frequency.createFrequency());
        return boRestFrequency;
    }


    /**
     * Strings are stored as given, including null and the empty string; there is no cached wrapper
     * for them.
     */
    public void setTransition(String newValue)
    {
        getCastorObject().setTransition(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedSpectralLine.transition", newValue);
    }

    /**
     * Returns null when unset, unlike getTransition.
     */
    public String gettrueTransition()
    {
        return getCastorObject().getTransition();
    }

    /** @return Transition, "" (stored) when there is none */
    public String getTransition()
    {
        // On an unset transition this stores "" through the setter, which fires an event. It then
        // reads the value back, so the result is never null.
        if (gettrueTransition() == null)
            setTransition("");
        return gettrueTransition();
    }


    public void setSplatalogId(String newValue)
    {
        getCastorObject().setSplatalogId(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedSpectralLine.splatalogId", newValue);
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
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ExpectedSpectralLine.description", newValue);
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
    public ExpectedSpectralLine deepCopy() throws CopyException
    {
        return (ExpectedSpectralLine) super.deepCopy();
    }

    @Override
    protected ExpectedSpectralLine invokeCreateUnitialized()
    {
        // Bare copy target, without initAsNew.
        return new ExpectedSpectralLine(new ExpectedSpectralLineT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ExpectedSpectralLineData orig = (ExpectedSpectralLineData) original;
        if (orig.gettrueRestFrequency() != null)
            setRestFrequency((Frequency) copier.cpAttr(orig.gettrueRestFrequency()));
        // Uses gettrue forms, so an unset string stays null on the copy rather than being turned
        // into "".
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
        // Only a stored rest frequency is wrapped; the three strings have nothing to wrap.
        if (gettrueRestFrequency() != null)
            gettrueRestFrequency().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Adds the rest frequency wrapper once for each UmlAttribution entry in bys.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRestFrequency());
            }
        }
        return r;
    }
}
