/*
 * Wraps a ReferenceT storage object and keeps its four value attributes, one SkyCoordinates and
 * three Time values, as wrapper objects cached in fields. Each gettrue getter wraps the stored
 * value on first use. Each plain getter also stores a default when nothing is stored. Each setter
 * writes storage and cache together and fires a property event. Copying goes through an
 * uninitialized instance that initAttribsAndPartsFrom fills from the original, and referencedBOs
 * lists the four wrappers as attributions.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ReferenceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.Reference;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;

/**
 * An off-source reference position with its timing.
 */
public abstract class ReferenceData extends BusinessObject implements IBusinessObject
{
    /**
     * Prefix for the property names in change events, e.g. "alma.obsprep.bo.schedblock.Reference."
     * + "cycleTime".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.Reference.";
    /**
     * Cached wrappers of the stored values, null until first read or set; the setters keep each
     * one in step with storage.
     */
    private SkyCoordinates referenceCoordinates;
    private Time integrationTime;
    private Time cycleTime;
    private Time subScanDuration;

    protected ReferenceData(ReferenceT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private Reference createUnitializedReference()
    {
        // A bare ReferenceT with nothing set; no part id is assigned here.
        ReferenceT t = new ReferenceT();
        return new Reference(t);
    }

    static public Reference createReference()
    {
        // Only this path runs initAsNew; copies start from createUnitializedReference through
        // invokeCreateUnitialized.
        Reference ret = createUnitializedReference();
        ((ReferenceData) ret).initAsNew();
        return ret;
    }

    @Override
    public ReferenceT getCastorObject()
    {
        return (ReferenceT) storageObject;
    }

    /** @return ReferenceCoordinates as stored (may be null) */
    public SkyCoordinates gettrueReferenceCoordinates()
    {
        // The stored value is wrapped only on the first call that finds it; later calls return
        // that same wrapper object until a setter replaces it.
        if (referenceCoordinates == null && getCastorObject().getReferenceCoordinates() != null)
            referenceCoordinates = new SkyCoordinates(getCastorObject().getReferenceCoordinates());
        return referenceCoordinates;
    }

    /** @return ReferenceCoordinates, a new default one when none is stored */
    public SkyCoordinates getReferenceCoordinates()
    {
        // Reading through this getter changes the block when nothing is stored: a default is
        // written to storage and a property event fires. Use gettrueReferenceCoordinates to read
        // without that side effect.
        if (gettrueReferenceCoordinates() == null)
            setReferenceCoordinates(SkyCoordinates.createSkyCoordinates());
        return referenceCoordinates;
    }

    public void setReferenceCoordinates(SkyCoordinates newValue)
    {
        // Storage and cache are both set, so passing null clears the stored value and the next
        // gettrue call returns null.
        getCastorObject().setReferenceCoordinates((newValue == null) ? null : newValue.getCastorObject());
        referenceCoordinates = newValue;
        firePropertyChangeEvent(this, PROP + "referenceCoordinates", newValue);
    }

    /** @return IntegrationTime as stored (may be null) */
    public Time gettrueIntegrationTime()
    {
        if (integrationTime == null && getCastorObject().getIntegrationTime() != null)
            integrationTime = new Time(getCastorObject().getIntegrationTime());
        return integrationTime;
    }

    /** @return IntegrationTime, a new default one when none is stored */
    public Time getIntegrationTime()
    {
        // Same lazy default as getReferenceCoordinates: a fresh Time.createTime() is stored and
        // announced.
        if (gettrueIntegrationTime() == null)
            setIntegrationTime(Time.createTime());
        return integrationTime;
    }

    public void setIntegrationTime(Time newValue)
    {
        getCastorObject().setIntegrationTime((newValue == null) ? null : newValue.getCastorObject());
        integrationTime = newValue;
        firePropertyChangeEvent(this, PROP + "integrationTime", newValue);
    }

    /** @return CycleTime as stored (may be null) */
    public Time gettrueCycleTime()
    {
        if (cycleTime == null && getCastorObject().getCycleTime() != null)
            cycleTime = new Time(getCastorObject().getCycleTime());
        return cycleTime;
    }

    /** @return CycleTime, a new default one when none is stored */
    public Time getCycleTime()
    {
        if (gettrueCycleTime() == null)
            setCycleTime(Time.createTime());
        return cycleTime;
    }

    public void setCycleTime(Time newValue)
    {
        getCastorObject().setCycleTime((newValue == null) ? null : newValue.getCastorObject());
        cycleTime = newValue;
        firePropertyChangeEvent(this, PROP + "cycleTime", newValue);
    }

    /** @return SubScanDuration as stored (may be null) */
    public Time gettrueSubScanDuration()
    {
        if (subScanDuration == null && getCastorObject().getSubScanDuration() != null)
            subScanDuration = new Time(getCastorObject().getSubScanDuration());
        return subScanDuration;
    }

    /** @return SubScanDuration, a new default one when none is stored */
    public Time getSubScanDuration()
    {
        if (gettrueSubScanDuration() == null)
            setSubScanDuration(Time.createTime());
        return subScanDuration;
    }

    public void setSubScanDuration(Time newValue)
    {
        getCastorObject().setSubScanDuration((newValue == null) ? null : newValue.getCastorObject());
        subScanDuration = newValue;
        firePropertyChangeEvent(this, PROP + "subScanDuration", newValue);
    }

    @Override
    public Reference deepCopy() throws CopyException
    {
        // Narrows the inherited copy to Reference.
        return (Reference) super.deepCopy();
    }

    @Override
    protected Reference invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedReference();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Inherited state is copied first; then each attribute the original actually stores is
        // copied through the copier. Because only gettrue getters are used, attributes the
        // original lacks stay unset in the copy instead of getting defaults.
        super.initAttribsAndPartsFrom(original, copier);
        ReferenceData orig = (ReferenceData) original;
        // Example: an original with only an integration time gives a copy with a copied
        // integration time and null coordinates, cycle time and sub-scan duration.
        if (orig.gettrueReferenceCoordinates() != null)
            setReferenceCoordinates((SkyCoordinates) copier.cpAttr(orig.gettrueReferenceCoordinates()));
        if (orig.gettrueIntegrationTime() != null)
            setIntegrationTime((Time) copier.cpAttr(orig.gettrueIntegrationTime()));
        if (orig.gettrueCycleTime() != null)
            setCycleTime((Time) copier.cpAttr(orig.gettrueCycleTime()));
        if (orig.gettrueSubScanDuration() != null)
            setSubScanDuration((Time) copier.cpAttr(orig.gettrueSubScanDuration()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        // The four wrappers are added only when UmlAttribution is among bys; the gettrue getters
        // never create defaults, so unset attributes are passed to addToCollection as null.
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueReferenceCoordinates());
                addToCollection(r, gettrueIntegrationTime());
                addToCollection(r, gettrueCycleTime());
                addToCollection(r, gettrueSubScanDuration());
            }
        }
        return r;
    }
}
