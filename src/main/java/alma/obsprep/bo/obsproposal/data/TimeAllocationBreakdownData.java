/*
 * Keeps the list of ExecutiveFraction children of a TimeAllocationBreakdownT in step with its
 * storage array. executiveFractions builds the wrapper list lazily on first use. Adding and
 * clearing then change both the list and storage and fire one property change event. Copying adds
 * a copy of each original fraction through addExecutiveFraction, so the copy's storage and list
 * fill together.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;

import java.util.List;

/**
 * The shares of an observing time charged to the executives (of a proposal or an SB).
 */
public abstract class TimeAllocationBreakdownData extends BusinessObject implements IBusinessObject
{
    /**
     * Null until first use. After that, every change must reach both this list and the storage
     * array, as add and clear do.
     */
    private List<ExecutiveFraction> executiveFractions;

    protected TimeAllocationBreakdownData(TimeAllocationBreakdownT castorObject)
    {
        super(castorObject);
    }

    static public TimeAllocationBreakdown createTimeAllocationBreakdown()
    {
        TimeAllocationBreakdown ret = new TimeAllocationBreakdown(new TimeAllocationBreakdownT());
        ret.initAsNew();
        return ret;
    }

    @Override
    public TimeAllocationBreakdownT getCastorObject()
    {
        return (TimeAllocationBreakdownT) storageObject;
    }

    private List<ExecutiveFraction> executiveFractions()
    {
        if (executiveFractions == null)
        {
            // Each stored fraction is wrapped and adopted once; the list is then reused.
            executiveFractions = adoptAll(getCastorObject().getExecutiveFraction(), ExecutiveFraction::new);
        }
        return executiveFractions;
    }

    public ExecutiveFraction[] getExecutiveFraction()
    {
        // A new array is returned on each call, so callers cannot change the list through it.
        return executiveFractions().toArray(new ExecutiveFraction[0]);
    }

    public ExecutiveFraction[] gettrueExecutiveFraction()
    {
        return getExecutiveFraction();
    }

    public void addExecutiveFraction(ExecutiveFraction bo)
    {
        // The list is loaded before storage gets the new item. With the opposite order, a first
        // load would wrap the new storage entry and then add it a second time.
        executiveFractions().add(bo);
        getCastorObject().addExecutiveFraction(bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproposal.TimeAllocationBreakdown.executiveFraction", bo);
    }

    public void clearExecutiveFraction()
    {
        // Going through executiveFractions() loads the field first, so the direct clear that
        // follows never meets a null list.
        for (ExecutiveFraction f : executiveFractions())
            orphan(f);
        executiveFractions.clear();
        getCastorObject().removeAllExecutiveFraction();
        // The event carries null because there is no single new value.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproposal.TimeAllocationBreakdown.executiveFraction", null);
    }

    @Override
    protected TimeAllocationBreakdown invokeCreateUnitialized() throws CopyException
    {
        return new TimeAllocationBreakdown(new TimeAllocationBreakdownT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // Each fraction is copied with the copier and added through addExecutiveFraction, so it is
        // stored and adopted in the copy. An original with no fractions leaves the copy empty.
        for (ExecutiveFraction f : ((TimeAllocationBreakdownData) original).getExecutiveFraction())
            addExecutiveFraction((ExecutiveFraction) copier.cpAttr(f));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Fractions are listed only for composition queries.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueExecutiveFraction());
        }
        return r;
    }
}
