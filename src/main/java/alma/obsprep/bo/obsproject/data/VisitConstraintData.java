/*
 * Wraps a VisitConstraintT storage object and adds to AbstractTimingConstraints a visit id, a
 * previous-visit id and a required delay. The two ids are primitives held only in storage, and the
 * has and gettrue methods tell an unset id apart from a stored 0. The required delay is a child
 * Time cached in boRequiredDelay, built lazily from the stored TimeT and adopted by this object,
 * and setRequiredDelay orphans the one it replaces. Copying, wrapObjects and referencedBOs read
 * the delay through gettrueRequiredDelay so that they never create one.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.VisitConstraintT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTimingConstraints;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.valuetypes.Time;

import java.util.List;

/**
 * One visit of a multiple-visit goal.
 */
public abstract class VisitConstraintData extends AbstractTimingConstraints implements IBusinessObject
{
    /**
     * Cached wrapper around the stored required delay; it stays null until first read or set.
     */
    private Time boRequiredDelay;

    protected VisitConstraintData(VisitConstraintT castorObject)
    {
        super(castorObject);
    }

    /**
     * Builds a VisitConstraint around a fresh storage object and runs initAsNew before returning
     * it.
     */
    public static VisitConstraint createVisitConstraint()
    {
        VisitConstraintData ret = new VisitConstraint(new VisitConstraintT());
        ret.initAsNew();
        return (VisitConstraint) ret;
    }

    @Override
    public VisitConstraintT getCastorObject()
    {
        return (VisitConstraintT) storageObject;
    }

    public void setVisitId(int newValue)
    {
        getCastorObject().setVisitId(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.VisitConstraint.visitId", newValue);
    }

    public int getVisitId()
    {
        return getCastorObject().getVisitId();
    }

    /** @return VisitId, null when not set */
    public Integer gettrueVisitId()
    {
        // Returns null when unset, because getVisitId alone cannot tell unset from 0.
        return getCastorObject().hasVisitId() ? getCastorObject().getVisitId() : null;
    }

    public boolean hasVisitId()
    {
        return getCastorObject().hasVisitId();
    }


    public void setPreviousVisitId(int newValue)
    {
        getCastorObject().setPreviousVisitId(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.VisitConstraint.previousVisitId", newValue);
    }

    public int getPreviousVisitId()
    {
        return getCastorObject().getPreviousVisitId();
    }

    /** @return PreviousVisitId, null when not set */
    public Integer gettruePreviousVisitId()
    {
        // Same has-check as for the visit id, so an unset previous id reads as null, not 0.
        return getCastorObject().hasPreviousVisitId() ? getCastorObject().getPreviousVisitId() : null;
    }

    public boolean hasPreviousVisitId()
    {
        return getCastorObject().hasPreviousVisitId();
    }


    public void setRequiredDelay(Time newValue)
    {
        // Storage and cache change together, so a later gettrueRequiredDelay returns newValue;
        // null clears the stored value.
        getCastorObject().setRequiredDelay(newValue == null ? null : newValue.getCastorObject());
        orphan(boRequiredDelay);
        boRequiredDelay = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.VisitConstraint.requiredDelay", newValue);
    }

    /** @return RequiredDelay as stored (may be null) */
    public Time gettrueRequiredDelay()
    {
        TimeT so = getCastorObject().getRequiredDelay();
        // The wrapper is built only when none is cached, so repeated calls return the same adopted
        // Time.
        if (boRequiredDelay == null && so != null) {
            boRequiredDelay = new Time(so);
            adopt(this, boRequiredDelay);
        }
        return boRequiredDelay;
    }

    /** @return RequiredDelay, a new one (stored) when there is none */
    public Time getRequiredDelay()
    {
        // A missing delay is created and stored on first read, which fires a requiredDelay event.
        if (gettrueRequiredDelay() == null)
            setRequiredDelay(Time.createTime());
        return boRequiredDelay;
    }

    @Override
    public VisitConstraint deepCopy() throws CopyException
    {
        return (VisitConstraint) super.deepCopy();
    }

    @Override
    protected VisitConstraint invokeCreateUnitialized()
    {
        // Returns a blank object with no initAsNew.
        return new VisitConstraint(new VisitConstraintT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The original must be a VisitConstraintData; any other kind throws ClassCastException.
        VisitConstraintData orig = (VisitConstraintData) original;
        // Ids are copied only when set, so an unset id stays unset in the copy instead of becoming
        // 0.
        if (orig.hasVisitId())
            setVisitId(orig.getVisitId());
        if (orig.hasPreviousVisitId())
            setPreviousVisitId(orig.getPreviousVisitId());
        // The delay is copied through the copier, and only when the original has one.
        if (orig.gettrueRequiredDelay() != null)
            setRequiredDelay((Time) copier.cpAttr(orig.gettrueRequiredDelay()));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueRequiredDelay() != null)
            gettrueRequiredDelay().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The delay is reported under UmlAttribution, once for each time that value appears in
            // bys.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRequiredDelay());
            }
        }
        return r;
    }
}
