/*
 * Holds a goal's name, note, estimated total time and descoped flag on top of a stored castor
 * object. Each setter writes the storage object first and then fires a property change named after
 * the runtime class and the field. The time is also cached as a business object: the gettrue
 * readers return what is stored, possibly null, while the plain getters create and store a default
 * on first read, so even a read can fire an event. Copying, wrapping and reference listing all go
 * through the gettrue readers, so none of them creates a default.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.valuetypes.Time;

import java.util.List;

/**
 * What every goal of a proposal or program has: a name, a note, an estimated time.
 */
public abstract class AbstractScienceGoalData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrapper over the stored time, built lazily by gettrueEstimatedTotalTime and adopted
     * by this goal.
     */
    private Time boEstimatedTotalTime;

    protected AbstractScienceGoalData(AbstractScienceGoalT castorObject)
    {
        super(castorObject);
    }

    @Override
    public AbstractScienceGoalT getCastorObject()
    {
        // The cast holds because the only constructor takes an AbstractScienceGoalT and hands it
        // to the superclass.
        return (AbstractScienceGoalT) storageObject;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        // The name comes from getClass(), so a subclass instance fires under its own class name
        // followed by ".name", not under this class's name.
        firePropertyChangeEvent(this, getClass().getName() + ".name", newValue);
    }

    public String gettrueName()
    {
        return getCastorObject().getName();
    }

    /** @return Name, "" (stored) when there is none */
    public String getName()
    {
        // A missing name is replaced by a stored "", so this read also fires a name change event.
        if (gettrueName() == null)
            setName("");
        return gettrueName();
    }


    public void setNote(String newValue)
    {
        getCastorObject().setNote(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".note", newValue);
    }

    public String gettrueNote()
    {
        return getCastorObject().getNote();
    }

    /** @return Note, "" (stored) when there is none */
    public String getNote()
    {
        if (gettrueNote() == null)
            setNote("");
        return gettrueNote();
    }


    public void setEstimatedTotalTime(Time newValue)
    {
        getCastorObject().setEstimatedTotalTime(newValue == null ? null : newValue.getCastorObject());
        // The previous wrapper is orphaned before the new one is adopted, which keeps the cached
        // wrapper in step with the stored child; a null value clears both.
        orphan(boEstimatedTotalTime);
        boEstimatedTotalTime = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".estimatedTotalTime", newValue);
    }

    /** @return EstimatedTotalTime as stored (may be null) */
    public Time gettrueEstimatedTotalTime()
    {
        TimeT so = getCastorObject().getEstimatedTotalTime();
        // A wrapper is built only when none is cached and the storage holds a time; after a set to
        // null both are null, so this returns null.
        if (boEstimatedTotalTime == null && so != null) {
            boEstimatedTotalTime = new Time(so);
            adopt(this, boEstimatedTotalTime);
        }
        return boEstimatedTotalTime;
    }

    /** @return EstimatedTotalTime, a new one (stored) when there is none */
    public Time getEstimatedTotalTime()
    {
        if (gettrueEstimatedTotalTime() == null)
            setEstimatedTotalTime(Time.createTime());
        // The field is returned directly because either branch above has already filled it.
        return boEstimatedTotalTime;
    }


    public void setIsDescoped(boolean newValue)
    {
        getCastorObject().setIsDescoped(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".isDescoped", newValue);
    }

    public boolean getIsDescoped()
    {
        return getCastorObject().getIsDescoped();
    }

    /** @return IsDescoped, null when not set */
    public Boolean gettrueIsDescoped()
    {
        // getIsDescoped returns a primitive, so only this form can report an unset flag, which it
        // does as null.
        return getCastorObject().hasIsDescoped() ? getCastorObject().getIsDescoped() : null;
    }

    public boolean hasIsDescoped()
    {
        return getCastorObject().hasIsDescoped();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AbstractScienceGoalData orig = (AbstractScienceGoalData) original;
        // Only values the original actually stores are copied, so an absent value stays absent in
        // the copy instead of turning into a default; the time goes through copier.cpAttr.
        if (orig.gettrueName() != null)
            setName(orig.gettrueName());
        if (orig.gettrueNote() != null)
            setNote(orig.gettrueNote());
        if (orig.gettrueEstimatedTotalTime() != null)
            setEstimatedTotalTime((Time) copier.cpAttr(orig.gettrueEstimatedTotalTime()));
        if (orig.hasIsDescoped())
            setIsDescoped(orig.getIsDescoped());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The time is wrapped only when it exists; the gettrue reader keeps this from creating
        // one.
        if (gettrueEstimatedTotalTime() != null)
            gettrueEstimatedTotalTime().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The estimated time is listed only under UmlAttribution, and other kinds add nothing
            // at this level.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueEstimatedTotalTime());
            }
        }
        return r;
    }
}
