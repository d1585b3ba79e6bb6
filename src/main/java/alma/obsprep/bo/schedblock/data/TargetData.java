/*
 * Links a target in a scheduling block to a field source, an instrument spec and a list of
 * observing parameters, all held in the XML only as part references. The objects are resolved
 * lazily through the enclosing scheduling block found by SchedBlockData.schedBlockOf, then cached.
 * Setters write a part reference built by SchedBlockData.partRef and update the cache. Copying
 * copies the intended observing group as an attribute and the three associations through
 * copier.cpRef in initEntityReferencesFrom. wrapObjects registers the target by its block's id and
 * part id, and referencedBOs reports the associations.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedBlockRefT;
import alma.entity.xmlbinding.schedblock.TargetT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What is observed: a field source with an instrument spec and observing parameters.
 */
public abstract class TargetData extends BusinessObject implements IBusinessObject, CompositionChild
{
    private static final String PROP = "alma.obsprep.bo.schedblock.Target.";
    private static List<Class> parentTypes = Arrays.asList(new Class[] {SchedBlock.class});
    private FieldSource fieldSource;
    private AbstractInstrumentSpec abstractInstrumentSpec;
    /**
     * Cache of resolved observing parameters, in the same order as the stored references; null
     * until they are resolved.
     */
    private List<ObservingParameters> observingParameters;

    protected TargetData(TargetT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private Target createUnitializedTarget()
    {
        TargetT t = new TargetT();
        // Every target, copies included, gets its own part id, which wrapObjects uses in its key.
        t.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new Target(t);
    }

    static public Target createTarget()
    {
        Target ret = createUnitializedTarget();
        ((TargetData) ret).initAsNew();
        return ret;
    }

    @Override
    public TargetT getCastorObject()
    {
        return (TargetT) storageObject;
    }

    public String getEntityPartId()
    {
        return getCastorObject().getEntityPartId();
    }

    /** @return the referenced FieldSource, looked up in the scheduling block when read from XML (may be null) */
    public FieldSource getFieldSource()
    {
        // Resolution needs the scheduling block; when none is found the field stays null and the
        // lookup is retried on the next call.
        if (fieldSource == null && getCastorObject().getFieldSourceRef() != null)
        {
            SchedBlock sb = SchedBlockData.schedBlockOf(this);
            if (sb != null)
                fieldSource = sb.findFieldSource(getCastorObject().getFieldSourceRef().getPartId());
        }
        return fieldSource;
    }

    public void setFieldSource(FieldSource newValue)
    {
        // Only a reference built from the part id is stored, not the object; null removes the
        // reference.
        getCastorObject().setFieldSourceRef((newValue == null) ? null : SchedBlockData.partRef(this, newValue.getEntityPartId()));
        fieldSource = newValue;
        firePropertyChangeEvent(this, PROP + "fieldSource", newValue);
    }

    /** @return the referenced AbstractInstrumentSpec, looked up in the scheduling block when read from XML (may be null) */
    public AbstractInstrumentSpec getAbstractInstrumentSpec()
    {
        if (abstractInstrumentSpec == null && getCastorObject().getAbstractInstrumentSpecRef() != null)
        {
            SchedBlock sb = SchedBlockData.schedBlockOf(this);
            if (sb != null)
                abstractInstrumentSpec = sb.findInstrumentSpec(getCastorObject().getAbstractInstrumentSpecRef().getPartId());
        }
        return abstractInstrumentSpec;
    }

    public void setAbstractInstrumentSpec(AbstractInstrumentSpec newValue)
    {
        getCastorObject().setAbstractInstrumentSpecRef((newValue == null) ? null : SchedBlockData.partRef(this, newValue.getEntityPartId()));
        abstractInstrumentSpec = newValue;
        firePropertyChangeEvent(this, PROP + "abstractInstrumentSpec", newValue);
    }

    /** The referenced objects, looked up in the scheduling block when read from XML. */
    private List<ObservingParameters> observingParameters()
    {
        // Once cached, the list itself is returned, and the add and remove methods modify it
        // directly.
        if (observingParameters != null)
            return observingParameters;
        List<ObservingParameters> ret = new ArrayList<ObservingParameters>();
        SchedBlock sb = SchedBlockData.schedBlockOf(this);
        for (SchedBlockRefT r : getCastorObject().getObservingParametersRef())
        {
            // References that do not resolve are dropped from the list.
            ObservingParameters bo = (sb == null) ? null : sb.findObservingParameters(r.getPartId());
            if (bo != null)
                ret.add(bo);
        }
        // The result is cached when a block was found or when no reference was lost; with no block
        // and, say, two stored references, ret is empty and not cached, so a later call can still
        // resolve them.
        if (sb != null || ret.size() == getCastorObject().getObservingParametersRefCount())
            observingParameters = ret;
        return ret;
    }

    public ObservingParameters[] getObservingParameters()
    {
        return observingParameters().toArray(new ObservingParameters[0]);
    }

    public ObservingParameters getObservingParameters(int index)
    {
        return observingParameters().get(index);
    }

    public int getObservingParametersCount()
    {
        return observingParameters().size();
    }

    public void addObservingParameters(ObservingParameters newValue)
    {
        // The list is cached explicitly, since observingParameters() may have returned an uncached
        // one.
        List<ObservingParameters> list = observingParameters();
        list.add(newValue);
        observingParameters = list;
        // The XML gets a part reference appended at the end, so it keeps the same order as the
        // list.
        getCastorObject().addObservingParametersRef(SchedBlockData.partRef(this, newValue.getEntityPartId()));
        firePropertyChangeEvent(this, PROP + "observingParameters", newValue);
    }

    public boolean removeObservingParameters(ObservingParameters oldValue)
    {
        List<ObservingParameters> list = observingParameters();
        // The same index i is used for the list and for the stored references, which relies on
        // both being in the same order.
        int i = list.indexOf(oldValue);
        if (i < 0)
            return false;
        list.remove(i);
        getCastorObject().removeObservingParametersRefAt(i);
        // The event carries null as its value on removal.
        firePropertyChangeEvent(this, PROP + "observingParameters", null);
        return true;
    }

    @Override
    public Target deepCopy() throws CopyException
    {
        return (Target) super.deepCopy();
    }

    @Override
    protected Target invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedTarget();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        TargetData orig = (TargetData) original;
        // Only the intended observing group is copied here; the associations are copied in
        // initEntityReferencesFrom.
        getCastorObject().setIntendedObservingGroup(orig.getCastorObject().getIntendedObservingGroup());
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initEntityReferencesFrom(original, copier);
        TargetData orig = (TargetData) original;
        // The resolving getters look up the original's references before copying; each associated
        // object goes through copier.cpRef, and the setters write new part references for the
        // copy.
        if (orig.getFieldSource() != null)
            setFieldSource((FieldSource) copier.cpRef(orig.getFieldSource()));
        if (orig.getAbstractInstrumentSpec() != null)
            setAbstractInstrumentSpec((AbstractInstrumentSpec) copier.cpRef(orig.getAbstractInstrumentSpec()));
        for (ObservingParameters bo : orig.getObservingParameters())
            addObservingParameters((ObservingParameters) copier.cpRef(bo));
    }

    /** Wraps the stored parts and registers this part under its scheduling block and part id. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Registration happens only when a scheduling block is found; the key joins the block's
        // entity id and this target's part id.
        SchedBlock sb = SchedBlockData.schedBlockOf(this);
        if (sb != null)
            referencedObjects.put(ReferenceablesMap.key(sb.getEntityID(), getEntityPartId()), this);
    }

    @Override
    public List<Class> getParentTypes()
    {
        return parentTypes;
    }

    @Override
    public void addToParent(IBusinessObject newParent)
    {
        // A null parent is ignored; a SchedBlock takes the target through addTarget, and any other
        // type raises ClassCastException.
        if (newParent == null)
            return;
        if (newParent instanceof SchedBlock)
        {
            ((SchedBlock) newParent).addTarget((Target) this);
            return;
        }
        throw new ClassCastException("not a legal parent type: " + newParent.getClass());
    }

    @Override
    public void removeFromParent()
    {
        if (getParent() instanceof SchedBlock)
            ((SchedBlock) getParent()).removeTarget((Target) this);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Associations are listed only for UmlAssociation, and the resolving getters used here
            // may trigger lookups in the scheduling block.
            if (by == Referring.By.UmlAssociation) {
                addToCollection(r, getFieldSource());
                addToCollection(r, getAbstractInstrumentSpec());
                addToCollection(r, getObservingParameters());
            }
        }
        return r;
    }
}
