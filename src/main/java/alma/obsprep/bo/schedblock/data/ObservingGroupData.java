/*
 * Holds a named, indexed group within a SchedBlock: a main target, stored only as a part reference
 * and resolved lazily through the scheduling block, and an owned list of OrderedTarget parts
 * mirrored by a list of wrappers. Mutators update the wrapper list and the storage object
 * together, attach or detach the part, and fire a change event. Copying runs in two phases: name,
 * index and ordered targets in initAttribsAndPartsFrom, then the main target through copier.cpRef
 * in initEntityReferencesFrom. SchedBlock is the only legal parent type, and addToParent and
 * removeFromParent delegate to its own add and remove methods.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import java.util.Arrays;
import java.util.List;

/**
 * Targets observed together, in the order of their index.
 */
public abstract class ObservingGroupData extends BusinessObject implements IBusinessObject, CompositionChild
{
    private static final String PROP = "alma.obsprep.bo.schedblock.ObservingGroup.";
    /**
     * The only legal parent type, returned by getParentTypes and checked in addToParent.
     */
    private static List<Class> parentTypes = Arrays.asList(new Class[] {SchedBlock.class});
    /**
     * Cached resolved main target; null until it is looked up or set.
     */
    private Target mainTarget;
    /**
     * Wrappers for the stored ordered targets, built on first use; add and remove then keep them
     * in the same order as the storage list.
     */
    private List<OrderedTarget> orderedTarget;

    protected ObservingGroupData(ObservingGroupT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private ObservingGroup createUnitializedObservingGroup()
    {
        ObservingGroupT t = new ObservingGroupT();
        return new ObservingGroup(t);
    }

    static public ObservingGroup createObservingGroup()
    {
        ObservingGroup ret = createUnitializedObservingGroup();
        ((ObservingGroupData) ret).initAsNew();
        return ret;
    }

    @Override
    public ObservingGroupT getCastorObject()
    {
        return (ObservingGroupT) storageObject;
    }

    public String getName()
    {
        String ret = getCastorObject().getName();
        // An absent name reads as an empty string, although the storage keeps null.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    public int getIndex()
    {
        return getCastorObject().getIndex();
    }

    public void setIndex(int newValue)
    {
        getCastorObject().setIndex(newValue);
        // The int is boxed to an Integer as the event value.
        firePropertyChangeEvent(this, PROP + "index", newValue);
    }

    /** @return the referenced Target, looked up in the scheduling block when read from XML (may be null) */
    public Target getMainTarget()
    {
        // The lookup needs the scheduling block; with no block, or no target of that part id, null
        // is returned and nothing is cached, so a later call tries again.
        if (mainTarget == null && getCastorObject().getMainTargetRef() != null)
        {
            SchedBlock sb = SchedBlockData.schedBlockOf(this);
            if (sb != null)
                mainTarget = sb.findTargetById(getCastorObject().getMainTargetRef().getPartId());
        }
        return mainTarget;
    }

    public void setMainTarget(Target newValue)
    {
        // Storage keeps only a part reference built from the target's part id, while the field
        // caches the object itself.
        getCastorObject().setMainTargetRef((newValue == null) ? null : SchedBlockData.partRef(this, newValue.getEntityPartId()));
        mainTarget = newValue;
        firePropertyChangeEvent(this, PROP + "mainTarget", newValue);
    }

    private List<OrderedTarget> orderedTarget()
    {
        if (orderedTarget == null)
        {
            // Each stored element is wrapped once with the OrderedTarget constructor; later calls
            // reuse this list.
            orderedTarget = adoptAll(getCastorObject().getOrderedTarget(), OrderedTarget::new);
        }
        return orderedTarget;
    }

    public OrderedTarget[] getOrderedTarget()
    {
        // Returns a new array, so changing it does not change the group; use add and remove
        // instead.
        return orderedTarget().toArray(new OrderedTarget[0]);
    }

    public OrderedTarget[] gettrueOrderedTarget()
    {
        return getOrderedTarget();
    }

    public int getOrderedTargetCount()
    {
        return orderedTarget().size();
    }

    public void addOrderedTarget(OrderedTarget newValue)
    {
        // Both lists are appended at the end, so the positions of wrappers and stored elements
        // stay aligned.
        orderedTarget().add(newValue);
        getCastorObject().addOrderedTarget(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "orderedTarget", newValue);
    }

    public boolean removeOrderedTarget(OrderedTarget oldValue)
    {
        // Storage and the parent link are touched only when the wrapper was in the list; an
        // unknown value returns false and fires no event.
        if (!orderedTarget().remove(oldValue))
            return false;
        getCastorObject().removeOrderedTarget(oldValue.getCastorObject());
        orphan(oldValue);
        // Removal fires the event with null as its value.
        firePropertyChangeEvent(this, PROP + "orderedTarget", null);
        return true;
    }

    @Override
    public ObservingGroup deepCopy() throws CopyException
    {
        return (ObservingGroup) super.deepCopy();
    }

    @Override
    protected ObservingGroup invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedObservingGroup();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ObservingGroupData orig = (ObservingGroupData) original;
        // The name is copied raw from storage, so an absent name stays absent rather than becoming
        // an empty string.
        getCastorObject().setName(orig.getCastorObject().getName());
        // The index is set on the copy only when the original has one.
        if (orig.getCastorObject().hasIndex())
            getCastorObject().setIndex(orig.getCastorObject().getIndex());
        // Each ordered target is copied by the copier and added through addOrderedTarget, so it is
        // adopted and an event fires for each.
        for (OrderedTarget bo : orig.getOrderedTarget())
            addOrderedTarget((OrderedTarget) copier.cpAttr(bo));
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initEntityReferencesFrom(original, copier);
        ObservingGroupData orig = (ObservingGroupData) original;
        // The main target is copied by reference in this later phase, not deep-copied; reading it
        // on the original may first resolve it through its scheduling block.
        if (orig.getMainTarget() != null)
            setMainTarget((Target) copier.cpRef(orig.getMainTarget()));
    }

    /** Wraps the stored parts. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Goes through orderedTarget(), so the wrappers are created if they do not exist yet;
        // every part gets the same map and referrer list.
        for (OrderedTarget bo : orderedTarget())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<Class> getParentTypes()
    {
        return parentTypes;
    }

    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored.
        if (newParent == null)
            return;
        if (newParent instanceof SchedBlock)
        {
            ((SchedBlock) newParent).addObservingGroup((ObservingGroup) this);
            return;
        }
        // Any other parent type is rejected.
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }

    @Override
    public void removeFromParent()
    {
        // Does nothing when there is no parent or the parent is not a SchedBlock.
        if (getParent() instanceof SchedBlock)
            ((SchedBlock) getParent()).removeObservingGroup((ObservingGroup) this);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Composition reports the ordered targets and association reports the main target,
            // which may trigger its lookup.
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueOrderedTarget());
            } else if (by == Referring.By.UmlAssociation) {
                addToCollection(r, getMainTarget());
            }
        }
        return r;
    }
}
