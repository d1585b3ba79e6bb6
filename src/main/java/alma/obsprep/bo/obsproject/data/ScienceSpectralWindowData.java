/*
 * Wraps a ScienceSpectralWindowT storage object as a business object with a center frequency, a
 * transition name, several optional numbers and flags, and a list of expected spectral lines.
 * Scalar setters write straight into the storage object and then fire a property-change event
 * named after the property, and getters read it back. Child objects are wrapped from the storage
 * object on first access and cached in the bo fields, so every setter and list method changes the
 * cache and the storage object together. Copying, wrapping and reference listing walk the same
 * children through the gettrue accessors, so nothing absent is created on the way.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ScienceSpectralWindowT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceSpectralWindow;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * A spectral window of a spectral-line setup.
 */
public abstract class ScienceSpectralWindowData extends AbstractScienceSpectralWindow implements IBusinessObject
{
    /**
     * Cache of the wrapper around the stored center frequency; null until it is first read from a
     * stored value or set.
     */
    private Frequency boCenterFrequency;
    /**
     * Wrappers for the stored expected lines, kept index-aligned with the storage object's list;
     * null until listExpectedSpectralLine first builds it.
     */
    private List<ExpectedSpectralLine> boExpectedSpectralLine;

    protected ScienceSpectralWindowData(ScienceSpectralWindowT castorObject)
    {
        super(castorObject);
    }

    public static ScienceSpectralWindow createScienceSpectralWindow()
    {
        // A blank storage object gives a window with no fields set, and initAsNew runs before the
        // caller sees it.
        ScienceSpectralWindowData ret = new ScienceSpectralWindow(new ScienceSpectralWindowT());
        ret.initAsNew();
        return (ScienceSpectralWindow) ret;
    }

    @Override
    public ScienceSpectralWindowT getCastorObject()
    {
        return (ScienceSpectralWindowT) storageObject;
    }

    public void setCenterFrequency(Frequency newValue)
    {
        // The storage object is updated first; a null value clears the stored frequency as well as
        // the cache.
        getCastorObject().setCenterFrequency(newValue == null ? null : newValue.getCastorObject());
        // The previous child is released before the new one takes its place in the cache and is
        // adopted with this window as owner.
        orphan(boCenterFrequency);
        boCenterFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.centerFrequency", newValue);
    }

    /** @return CenterFrequency as stored (may be null) */
    public Frequency gettrueCenterFrequency()
    {
        FrequencyT so = getCastorObject().getCenterFrequency();
        // The stored frequency is wrapped only once, so later calls return the same wrapper and
        // edits made through it reach the storage object it wraps.
        if (boCenterFrequency == null && so != null) {
            boCenterFrequency = new Frequency(so);
            adopt(this, boCenterFrequency);
        }
        return boCenterFrequency;
    }

    /** @return CenterFrequency, a new one (stored) when there is none */
    public Frequency getCenterFrequency()
    {
        // An absent frequency is replaced through the setter, so this read also stores a new
        // frequency and fires a change event.
        if (gettrueCenterFrequency() == null)
            setCenterFrequency(Frequency.createFrequency());
        return boCenterFrequency;
    }


    public void setTransitionName(String newValue)
    {
        getCastorObject().setTransitionName(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.transitionName", newValue);
    }

    public String gettrueTransitionName()
    {
        return getCastorObject().getTransitionName();
    }

    /** @return TransitionName, "" (stored) when there is none */
    public String getTransitionName()
    {
        // A missing name becomes the empty string and is stored, which also fires a change event.
        if (gettrueTransitionName() == null)
            setTransitionName("");
        return gettrueTransitionName();
    }


    public void setSplatalogId(int newValue)
    {
        getCastorObject().setSplatalogId(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.splatalogId", newValue);
    }

    public int getSplatalogId()
    {
        // Reads the primitive even when nothing is stored; use hasSplatalogId or
        // gettrueSplatalogId to tell an unset id from a stored one.
        return getCastorObject().getSplatalogId();
    }

    /** @return SplatalogId, null when not set */
    public Integer gettrueSplatalogId()
    {
        // Boxes the value only when the storage object marks it as set, so an unset id gives null
        // rather than a number.
        return getCastorObject().hasSplatalogId() ? getCastorObject().getSplatalogId() : null;
    }

    public boolean hasSplatalogId()
    {
        return getCastorObject().hasSplatalogId();
    }


    private List<ExpectedSpectralLine> listExpectedSpectralLine()
    {
        // Built from the storage object on first use; each stored line is wrapped and adopted
        // through adoptAll.
        if (boExpectedSpectralLine == null) {
            boExpectedSpectralLine = adoptAll(getCastorObject().getExpectedSpectralLine(), ExpectedSpectralLine::new);
        }
        return boExpectedSpectralLine;
    }

    public ExpectedSpectralLine[] getExpectedSpectralLine()
    {
        // Returns a new array on each call, so changing the array does not change the window's
        // lines.
        return listExpectedSpectralLine().toArray(new ExpectedSpectralLine[0]);
    }

    /** @return ExpectedSpectralLine as stored (empty when there is none) */
    public ExpectedSpectralLine[] gettrueExpectedSpectralLine()
    {
        return getExpectedSpectralLine();
    }

    public ExpectedSpectralLine getExpectedSpectralLine(int index)
    {
        // The index runs over the cached list; one outside 0..count-1 throws from List.get.
        return listExpectedSpectralLine().get(index);
    }

    public int getExpectedSpectralLineCount()
    {
        return listExpectedSpectralLine().size();
    }

    public void addExpectedSpectralLine(ExpectedSpectralLine bo)
    {
        // Appending is an insert at the current count, e.g. with 2 lines the new one goes to index
        // 2.
        addExpectedSpectralLine(getExpectedSpectralLineCount(), bo);
    }

    public void addExpectedSpectralLine(int index, ExpectedSpectralLine bo) throws IndexOutOfBoundsException
    {
        // The cache is changed before the storage object, so a bad index throws here and leaves
        // both unchanged.
        listExpectedSpectralLine().add(index, bo);
        getCastorObject().addExpectedSpectralLine(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.expectedSpectralLine", bo);
    }

    public void clearExpectedSpectralLine()
    {
        // The loop's call to listExpectedSpectralLine loads the lines from storage first, so every
        // existing line is orphaned before both lists are emptied.
        for (ExpectedSpectralLine bo : listExpectedSpectralLine())
            orphan(bo);
        listExpectedSpectralLine().clear();
        getCastorObject().removeAllExpectedSpectralLine();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.expectedSpectralLine", null);
    }


    public void setGroupIndex(int newValue)
    {
        getCastorObject().setGroupIndex(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.groupIndex", newValue);
    }

    public int getGroupIndex()
    {
        // Like getSplatalogId, this reads the primitive without checking hasGroupIndex.
        return getCastorObject().getGroupIndex();
    }

    /** @return GroupIndex, null when not set */
    public Integer gettrueGroupIndex()
    {
        return getCastorObject().hasGroupIndex() ? getCastorObject().getGroupIndex() : null;
    }

    public boolean hasGroupIndex()
    {
        return getCastorObject().hasGroupIndex();
    }


    public void setIndex(int newValue)
    {
        getCastorObject().setIndex(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.index", newValue);
    }

    public int getIndex()
    {
        return getCastorObject().getIndex();
    }

    /** @return Index, null when not set */
    public Integer gettrueIndex()
    {
        return getCastorObject().hasIndex() ? getCastorObject().getIndex() : null;
    }

    public boolean hasIndex()
    {
        return getCastorObject().hasIndex();
    }


    public void setRepresentativeWindow(boolean newValue)
    {
        getCastorObject().setRepresentativeWindow(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.representativeWindow", newValue);
    }

    public boolean getRepresentativeWindow()
    {
        return getCastorObject().getRepresentativeWindow();
    }

    /** @return RepresentativeWindow, null when not set */
    public Boolean gettrueRepresentativeWindow()
    {
        return getCastorObject().hasRepresentativeWindow() ? getCastorObject().getRepresentativeWindow() : null;
    }

    public boolean hasRepresentativeWindow()
    {
        return getCastorObject().hasRepresentativeWindow();
    }


    public void setGroupResourceUse(double newValue)
    {
        getCastorObject().setGroupResourceUse(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceSpectralWindow.groupResourceUse", newValue);
    }

    public double getGroupResourceUse()
    {
        return getCastorObject().getGroupResourceUse();
    }

    /** @return GroupResourceUse, null when not set */
    public Double gettrueGroupResourceUse()
    {
        return getCastorObject().hasGroupResourceUse() ? getCastorObject().getGroupResourceUse() : null;
    }

    public boolean hasGroupResourceUse()
    {
        return getCastorObject().hasGroupResourceUse();
    }

    @Override
    public ScienceSpectralWindow deepCopy() throws CopyException
    {
        // Only narrows the copy's type; the copy itself is made by the superclass.
        return (ScienceSpectralWindow) super.deepCopy();
    }

    @Override
    protected ScienceSpectralWindow invokeCreateUnitialized()
    {
        // Supplies the empty instance, with its own storage object, that a copy is filled into.
        return new ScienceSpectralWindow(new ScienceSpectralWindowT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Superclass fields are copied first, then this class's fields.
        super.initAttribsAndPartsFrom(original, copier);
        ScienceSpectralWindowData orig = (ScienceSpectralWindowData) original;
        // Only values present on the original are copied; the gettrue accessors and has checks
        // avoid the default-creating getters, which would store a new frequency or an empty name
        // on the original.
        if (orig.gettrueCenterFrequency() != null)
            setCenterFrequency((Frequency) copier.cpAttr(orig.gettrueCenterFrequency()));
        if (orig.gettrueTransitionName() != null)
            setTransitionName(orig.gettrueTransitionName());
        if (orig.hasSplatalogId())
            setSplatalogId(orig.getSplatalogId());
        // Each expected line goes through the copier and is appended in the original's order, so
        // the copy adopts its own line objects.
        for (ExpectedSpectralLine bo : orig.getExpectedSpectralLine())
            addExpectedSpectralLine((ExpectedSpectralLine) copier.cpAttr(bo));
        if (orig.hasGroupIndex())
            setGroupIndex(orig.getGroupIndex());
        if (orig.hasIndex())
            setIndex(orig.getIndex());
        if (orig.hasRepresentativeWindow())
            setRepresentativeWindow(orig.getRepresentativeWindow());
        if (orig.hasGroupResourceUse())
            setGroupResourceUse(orig.getGroupResourceUse());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrue keeps a missing frequency missing instead of creating one while wrapping.
        if (gettrueCenterFrequency() != null)
            gettrueCenterFrequency().wrapObjects(referencedObjects, referrers);
        // Loads the lines from storage if needed, then passes the same maps down to each line.
        for (ExpectedSpectralLine bo : listExpectedSpectralLine())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Each requested relation kind is checked on its own, so passing both UmlAttribution and
        // UmlComposition gathers the frequency and the expected lines.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueCenterFrequency());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getExpectedSpectralLine());
            }
        }
        return r;
    }
}
