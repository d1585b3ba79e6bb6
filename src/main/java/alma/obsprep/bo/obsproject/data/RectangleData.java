/*
 * Mosaic-rectangle business object layered over a RectangleT storage object; five single-valued
 * attributes (Long, Short, PALong, Spacing, ReferenceFrequency) each have a setter, a gettrue
 * accessor and a get accessor. Setters write the storage child first, then swap the cached
 * wrapper, orphaning the old one and adopting the new one, and then fire a property change.
 * gettrue wraps an existing storage child lazily, and get also creates and stores an empty value
 * when none exists. Copying, reference wrapping and reference listing call gettrue, so they never
 * create missing attributes.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.RectangleT;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.Field;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.List;

/**
 * A rectangular field (mosaic) of a target.
 */
public abstract class RectangleData extends Field implements IBusinessObject
{
    /**
     * Cached wrappers of the storage children; null means either not yet wrapped or absent in
     * storage, which gettrue tells apart by checking the storage child.
     */
    private Angle boLong;
    private Angle boShort;
    private Angle boPALong;
    private UserAngle boSpacing;
    private Frequency boReferenceFrequency;

    protected RectangleData(RectangleT castorObject)
    {
        super(castorObject);
    }

    public static Rectangle createRectangle()
    {
        // Built through the concrete Rectangle subclass and typed as RectangleData so initAsNew
        // can run before the narrowing cast back.
        RectangleData ret = new Rectangle(new RectangleT());
        ret.initAsNew();
        return (Rectangle) ret;
    }

    @Override
    public RectangleT getCastorObject()
    {
        return (RectangleT) storageObject;
    }

    public void setLong(Angle newValue)
    {
        // Storage is updated before the cache so both agree when the event fires; passing null
        // clears the storage child, and a later gettrueLong then returns null.
        getCastorObject().setLong(newValue == null ? null : newValue.getCastorObject());
        orphan(boLong);
        boLong = newValue;
        // The new value is adopted only after the previous wrapper has been orphaned, so the old
        // and new values never both claim this parent.
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Rectangle.long", newValue);
    }

    /** @return Long as stored (may be null) */
    public Angle gettrueLong()
    {
        AngleT so = getCastorObject().getLong();
        // The wrapper is built only once: later calls return the cached object even though
        // getCastorObject().getLong() would give the same storage child again.
        if (boLong == null && so != null) {
            boLong = new Angle(so);
            adopt(this, boLong);
        }
        return boLong;
    }

    /** @return Long, a new one (stored) when there is none */
    public Angle getLong()
    {
        // A getter with a side effect: on an empty rectangle this stores a fresh Angle, adopts it
        // and fires a property change event, so callers that must not modify the object should use
        // gettrueLong.
        if (gettrueLong() == null)
            setLong(Angle.createAngle());
        return boLong;
    }


    public void setShort(Angle newValue)
    {
        getCastorObject().setShort(newValue == null ? null : newValue.getCastorObject());
        orphan(boShort);
        boShort = newValue;
        adopt(this, newValue);
        // Each attribute fires under its own fully qualified property name; listeners match these
        // exact strings.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Rectangle.short", newValue);
    }

    /** @return Short as stored (may be null) */
    public Angle gettrueShort()
    {
        AngleT so = getCastorObject().getShort();
        // Same lazy wrapping as for Long; the wrapper is adopted so the Short angle reports this
        // rectangle as its parent.
        if (boShort == null && so != null) {
            boShort = new Angle(so);
            adopt(this, boShort);
        }
        return boShort;
    }

    /** @return Short, a new one (stored) when there is none */
    public Angle getShort()
    {
        if (gettrueShort() == null)
            setShort(Angle.createAngle());
        return boShort;
    }


    public void setPALong(Angle newValue)
    {
        getCastorObject().setPALong(newValue == null ? null : newValue.getCastorObject());
        orphan(boPALong);
        boPALong = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Rectangle.PALong", newValue);
    }

    /** @return PALong as stored (may be null) */
    public Angle gettruePALong()
    {
        AngleT so = getCastorObject().getPALong();
        if (boPALong == null && so != null) {
            boPALong = new Angle(so);
            adopt(this, boPALong);
        }
        return boPALong;
    }

    /** @return PALong, a new one (stored) when there is none */
    public Angle getPALong()
    {
        // Calling this on an empty rectangle stores and adopts a new default Angle and fires the
        // PALong change event.
        if (gettruePALong() == null)
            setPALong(Angle.createAngle());
        return boPALong;
    }


    public void setSpacing(UserAngle newValue)
    {
        getCastorObject().setSpacing(newValue == null ? null : newValue.getCastorObject());
        orphan(boSpacing);
        boSpacing = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Rectangle.spacing", newValue);
    }

    /** @return Spacing as stored (may be null) */
    public UserAngle gettrueSpacing()
    {
        // Spacing is held as a UserAngle, not an Angle like the other three angular attributes,
        // and is wrapped from a UserAngleT storage child.
        UserAngleT so = getCastorObject().getSpacing();
        if (boSpacing == null && so != null) {
            boSpacing = new UserAngle(so);
            adopt(this, boSpacing);
        }
        return boSpacing;
    }

    /** @return Spacing, a new one (stored) when there is none */
    public UserAngle getSpacing()
    {
        if (gettrueSpacing() == null)
            setSpacing(UserAngle.createUserAngle());
        return boSpacing;
    }


    public void setReferenceFrequency(Frequency newValue)
    {
        getCastorObject().setReferenceFrequency(newValue == null ? null : newValue.getCastorObject());
        orphan(boReferenceFrequency);
        boReferenceFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.Rectangle.referenceFrequency", newValue);
    }

    /** @return ReferenceFrequency as stored (may be null) */
    public Frequency gettrueReferenceFrequency()
    {
        FrequencyT so = getCastorObject().getReferenceFrequency();
        if (boReferenceFrequency == null && so != null) {
            boReferenceFrequency = new Frequency(so);
            adopt(this, boReferenceFrequency);
        }
        return boReferenceFrequency;
    }

    /** @return ReferenceFrequency, a new one (stored) when there is none */
    public Frequency getReferenceFrequency()
    {
        // On first access with no stored frequency, this stores a new Frequency and fires the
        // referenceFrequency change event before returning it.
        if (gettrueReferenceFrequency() == null)
            setReferenceFrequency(Frequency.createFrequency());
        return boReferenceFrequency;
    }

    @Override
    public Rectangle deepCopy() throws CopyException
    {
        // Narrows the copy returned by the superclass to Rectangle.
        return (Rectangle) super.deepCopy();
    }

    @Override
    protected Rectangle invokeCreateUnitialized()
    {
        // Gives the copy machinery an empty Rectangle over a fresh RectangleT for
        // initAttribsAndPartsFrom to fill.
        return new Rectangle(new RectangleT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        RectangleData orig = (RectangleData) original;
        // Only attributes present on the original are copied, each through copier.cpAttr and the
        // normal setter, so absent ones stay unset rather than being created empty.
        if (orig.gettrueLong() != null)
            setLong((Angle) copier.cpAttr(orig.gettrueLong()));
        if (orig.gettrueShort() != null)
            setShort((Angle) copier.cpAttr(orig.gettrueShort()));
        if (orig.gettruePALong() != null)
            setPALong((Angle) copier.cpAttr(orig.gettruePALong()));
        if (orig.gettrueSpacing() != null)
            setSpacing((UserAngle) copier.cpAttr(orig.gettrueSpacing()));
        if (orig.gettrueReferenceFrequency() != null)
            setReferenceFrequency((Frequency) copier.cpAttr(orig.gettrueReferenceFrequency()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrue is used so that absent attributes are skipped instead of being created just to
        // be wrapped.
        if (gettrueLong() != null)
            gettrueLong().wrapObjects(referencedObjects, referrers);
        if (gettrueShort() != null)
            gettrueShort().wrapObjects(referencedObjects, referrers);
        if (gettruePALong() != null)
            gettruePALong().wrapObjects(referencedObjects, referrers);
        if (gettrueSpacing() != null)
            gettrueSpacing().wrapObjects(referencedObjects, referrers);
        if (gettrueReferenceFrequency() != null)
            gettrueReferenceFrequency().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Attribute values are listed only when UmlAttribution is among the requested relation
            // kinds; the null checks are left to addToCollection.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueLong());
                addToCollection(r, gettrueShort());
                addToCollection(r, gettruePALong());
                addToCollection(r, gettrueSpacing());
                addToCollection(r, gettrueReferenceFrequency());
            }
        }
        return r;
    }
}
