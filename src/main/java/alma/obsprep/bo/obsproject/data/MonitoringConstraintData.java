/*
 * Adds a monitoring length and an end time to the inherited timing constraints, each kept in the
 * stored record and changed with a change event. The length is a wrapped value cached in
 * boMonitoringLength and built lazily on the first gettrue read; the end time is a plain string
 * read straight from the record. The plain getters store a default when nothing is set, a new Time
 * or an empty string, so reading can modify the record. createMonitoringConstraint and
 * invokeCreateUnitialized both wrap a fresh empty record, but only the former runs initAsNew;
 * copies are filled by initAttribsAndPartsFrom.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.MonitoringConstraintT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTimingConstraints;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.valuetypes.Time;

import java.util.List;

/**
 * A monitoring run of a goal.
 */
public abstract class MonitoringConstraintData extends AbstractTimingConstraints implements IBusinessObject
{
    /**
     * Cached wrapper of the stored length; null until first read or set.
     */
    private Time boMonitoringLength;

    protected MonitoringConstraintData(MonitoringConstraintT castorObject)
    {
        super(castorObject);
    }

    public static MonitoringConstraint createMonitoringConstraint()
    {
        MonitoringConstraintData ret = new MonitoringConstraint(new MonitoringConstraintT());
        ret.initAsNew();
        return (MonitoringConstraint) ret;
    }

    @Override
    public MonitoringConstraintT getCastorObject()
    {
        return (MonitoringConstraintT) storageObject;
    }

    public void setMonitoringLength(Time newValue)
    {
        // A null value clears the stored length and orphans the old wrapper without adopting
        // anything.
        getCastorObject().setMonitoringLength(newValue == null ? null : newValue.getCastorObject());
        orphan(boMonitoringLength);
        boMonitoringLength = newValue;
        adopt(this, newValue);
        // The key is a fixed string rather than derived from getClass, so every subclass reports
        // the same property name.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.MonitoringConstraint.monitoringLength", newValue);
    }

    /** @return MonitoringLength as stored (may be null) */
    public Time gettrueMonitoringLength()
    {
        TimeT so = getCastorObject().getMonitoringLength();
        // Builds and adopts the wrapper once; after that the cache is returned even if the record
        // is changed by other means, so changes should go through setMonitoringLength.
        if (boMonitoringLength == null && so != null) {
            boMonitoringLength = new Time(so);
            adopt(this, boMonitoringLength);
        }
        return boMonitoringLength;
    }

    /** @return MonitoringLength, a new one (stored) when there is none */
    public Time getMonitoringLength()
    {
        // For an unset length this stores Time.createTime() through the setter, firing a change
        // event, and returns the cache the setter filled.
        if (gettrueMonitoringLength() == null)
            setMonitoringLength(Time.createTime());
        return boMonitoringLength;
    }


    public void setEndTime(String newValue)
    {
        getCastorObject().setEndTime(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.MonitoringConstraint.endTime", newValue);
    }

    public String gettrueEndTime()
    {
        return getCastorObject().getEndTime();
    }

    /** @return EndTime, "" (stored) when there is none */
    public String getEndTime()
    {
        // Reading an unset end time stores an empty string and fires an event before returning it.
        if (gettrueEndTime() == null)
            setEndTime("");
        return gettrueEndTime();
    }

    @Override
    public MonitoringConstraint deepCopy() throws CopyException
    {
        return (MonitoringConstraint) super.deepCopy();
    }

    @Override
    protected MonitoringConstraint invokeCreateUnitialized()
    {
        return new MonitoringConstraint(new MonitoringConstraintT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        MonitoringConstraintData orig = (MonitoringConstraintData) original;
        // Only set values are copied, so an unset length or end time stays unset in the copy; the
        // length goes through the copier rather than being set directly.
        if (orig.gettrueMonitoringLength() != null)
            setMonitoringLength((Time) copier.cpAttr(orig.gettrueMonitoringLength()));
        if (orig.gettrueEndTime() != null)
            setEndTime(orig.gettrueEndTime());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueMonitoringLength() != null)
            gettrueMonitoringLength().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Only the UmlAttribution relation includes the length, read with gettrue so the query
            // does not create one.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueMonitoringLength());
            }
        }
        return r;
    }
}
