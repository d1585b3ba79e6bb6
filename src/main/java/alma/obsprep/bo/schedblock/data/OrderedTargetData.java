/*
 * Stores an index and a Target reference in an OrderedTargetT binding object. The binding holds
 * the target only as a part reference, so getTarget resolves it through the owning SchedBlock and
 * caches the result. setTarget updates the reference, the cache and listeners together. Copying
 * runs in two phases: the index is copied with attributes and parts, and the target with entity
 * references, where the original's target passes through the copier's cpRef.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import java.util.List;

/**
 * A target at its place in an observing group.
 */
public abstract class OrderedTargetData extends BusinessObject implements IBusinessObject
{
    private static final String PROP = "alma.obsprep.bo.schedblock.OrderedTarget.";
    /**
     * Cache of the resolved Target; null until getTarget finds it or setTarget assigns it.
     */
    private Target target;

    protected OrderedTargetData(OrderedTargetT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private OrderedTarget createUnitializedOrderedTarget()
    {
        OrderedTargetT t = new OrderedTargetT();
        return new OrderedTarget(t);
    }

    static public OrderedTarget createOrderedTarget()
    {
        OrderedTarget ret = createUnitializedOrderedTarget();
        ((OrderedTargetData) ret).initAsNew();
        return ret;
    }

    @Override
    public OrderedTargetT getCastorObject()
    {
        return (OrderedTargetT) storageObject;
    }

    public int getIndex()
    {
        return getCastorObject().getIndex();
    }

    public void setIndex(int newValue)
    {
        getCastorObject().setIndex(newValue);
        // The event name is PROP plus "index", that is
        // alma.obsprep.bo.schedblock.OrderedTarget.index.
        firePropertyChangeEvent(this, PROP + "index", newValue);
    }

    /** @return the referenced Target, looked up in the scheduling block when read from XML (may be null) */
    public Target getTarget()
    {
        // A lookup is made only when nothing is cached and a reference is stored. If there is no
        // owning SchedBlock or no target matches the part id, the field stays null and the lookup
        // is tried again on the next call.
        if (target == null && getCastorObject().getTargetRef() != null)
        {
            SchedBlock sb = SchedBlockData.schedBlockOf(this);
            if (sb != null)
                target = sb.findTargetById(getCastorObject().getTargetRef().getPartId());
        }
        return target;
    }

    public void setTarget(Target newValue)
    {
        // A null argument clears the stored reference; otherwise a part reference is built from
        // the target's part id.
        getCastorObject().setTargetRef((newValue == null) ? null : SchedBlockData.partRef(this, newValue.getEntityPartId()));
        target = newValue;
        firePropertyChangeEvent(this, PROP + "target", newValue);
    }

    @Override
    public OrderedTarget deepCopy() throws CopyException
    {
        return (OrderedTarget) super.deepCopy();
    }

    @Override
    protected OrderedTarget invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedOrderedTarget();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        OrderedTargetData orig = (OrderedTargetData) original;
        // hasIndex guards the copy, so an index never set on the original is not written as 0 on
        // the copy.
        if (orig.getCastorObject().hasIndex())
            getCastorObject().setIndex(orig.getCastorObject().getIndex());
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initEntityReferencesFrom(original, copier);
        OrderedTargetData orig = (OrderedTargetData) original;
        // Runs in the reference phase. The original's target is resolved first, possibly through
        // its SchedBlock, and the copier's result is set on the copy through setTarget, which also
        // fires an event.
        if (orig.getTarget() != null)
            setTarget((Target) copier.cpRef(orig.getTarget()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // The target is added only when association links are requested; it may be null here.
            if (by == Referring.By.UmlAssociation) {
                addToCollection(r, getTarget());
            }
        }
        return r;
    }
}
