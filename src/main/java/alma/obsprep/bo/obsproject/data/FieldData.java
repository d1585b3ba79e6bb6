/*
 * Wraps a stored field record so callers read and write its name and centre through accessors that
 * fire change events. The centre wrapper is built lazily from the stored record by gettrueCentre
 * and cached in boCentre. setCentre and the copy method keep that cache, the stored record and the
 * parent links in step. The gettrue readers return what is stored, possibly null, while the plain
 * getters store a default first, so merely reading a missing value changes the record and fires an
 * event. Copying, wrapping and the referenced-object list reach the centre only through
 * gettrueCentre, so they never create one.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.FieldT;
import alma.entity.xmlbinding.valuetypes.SkyCoordinatesT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Field;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

/**
 * A field of a target: a named region around a centre.
 */
public abstract class FieldData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrapper of the stored centre; null until gettrueCentre builds it or setCentre
     * replaces it.
     */
    private SkyCoordinates boCentre;

    protected FieldData(FieldT castorObject)
    {
        super(castorObject);
    }

    @Override
    public FieldT getCastorObject()
    {
        return (FieldT) storageObject;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        // The property key is built from the runtime class: for an instance of class X it is X's
        // full name followed by ".name", so subclasses fire different keys.
        firePropertyChangeEvent(this, getClass().getName() + ".name", newValue);
    }

    public String gettrueName()
    {
        return getCastorObject().getName();
    }

    /** @return Name, "" (stored) when there is none */
    public String getName()
    {
        if (gettrueName() == null)
            setName("");
        return gettrueName();
    }


    public void setCentre(SkyCoordinates newValue)
    {
        // Record, cache and parent links are updated together so they never disagree; a null value
        // clears the stored centre, orphans the old wrapper and adopts nothing.
        getCastorObject().setCentre(newValue == null ? null : newValue.getCastorObject());
        orphan(boCentre);
        boCentre = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".centre", newValue);
    }

    /** @return Centre as stored (may be null) */
    public SkyCoordinates gettrueCentre()
    {
        SkyCoordinatesT so = getCastorObject().getCentre();
        // Builds the wrapper only once; later calls return the same adopted instance, and once it
        // exists the cache wins over the record.
        if (boCentre == null && so != null) {
            boCentre = new SkyCoordinates(so);
            adopt(this, boCentre);
        }
        return boCentre;
    }

    /** @return Centre, a new one (stored) when there is none */
    public SkyCoordinates getCentre()
    {
        if (gettrueCentre() == null)
            setCentre(SkyCoordinates.createSkyCoordinates());
        return boCentre;
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        FieldData orig = (FieldData) original;
        // The null checks keep an unset name or centre unset in the copy instead of filling in
        // defaults; the centre is handed to the copier rather than set directly.
        if (orig.gettrueName() != null)
            setName(orig.gettrueName());
        if (orig.gettrueCentre() != null)
            setCentre((SkyCoordinates) copier.cpAttr(orig.gettrueCentre()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueCentre() != null)
            gettrueCentre().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueCentre());
            }
        }
        return r;
    }
}
