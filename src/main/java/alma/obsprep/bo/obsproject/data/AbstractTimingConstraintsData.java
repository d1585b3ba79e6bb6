/*
 * Keeps a start time string, an allowed margin, a fixed-start flag and a note in an
 * AbstractTimingConstraintsT storage object. Each setter writes to storage and fires a change
 * event named after the runtime class. The margin is the only composite part: it is wrapped lazily
 * as a Time, cached and adopted by this object. Plain getters store and return a default ("" or a
 * new Time) when nothing is stored, while the gettrue getters return only what is stored and are
 * the ones used by copying, wrapping and reference listing.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractTimingConstraintsT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTimingConstraints;
import alma.valuetypes.Time;

import java.util.List;

/**
 * What every timing constraint of a goal has: a start, a margin, a note.
 */
public abstract class AbstractTimingConstraintsData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached Time wrapper of the stored margin. setAllowedMargin keeps it in step with storage,
     * and gettrueAllowedMargin fills it lazily.
     */
    private Time boAllowedMargin;

    protected AbstractTimingConstraintsData(AbstractTimingConstraintsT castorObject)
    {
        super(castorObject);
    }

    @Override
    public AbstractTimingConstraintsT getCastorObject()
    {
        return (AbstractTimingConstraintsT) storageObject;
    }

    public void setStartTime(String newValue)
    {
        getCastorObject().setStartTime(newValue);
        // The name depends on the runtime class, so for a subclass p.X the event is p.X.startTime.
        firePropertyChangeEvent(this, getClass().getName() + ".startTime", newValue);
    }

    public String gettrueStartTime()
    {
        return getCastorObject().getStartTime();
    }

    /** @return StartTime, "" (stored) when there is none */
    public String getStartTime()
    {
        // When no start time is stored, a read writes "" and fires a startTime event. The result
        // is then read back from storage.
        if (gettrueStartTime() == null)
            setStartTime("");
        return gettrueStartTime();
    }


    public void setAllowedMargin(Time newValue)
    {
        // Storage is set before the wrapper swap. Passing null clears both the stored margin and
        // the cache.
        getCastorObject().setAllowedMargin(newValue == null ? null : newValue.getCastorObject());
        orphan(boAllowedMargin);
        boAllowedMargin = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".allowedMargin", newValue);
    }

    /** @return AllowedMargin as stored (may be null) */
    public Time gettrueAllowedMargin()
    {
        TimeT so = getCastorObject().getAllowedMargin();
        if (boAllowedMargin == null && so != null) {
            boAllowedMargin = new Time(so);
            adopt(this, boAllowedMargin);
        }
        return boAllowedMargin;
    }

    /** @return AllowedMargin, a new one (stored) when there is none */
    public Time getAllowedMargin()
    {
        if (gettrueAllowedMargin() == null)
            setAllowedMargin(Time.createTime());
        return boAllowedMargin;
    }


    public void setIsFixedStart(boolean newValue)
    {
        getCastorObject().setIsFixedStart(newValue);
        firePropertyChangeEvent(this, getClass().getName() + ".isFixedStart", newValue);
    }

    public boolean getIsFixedStart()
    {
        return getCastorObject().getIsFixedStart();
    }

    /** @return IsFixedStart, null when not set */
    public Boolean gettrueIsFixedStart()
    {
        // Returns a Boolean so that an unset flag reads as null instead of the primitive getter's
        // value.
        return getCastorObject().hasIsFixedStart() ? getCastorObject().getIsFixedStart() : null;
    }

    public boolean hasIsFixedStart()
    {
        return getCastorObject().hasIsFixedStart();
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

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        AbstractTimingConstraintsData orig = (AbstractTimingConstraintsData) original;
        // Only values present on the original are copied, and they are read through the gettrue
        // getters so the original gets no stored defaults. The margin goes through copier.cpAttr
        // before it is set here.
        if (orig.gettrueStartTime() != null)
            setStartTime(orig.gettrueStartTime());
        if (orig.gettrueAllowedMargin() != null)
            setAllowedMargin((Time) copier.cpAttr(orig.gettrueAllowedMargin()));
        if (orig.hasIsFixedStart())
            setIsFixedStart(orig.getIsFixedStart());
        if (orig.gettrueNote() != null)
            setNote(orig.gettrueNote());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only visits a stored margin, so no default Time is created just to wrap it.
        if (gettrueAllowedMargin() != null)
            gettrueAllowedMargin().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // The margin is added once for each UmlAttribution entry in bys, and other kinds add
        // nothing here.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueAllowedMargin());
            }
        }
        return r;
    }
}
