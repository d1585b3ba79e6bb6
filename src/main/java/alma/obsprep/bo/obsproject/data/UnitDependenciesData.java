/*
 * Wraps a UnitDependenciesT storage object that holds a delay, a list of dependency strings, an
 * execution count and an expression. The delay is a child Time business object cached in boDelay,
 * built lazily from the stored TimeT and adopted by this object, and setDelay orphans the one it
 * replaces. The other values go straight to storage, and each write fires an event named after the
 * attribute. Copying, wrapObjects and referencedBOs reach the delay only through gettrueDelay, so
 * none of them creates a delay that was never stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.valuetypes.Time;

import java.util.List;

/**
 * The units (scheduling blocks) that must run before this one, and how often it runs.
 */
public abstract class UnitDependenciesData extends BusinessObject implements IBusinessObject
{
    /**
     * Cached wrapper around the stored delay; it stays null until the delay is first read or set.
     */
    private Time boDelay;

    protected UnitDependenciesData(UnitDependenciesT castorObject)
    {
        super(castorObject);
    }

    /**
     * Builds a UnitDependencies around a fresh storage object and runs initAsNew before returning
     * it.
     */
    public static UnitDependencies createUnitDependencies()
    {
        UnitDependenciesData ret = new UnitDependencies(new UnitDependenciesT());
        ret.initAsNew();
        return (UnitDependencies) ret;
    }

    @Override
    public UnitDependenciesT getCastorObject()
    {
        return (UnitDependenciesT) storageObject;
    }

    public void setDelay(Time newValue)
    {
        // Storage and cache change together, so gettrueDelay later returns newValue itself; null
        // clears the stored delay.
        getCastorObject().setDelay(newValue == null ? null : newValue.getCastorObject());
        orphan(boDelay);
        boDelay = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.UnitDependencies.delay", newValue);
    }

    /** @return Delay as stored (may be null) */
    public Time gettrueDelay()
    {
        TimeT so = getCastorObject().getDelay();
        // The wrapper is built only when none is cached, so repeated calls return the same adopted
        // Time.
        if (boDelay == null && so != null) {
            boDelay = new Time(so);
            adopt(this, boDelay);
        }
        return boDelay;
    }

    /** @return Delay, a new one (stored) when there is none */
    public Time getDelay()
    {
        // An unset delay is created and stored on first read, which also fires a delay event.
        if (gettrueDelay() == null)
            setDelay(Time.createTime());
        return boDelay;
    }


    public String[] getDependencyList()
    {
        return getCastorObject().getDependencyList();
    }

    public void addDependencyList(String value)
    {
        getCastorObject().addDependencyList(value);
        // The event carries only the added entry, not the whole list.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.UnitDependencies.dependencyList", value);
    }


    public void setExecutionCount(int newValue)
    {
        getCastorObject().setExecutionCount(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.UnitDependencies.executionCount", newValue);
    }

    public int getExecutionCount()
    {
        return getCastorObject().getExecutionCount();
    }

    /** @return ExecutionCount, null when not set */
    public Integer gettrueExecutionCount()
    {
        // The has-check is needed because the primitive getter gives no sign that the count was
        // never set.
        return getCastorObject().hasExecutionCount() ? getCastorObject().getExecutionCount() : null;
    }

    public boolean hasExecutionCount()
    {
        return getCastorObject().hasExecutionCount();
    }


    public void setExpression(String newValue)
    {
        getCastorObject().setExpression(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.UnitDependencies.expression", newValue);
    }

    public String gettrueExpression()
    {
        return getCastorObject().getExpression();
    }

    /** @return Expression, "" (stored) when there is none */
    public String getExpression()
    {
        // The first read of an unset expression stores "" and fires an event.
        if (gettrueExpression() == null)
            setExpression("");
        return gettrueExpression();
    }

    @Override
    public UnitDependencies deepCopy() throws CopyException
    {
        return (UnitDependencies) super.deepCopy();
    }

    @Override
    protected UnitDependencies invokeCreateUnitialized()
    {
        // Returns a blank object with no initAsNew.
        return new UnitDependencies(new UnitDependenciesT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The original must be a UnitDependenciesData; any other kind throws ClassCastException.
        UnitDependenciesData orig = (UnitDependenciesData) original;
        if (orig.gettrueDelay() != null)
            setDelay((Time) copier.cpAttr(orig.gettrueDelay()));
        // Entries are copied one at a time in the original's order, and each one fires its own
        // event.
        for (String s : orig.getDependencyList())
            addDependencyList(s);
        if (orig.hasExecutionCount())
            setExecutionCount(orig.getExecutionCount());
        // gettrue is used so that an unset expression stays unset in both objects.
        if (orig.gettrueExpression() != null)
            setExpression(orig.gettrueExpression());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        if (gettrueDelay() != null)
            gettrueDelay().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The delay is reported under UmlAttribution, once for each time that value appears in
            // bys.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueDelay());
            }
        }
        return r;
    }
}
