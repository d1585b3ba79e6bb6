/*
 * Holds a source's name, a frequency, the four flux values I, Q, U and V, and a diameter, all
 * backed by a SourcePropertyT. Each value-typed property is wrapped lazily from its XML element
 * and cached. The gettrue getters return null when nothing is stored, whereas the plain getters
 * create, store and announce a default. Setters update the XML, then the cache, then fire a change
 * event named from PROP. Copying creates an uninitialized instance and copies the name and each
 * present value through the Copier, and referencedBOs lists the six values as attributions.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SourcePropertyT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * The flux of a source at a frequency, and its size.
 */
public abstract class SourcePropertyData extends BusinessObject implements IBusinessObject
{
    /**
     * Prefix of the change event names; for example, setSourceFluxQ fires
     * "alma.obsprep.bo.schedblock.SourceProperty.sourceFluxQ".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.SourceProperty.";
    /**
     * Caches of the wrapped XML elements, null until first read or set; each is refilled from XML
     * only while it is null.
     */
    private Frequency sourceFrequency;
    private Flux sourceFluxI;
    private Flux sourceFluxQ;
    private Flux sourceFluxU;
    private Flux sourceFluxV;
    private Angle sourceDiameter;

    protected SourcePropertyData(SourcePropertyT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private SourceProperty createUnitializedSourceProperty()
    {
        // No part id is set on the new SourcePropertyT.
        SourcePropertyT t = new SourcePropertyT();
        return new SourceProperty(t);
    }

    static public SourceProperty createSourceProperty()
    {
        // The uninitialized instance is then set up by initAsNew; the copy path skips that step.
        SourceProperty ret = createUnitializedSourceProperty();
        ((SourcePropertyData) ret).initAsNew();
        return ret;
    }

    @Override
    public SourcePropertyT getCastorObject()
    {
        return (SourcePropertyT) storageObject;
    }

    public String getName()
    {
        String ret = getCastorObject().getName();
        // A missing name reads as an empty string, so callers of getName never get null, although
        // setName passes null through to the XML.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        // The string goes to the XML unchecked, and the event carries it unchanged.
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    /** @return SourceFrequency as stored (may be null) */
    public Frequency gettrueSourceFrequency()
    {
        // Wraps the stored element only once; with no element and no cache, null is returned and
        // nothing is created.
        if (sourceFrequency == null && getCastorObject().getSourceFrequency() != null)
            sourceFrequency = new Frequency(getCastorObject().getSourceFrequency());
        return sourceFrequency;
    }

    /** @return SourceFrequency, a new default one when none is stored */
    public Frequency getSourceFrequency()
    {
        // The default Frequency goes through the setter, so it is written to XML and a change
        // event fires even though the caller only read.
        if (gettrueSourceFrequency() == null)
            setSourceFrequency(Frequency.createFrequency());
        return sourceFrequency;
    }

    public void setSourceFrequency(Frequency newValue)
    {
        // Null removes the element from the XML; a non-null value stores its Castor object, and
        // only then are the cache and listeners updated.
        getCastorObject().setSourceFrequency((newValue == null) ? null : newValue.getCastorObject());
        sourceFrequency = newValue;
        firePropertyChangeEvent(this, PROP + "sourceFrequency", newValue);
    }

    /** @return SourceFluxI as stored (may be null) */
    public Flux gettrueSourceFluxI()
    {
        if (sourceFluxI == null && getCastorObject().getSourceFluxI() != null)
            sourceFluxI = new Flux(getCastorObject().getSourceFluxI());
        return sourceFluxI;
    }

    /** @return SourceFluxI, a new default one when none is stored */
    public Flux getSourceFluxI()
    {
        // Same lazy default as getSourceFrequency; each of the four flux values has its own XML
        // element and cache.
        if (gettrueSourceFluxI() == null)
            setSourceFluxI(Flux.createFlux());
        return sourceFluxI;
    }

    public void setSourceFluxI(Flux newValue)
    {
        getCastorObject().setSourceFluxI((newValue == null) ? null : newValue.getCastorObject());
        sourceFluxI = newValue;
        firePropertyChangeEvent(this, PROP + "sourceFluxI", newValue);
    }

    /** @return SourceFluxQ as stored (may be null) */
    public Flux gettrueSourceFluxQ()
    {
        if (sourceFluxQ == null && getCastorObject().getSourceFluxQ() != null)
            sourceFluxQ = new Flux(getCastorObject().getSourceFluxQ());
        return sourceFluxQ;
    }

    /** @return SourceFluxQ, a new default one when none is stored */
    public Flux getSourceFluxQ()
    {
        if (gettrueSourceFluxQ() == null)
            setSourceFluxQ(Flux.createFlux());
        return sourceFluxQ;
    }

    public void setSourceFluxQ(Flux newValue)
    {
        getCastorObject().setSourceFluxQ((newValue == null) ? null : newValue.getCastorObject());
        sourceFluxQ = newValue;
        firePropertyChangeEvent(this, PROP + "sourceFluxQ", newValue);
    }

    /** @return SourceFluxU as stored (may be null) */
    public Flux gettrueSourceFluxU()
    {
        if (sourceFluxU == null && getCastorObject().getSourceFluxU() != null)
            sourceFluxU = new Flux(getCastorObject().getSourceFluxU());
        return sourceFluxU;
    }

    /** @return SourceFluxU, a new default one when none is stored */
    public Flux getSourceFluxU()
    {
        if (gettrueSourceFluxU() == null)
            setSourceFluxU(Flux.createFlux());
        return sourceFluxU;
    }

    public void setSourceFluxU(Flux newValue)
    {
        getCastorObject().setSourceFluxU((newValue == null) ? null : newValue.getCastorObject());
        sourceFluxU = newValue;
        firePropertyChangeEvent(this, PROP + "sourceFluxU", newValue);
    }

    /** @return SourceFluxV as stored (may be null) */
    public Flux gettrueSourceFluxV()
    {
        if (sourceFluxV == null && getCastorObject().getSourceFluxV() != null)
            sourceFluxV = new Flux(getCastorObject().getSourceFluxV());
        return sourceFluxV;
    }

    /** @return SourceFluxV, a new default one when none is stored */
    public Flux getSourceFluxV()
    {
        if (gettrueSourceFluxV() == null)
            setSourceFluxV(Flux.createFlux());
        return sourceFluxV;
    }

    public void setSourceFluxV(Flux newValue)
    {
        getCastorObject().setSourceFluxV((newValue == null) ? null : newValue.getCastorObject());
        sourceFluxV = newValue;
        firePropertyChangeEvent(this, PROP + "sourceFluxV", newValue);
    }

    /** @return SourceDiameter as stored (may be null) */
    public Angle gettrueSourceDiameter()
    {
        if (sourceDiameter == null && getCastorObject().getSourceDiameter() != null)
            sourceDiameter = new Angle(getCastorObject().getSourceDiameter());
        return sourceDiameter;
    }

    /** @return SourceDiameter, a new default one when none is stored */
    public Angle getSourceDiameter()
    {
        // The default Angle is stored and announced through setSourceDiameter, like the other
        // defaults.
        if (gettrueSourceDiameter() == null)
            setSourceDiameter(Angle.createAngle());
        return sourceDiameter;
    }

    public void setSourceDiameter(Angle newValue)
    {
        getCastorObject().setSourceDiameter((newValue == null) ? null : newValue.getCastorObject());
        sourceDiameter = newValue;
        firePropertyChangeEvent(this, PROP + "sourceDiameter", newValue);
    }

    @Override
    public SourceProperty deepCopy() throws CopyException
    {
        return (SourceProperty) super.deepCopy();
    }

    @Override
    protected SourceProperty invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedSourceProperty();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        SourcePropertyData orig = (SourcePropertyData) original;
        // The name is copied straight into the XML without an event, so a missing name stays
        // missing rather than becoming what getName reports for it.
        getCastorObject().setName(orig.getCastorObject().getName());
        // Only present values are copied, through copier.cpAttr, so absent values stay absent in
        // the copy instead of turning into defaults; the setters then update the copy's XML and
        // caches and fire events.
        if (orig.gettrueSourceFrequency() != null)
            setSourceFrequency((Frequency) copier.cpAttr(orig.gettrueSourceFrequency()));
        if (orig.gettrueSourceFluxI() != null)
            setSourceFluxI((Flux) copier.cpAttr(orig.gettrueSourceFluxI()));
        if (orig.gettrueSourceFluxQ() != null)
            setSourceFluxQ((Flux) copier.cpAttr(orig.gettrueSourceFluxQ()));
        if (orig.gettrueSourceFluxU() != null)
            setSourceFluxU((Flux) copier.cpAttr(orig.gettrueSourceFluxU()));
        if (orig.gettrueSourceFluxV() != null)
            setSourceFluxV((Flux) copier.cpAttr(orig.gettrueSourceFluxV()));
        if (orig.gettrueSourceDiameter() != null)
            setSourceDiameter((Angle) copier.cpAttr(orig.gettrueSourceDiameter()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Values are added only for UmlAttribution, and the gettrue getters keep this from
            // creating defaults.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSourceFrequency());
                addToCollection(r, gettrueSourceFluxI());
                addToCollection(r, gettrueSourceFluxQ());
                addToCollection(r, gettrueSourceFluxU());
                addToCollection(r, gettrueSourceFluxV());
                addToCollection(r, gettrueSourceDiameter());
            }
        }
        return r;
    }
}
