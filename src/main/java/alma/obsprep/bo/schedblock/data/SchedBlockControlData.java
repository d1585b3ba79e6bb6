/*
 * Wraps a SchedBlockControlT storage object. The maximum time is kept as a lazily created Time
 * wrapper cached in a field, while the execution count and indefinite-repeat flag are read and
 * written straight in storage. Each setter fires a property event. A copy gets a copied maximum
 * time and only those storage values the original has set, and referencedBOs lists the maximum
 * time as an attribution.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.valuetypes.Time;

import java.util.List;

/**
 * How often and how long the scheduling block is executed.
 */
public abstract class SchedBlockControlData extends BusinessObject implements IBusinessObject
{
    /**
     * Prefix for property names in change events, e.g. the prefix + "executionCount".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.SchedBlockControl.";
    /**
     * Cached wrapper of the stored maximum time, null until first read or set.
     */
    private Time sBMaximumTime;

    protected SchedBlockControlData(SchedBlockControlT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private SchedBlockControl createUnitializedSchedBlockControl()
    {
        SchedBlockControlT t = new SchedBlockControlT();
        return new SchedBlockControl(t);
    }

    static public SchedBlockControl createSchedBlockControl()
    {
        SchedBlockControl ret = createUnitializedSchedBlockControl();
        ((SchedBlockControlData) ret).initAsNew();
        return ret;
    }

    @Override
    public SchedBlockControlT getCastorObject()
    {
        return (SchedBlockControlT) storageObject;
    }

    /** @return SBMaximumTime as stored (may be null) */
    public Time gettrueSBMaximumTime()
    {
        // The stored value is wrapped only on the first call; later calls return that same wrapper
        // until setSBMaximumTime replaces it.
        if (sBMaximumTime == null && getCastorObject().getSBMaximumTime() != null)
            sBMaximumTime = new Time(getCastorObject().getSBMaximumTime());
        return sBMaximumTime;
    }

    /** @return SBMaximumTime, a new default one when none is stored */
    public Time getSBMaximumTime()
    {
        // When nothing is stored, this getter writes a default Time into storage and fires an
        // event; call gettrueSBMaximumTime to read without changing the block.
        if (gettrueSBMaximumTime() == null)
            setSBMaximumTime(Time.createTime());
        return sBMaximumTime;
    }

    public void setSBMaximumTime(Time newValue)
    {
        // Passing null clears both storage and cache.
        getCastorObject().setSBMaximumTime((newValue == null) ? null : newValue.getCastorObject());
        sBMaximumTime = newValue;
        firePropertyChangeEvent(this, PROP + "sBMaximumTime", newValue);
    }

    public Integer getExecutionCount()
    {
        // No cache is kept: the value is read from storage on every call.
        return getCastorObject().getExecutionCount();
    }

    public void setExecutionCount(int newValue)
    {
        // The int is boxed into the event value.
        getCastorObject().setExecutionCount(newValue);
        firePropertyChangeEvent(this, PROP + "executionCount", newValue);
    }

    public void setIndefiniteRepeat(boolean newValue)
    {
        getCastorObject().setIndefiniteRepeat(newValue);
        firePropertyChangeEvent(this, PROP + "indefiniteRepeat", newValue);
    }

    @Override
    public SchedBlockControl deepCopy() throws CopyException
    {
        return (SchedBlockControl) super.deepCopy();
    }

    @Override
    protected SchedBlockControl invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedSchedBlockControl();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Inherited state first, then this class's own values.
        super.initAttribsAndPartsFrom(original, copier);
        SchedBlockControlData orig = (SchedBlockControlData) original;
        // A missing maximum time stays missing; gettrue does not create one.
        if (orig.gettrueSBMaximumTime() != null)
            setSBMaximumTime((Time) copier.cpAttr(orig.gettrueSBMaximumTime()));
        // The has-checks keep an unset count or flag unset in the copy rather than writing a
        // default. Values go into storage directly, so copying fires no property events for them.
        if (orig.getCastorObject().hasExecutionCount())
            getCastorObject().setExecutionCount(orig.getCastorObject().getExecutionCount());
        if (orig.getCastorObject().hasIndefiniteRepeat())
            getCastorObject().setIndefiniteRepeat(orig.getCastorObject().getIndefiniteRepeat());
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        // Only UmlAttribution adds the maximum time, read through gettrue so that listing never
        // creates a default.
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueSBMaximumTime());
            }
        }
        return r;
    }
}
