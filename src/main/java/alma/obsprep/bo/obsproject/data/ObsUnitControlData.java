/*
 * Adds an estimated execution time to the inherited control settings, stored in the record and
 * cached as a wrapped Time in boEstimatedExecutionTime. The gettrue reader builds the wrapper
 * lazily without storing anything, while getEstimatedExecutionTime stores a fresh Time through the
 * setter when the record has none. The Time wrapper is cached here but not adopted or orphaned.
 * Copies take the time only when the original's record has one, and the time is listed in the
 * UmlAttribution relation.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The control settings of an observing unit, with the estimated execution time.
 */
public abstract class ObsUnitControlData extends ControlBlock
{
    private Time boEstimatedExecutionTime = null;

    protected ObsUnitControlData(ObsUnitControlT castorObject)
    {
        super(castorObject);
    }

    static public ObsUnitControl createObsUnitControl()
    {
        ObsUnitControl ret = new ObsUnitControl(new ObsUnitControlT());
        ret.initAsNew();
        return ret;
    }

    /**
     * Requires a non-null value, since its record is read before anything is stored.
     */
    public void setEstimatedExecutionTime(Time newValue)
    {
        getCastorObject().setEstimatedExecutionTime(newValue.getCastorObject());
        boEstimatedExecutionTime = newValue;
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObsUnitControl.estimatedExecutionTime", newValue);
    }

    /** @return the estimated execution time as is (could be null) */
    public Time gettrueEstimatedExecutionTime()
    {
        // Reads the record only while the cache is empty, so once built the cached wrapper is
        // returned.
        if (boEstimatedExecutionTime == null && getCastorObject().getEstimatedExecutionTime() != null)
            boEstimatedExecutionTime = new Time(getCastorObject().getEstimatedExecutionTime());
        return boEstimatedExecutionTime;
    }

    /** @return the estimated execution time; a zero time is stored when there is none */
    public Time getEstimatedExecutionTime()
    {
        // Checks the cache, then the record; only a missing record value leads to a stored new
        // Time and a change event.
        if (boEstimatedExecutionTime == null)
        {
            TimeT so = getCastorObject().getEstimatedExecutionTime();
            if (so == null)
                setEstimatedExecutionTime(Time.createTime());
            else
                boEstimatedExecutionTime = new Time(so);
        }
        return boEstimatedExecutionTime;
    }

    @Override
    public ObsUnitControlT getCastorObject()
    {
        return (ObsUnitControlT) storageObject;
    }

    @Override
    public ObsUnitControl deepCopy() throws CopyException
    {
        return (ObsUnitControl) super.deepCopy();
    }

    @Override
    protected ObsUnitControl invokeCreateUnitialized() throws CopyException
    {
        return new ObsUnitControl(new ObsUnitControlT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ObsUnitControlData orig = (ObsUnitControlData) original;
        // Tests the original's record rather than a getter, so an unset time stays unset in the
        // copy; when set, the getter only builds the wrapper.
        if (orig.getCastorObject().getEstimatedExecutionTime() != null)
            setEstimatedExecutionTime((Time) copier.cpAttr(orig.getEstimatedExecutionTime()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Reading through gettrue keeps this query from storing a time.
            if (by == Referring.By.UmlAttribution)
                addToCollection(r, gettrueEstimatedExecutionTime());
        }
        return r;
    }
}
