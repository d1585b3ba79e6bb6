/*
 * Models an observing unit set stored inside the project document: scalar attributes on its
 * record, three optional composed parts and child sets cached as wrappers, and scheduling blocks
 * that the record keeps only as entity references. Child sets and blocks are held in lazily built
 * lists parallel to the record's arrays, and each add or remove changes list and record together.
 * Block slots start as null placeholders and are filled when wrapObjects registers proxies and
 * reference resolution calls them back. The project is found by walking up the parents, else from
 * a set or resolved link, and supplies the set's entity id.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.ObsUnitControlT;
import alma.entity.xmlbinding.obsproject.ObsUnitSetT;
import alma.entity.xmlbinding.obsproject.UnitDependenciesT;
import alma.entity.xmlbinding.obsproject.types.ObsUnitTStatusType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.scheduling.ousstatus.OUSStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An observing unit set: a part of the project document holding sub-sets and scheduling blocks.
 * The scheduling blocks are documents of their own, referred to by entity id; the set itself is
 * referred to by the project's entity id and its entityPartId.
 */
public abstract class ObsUnitSetData extends ObsUnit
{
    /**
     * Prefix of the property keys fired here, e.g. PROP + "name".
     */
    private static final String PROP = "alma.obsprep.bo.obsproject.ObsUnitSet.";

    /**
     * Cached wrappers of the three composed parts, each null until read or set.
     */
    private ObsUnitControl obsUnitControl;
    private UnitDependencies unitDependencies;
    private DataProcessingParameters dataProcessingParameters;
    /**
     * Built on first use from the record's child sets in record order, then kept in step with the
     * record.
     */
    private List<ObsUnitSet> obsUnitSets;
    /** One entry per stored reference; null until the scheduling block is known. */
    private List<SchedBlock> schedBlocks;
    /**
     * Project linked by setObsProject, by copying or by reference resolution; findProject uses it
     * only when no ObsProject is among the parents.
     */
    private ObsProject obsProject;

    protected ObsUnitSetData(ObsUnitSetT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew; the new set gets a part id of its own. */
    static private ObsUnitSet createUnitializedObsUnitSet()
    {
        // The part id, together with the project id, keys this set in the reference map, so every
        // new set and every copy made through invokeCreateUnitialized gets a fresh one.
        ObsUnitSetT so = new ObsUnitSetT();
        so.setEntityPartId(EntityIdFactoryImpl.createPartId());
        return new ObsUnitSet(so);
    }

    static public ObsUnitSet createObsUnitSet()
    {
        ObsUnitSet ret = createUnitializedObsUnitSet();
        ((ObsUnitSetData) ret).initAsNew();
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // New sets start in phase 2 status after the inherited initialisation.
        setStatus(STATUS_NEWPHASE2);
    }

    @Override
    public ObsUnitSetT getCastorObject()
    {
        return (ObsUnitSetT) storageObject;
    }

    /** @return the id of the project document this set is stored in (null if not known) */
    @Override
    public String getEntityID()
    {
        // A set inside a project uses that project's id; a detached set falls back to the id in
        // its stored project reference, and returns null if it has neither.
        ObsProject p = findProject();
        if (p != null)
            return p.getEntityID();
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        return (ref == null) ? null : ref.getEntityId();
    }

    public String getEntityPartId()
    {
        return getCastorObject().getEntityPartId();
    }

    // ---- attributes

    public String getName()
    {
        return getCastorObject().getName();
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    /** @return the status, one of the STATUS_ values (null if not set) */
    public String getStatus()
    {
        ObsUnitTStatusType value = getCastorObject().getStatus();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no status */
    public void setStatus(String newValue) throws IllegalArgumentException
    {
        // Null clears the status; any other string must match an enum name or valueOf throws
        // before the record changes.
        getCastorObject().setStatus((newValue == null) ? null : ObsUnitTStatusType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "status", newValue);
    }

    /** @return the note; an empty one is stored when there is none */
    public String getNote()
    {
        // Reading an unset note, like an unset flow control below, stores an empty string and
        // fires a change event.
        if (getCastorObject().getNote() == null)
            setNote("");
        return getCastorObject().getNote();
    }

    public void setNote(String newValue)
    {
        getCastorObject().setNote(newValue);
        firePropertyChangeEvent(this, PROP + "note", newValue);
    }

    /** @return the flow control; an empty one is stored when there is none */
    public String getFlowControl()
    {
        if (getCastorObject().getFlowControl() == null)
            setFlowControl("");
        return getCastorObject().getFlowControl();
    }

    public void setFlowControl(String newValue)
    {
        getCastorObject().setFlowControl(newValue);
        firePropertyChangeEvent(this, PROP + "flowControl", newValue);
    }

    public void setScienceProcessingScript(String newValue)
    {
        getCastorObject().setScienceProcessingScript(newValue);
        firePropertyChangeEvent(this, PROP + "scienceProcessingScript", newValue);
    }

    // ---- parts

    /** @return the control settings as is (could be null) */
    public ObsUnitControl gettrueObsUnitControl()
    {
        // These gettrue readers wrap an existing record value once and never create a new part.
        if (obsUnitControl == null && getCastorObject().getObsUnitControl() != null)
            obsUnitControl = adopted(new ObsUnitControl(getCastorObject().getObsUnitControl()));
        return obsUnitControl;
    }

    /** @return the unit dependencies as is (could be null) */
    public UnitDependencies gettrueUnitDependencies()
    {
        if (unitDependencies == null && getCastorObject().getUnitDependencies() != null)
            unitDependencies = adopted(new UnitDependencies(getCastorObject().getUnitDependencies()));
        return unitDependencies;
    }

    /** @return the data processing parameters as is (could be null) */
    public DataProcessingParameters gettrueDataProcessingParameters()
    {
        if (dataProcessingParameters == null && getCastorObject().getDataProcessingParameters() != null)
            dataProcessingParameters = adopted(new DataProcessingParameters(getCastorObject().getDataProcessingParameters()));
        return dataProcessingParameters;
    }

    /** @return the control settings; new ones are stored when there are none */
    public ObsUnitControl getObsUnitControl()
    {
        // Cache first, then record; only when the record has no control settings is a new part
        // created and stored through the setter, which fires an event.
        if (obsUnitControl == null)
        {
            ObsUnitControlT so = getCastorObject().getObsUnitControl();
            if (so == null)
                setObsUnitControl(ObsUnitControl.createObsUnitControl());
            else
                obsUnitControl = adopted(new ObsUnitControl(so));
        }
        return obsUnitControl;
    }

    public void setObsUnitControl(ObsUnitControl newValue)
    {
        // The old part is orphaned before the new one is adopted and stored; the new value must
        // not be null, since its record is read.
        orphan(obsUnitControl);
        obsUnitControl = adopted(newValue);
        getCastorObject().setObsUnitControl(newValue.getCastorObject());
        firePropertyChangeEvent(this, PROP + "obsUnitControl", newValue);
    }

    /** @return the unit dependencies; new ones are stored when there are none */
    public UnitDependencies getUnitDependencies()
    {
        if (unitDependencies == null)
        {
            UnitDependenciesT so = getCastorObject().getUnitDependencies();
            if (so == null)
                setUnitDependencies(UnitDependencies.createUnitDependencies());
            else
                unitDependencies = adopted(new UnitDependencies(so));
        }
        return unitDependencies;
    }

    public void setUnitDependencies(UnitDependencies newValue)
    {
        orphan(unitDependencies);
        unitDependencies = adopted(newValue);
        getCastorObject().setUnitDependencies(newValue.getCastorObject());
        firePropertyChangeEvent(this, PROP + "unitDependencies", newValue);
    }

    /** @return the data processing parameters; new ones are stored when there are none */
    public DataProcessingParameters getDataProcessingParameters()
    {
        if (dataProcessingParameters == null)
        {
            DataProcessingParametersT so = getCastorObject().getDataProcessingParameters();
            if (so == null)
                setDataProcessingParameters(DataProcessingParameters.createDataProcessingParameters());
            else
                dataProcessingParameters = adopted(new DataProcessingParameters(so));
        }
        return dataProcessingParameters;
    }

    public void setDataProcessingParameters(DataProcessingParameters newValue)
    {
        orphan(dataProcessingParameters);
        dataProcessingParameters = adopted(newValue);
        getCastorObject().setDataProcessingParameters(newValue.getCastorObject());
        firePropertyChangeEvent(this, PROP + "dataProcessingParameters", newValue);
    }

    /**
     * Adopts a part into this set and returns it, so a wrapper can be created, linked and assigned
     * in one expression.
     */
    private <B extends BusinessObject> B adopted(B part)
    {
        adopt(this, part);
        return part;
    }

    // ---- sub-sets

    private List<ObsUnitSet> obsUnitSets()
    {
        // Wraps each stored child set once; afterwards reads use the list, so changes must go
        // through the add and remove methods to keep record and list alike.
        if (obsUnitSets == null)
        {
            obsUnitSets = new ArrayList<ObsUnitSet>();
            for (ObsUnitSetT so : getCastorObject().getObsUnitSet())
                obsUnitSets.add(adopted(new ObsUnitSet(so)));
        }
        return obsUnitSets;
    }

    public ObsUnitSet[] getObsUnitSet()
    {
        // Returns a new array, so changing it does not change this set.
        return obsUnitSets().toArray(new ObsUnitSet[0]);
    }

    /**
     * Child sets never need resolving, so the as-is view equals the normal one.
     */
    public ObsUnitSet[] gettrueObsUnitSet()
    {
        return getObsUnitSet();
    }

    /**
     * An index outside 0 to count minus one throws from the list.
     */
    public ObsUnitSet getObsUnitSet(int index) throws IndexOutOfBoundsException
    {
        return obsUnitSets().get(index);
    }

    public int getObsUnitSetCount()
    {
        return obsUnitSets().size();
    }

    public boolean addObsUnitSet(ObsUnitSet bo)
    {
        return addObsUnitSet(getObsUnitSetCount(), bo);
    }

    /** @return false if bo is a sub-set already */
    public boolean addObsUnitSet(int index, ObsUnitSet bo) throws IndexOutOfBoundsException
    {
        // Duplicates are refused by the list's contains; list and record take the same index, e.g.
        // adding at index 1 to [A, B] gives [A, new, B] in both.
        if (obsUnitSets().contains(bo))
            return false;
        obsUnitSets().add(index, bo);
        getCastorObject().addObsUnitSet(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, PROP + "obsUnitSet", bo);
        return true;
    }

    public boolean removeObsUnitSet(ObsUnitSet bo)
    {
        // The list decides the result; only after a successful removal is the record's child
        // removed, the parent link dropped and an event fired with null as the new value.
        if (!obsUnitSets().remove(bo))
            return false;
        getCastorObject().removeObsUnitSet(bo.getCastorObject());
        orphan(bo);
        firePropertyChangeEvent(this, PROP + "obsUnitSet", null);
        return true;
    }

    // ---- scheduling blocks (references to other documents)

    private List<SchedBlock> schedBlocks()
    {
        // One null placeholder per stored reference, e.g. three references give [null, null,
        // null]; wrapObjects later registers one proxy per slot that fills it.
        if (schedBlocks == null)
        {
            schedBlocks = new ArrayList<SchedBlock>();
            for (int i = 0; i < getCastorObject().getSchedBlockRefCount(); i++)
                schedBlocks.add(null);
        }
        return schedBlocks;
    }

    /** @throws UnknownEntityException when a referred scheduling block is not known */
    public SchedBlock[] getSchedBlock() throws UnknownEntityException
    {
        // Checks every slot through getSchedBlock(i), so any unresolved reference throws before an
        // array is returned.
        for (int i = 0; i < schedBlocks().size(); i++)
            getSchedBlock(i);
        return schedBlocks().toArray(new SchedBlock[0]);
    }

    public SchedBlock getSchedBlock(int index) throws UnknownEntityException, IndexOutOfBoundsException
    {
        SchedBlock ret = schedBlocks().get(index);
        // A null slot means the reference was never resolved; the message names the entity id
        // stored at the same index.
        if (ret == null)
            throw new UnknownEntityException("SchedBlock " + getCastorObject().getSchedBlockRef(index).getEntityId()
                    + " of ObsUnitSet " + getName() + " is not known");
        return ret;
    }

    /** @return the scheduling blocks as they are, null where one is not known */
    public SchedBlock[] gettrueSchedBlock()
    {
        return schedBlocks().toArray(new SchedBlock[0]);
    }

    public int getSchedBlockCount()
    {
        // Counts slots, resolved or not.
        return schedBlocks().size();
    }

    public boolean addSchedBlock(SchedBlock bo)
    {
        return addSchedBlock(getSchedBlockCount(), bo);
    }

    /** @return false if bo is in this set already */
    public boolean addSchedBlock(int index, SchedBlock bo) throws IndexOutOfBoundsException
    {
        // A block already present is refused; otherwise the record receives a new entity reference
        // carrying the block's id at the same index as the list, and the block is told its set.
        if (schedBlocks().contains(bo))
            return false;
        EntityRefT ref = new EntityRefT();
        ref.setEntityId(bo.getEntityID());
        ref.setEntityTypeName("SchedBlock");
        schedBlocks().add(index, bo);
        getCastorObject().addSchedBlockRef(index, ref);
        adopt(this, bo);
        bo.setObsUnitSet((ObsUnitSet) this);
        firePropertyChangeEvent(this, PROP + "schedBlock", bo);
        return true;
    }

    public boolean removeSchedBlock(SchedBlock bo)
    {
        // Removes by position so the record reference at the same index is removed too.
        int index = schedBlocks().indexOf(bo);
        if (index < 0)
            return false;
        schedBlocks().remove(index);
        getCastorObject().removeSchedBlockRefAt(index);
        orphan(bo);
        bo.setObsUnitSet(null);
        firePropertyChangeEvent(this, PROP + "schedBlock", null);
        return true;
    }

    // ---- references

    /** @return the project this set belongs to: the one above it, else the one it refers to */
    public ObsProject findProject()
    {
        // Walks up the parent chain to the nearest ObsProject; with none, e.g. for a detached set,
        // returns the linked project, which may be null.
        for (BusinessObject bo = getParent(); bo != null; bo = bo.getParent())
            if (bo instanceof ObsProject)
                return (ObsProject) bo;
        return obsProject;
    }

    /** @throws UnknownEntityException when the project referred to is not known */
    public ObsProject getObsProject() throws UnknownEntityException
    {
        ObsProject ret = findProject();
        ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        // Null is returned without error only when there is no stored reference either; a stored
        // reference that was never resolved throws.
        if (ret == null && ref != null)
            throw new UnknownEntityException("ObsProject " + ref.getEntityId() + " of ObsUnitSet " + getName() + " is not known");
        return ret;
    }

    public void setObsProject(ObsProject newValue)
    {
        obsProject = newValue;
        // Stores the project's reference in the record so the link is kept with the document; null
        // clears both field and reference.
        getCastorObject().setObsProjectRef((newValue == null) ? null : newValue.getReference());
        firePropertyChangeEvent(this, PROP + "obsProject", newValue);
    }

    /** Refers to the scheduling status of this set (null: none). */
    public void setOUSStatus(OUSStatus newValue)
    {
        // The scheduling status is kept only as an entity reference in the record, not as a field.
        EntityRefT ref = null;
        if (newValue != null)
        {
            ref = new EntityRefT();
            ref.setEntityId(newValue.getEntityID());
            ref.setEntityTypeName("OUSStatus");
        }
        getCastorObject().setOusStatusRef(ref);
        firePropertyChangeEvent(this, PROP + "OUSStatus", newValue);
    }

    // ---- copies and reading

    @Override
    public ObsUnitSet deepCopy() throws CopyException
    {
        return (ObsUnitSet) super.deepCopy();
    }

    @Override
    protected ObsUnitSet invokeCreateUnitialized() throws CopyException
    {
        // Copies get a fresh part id but skip initAsNew, so status and the other attributes come
        // only from initAttribsAndPartsFrom.
        return createUnitializedObsUnitSet();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ObsUnitSetData orig = (ObsUnitSetData) original;
        ObsUnitSetT so = orig.getCastorObject();
        // Scalars are written straight to the record, so no events fire and null values copy as
        // null.
        getCastorObject().setName(so.getName());
        getCastorObject().setStatus(so.getStatus());
        getCastorObject().setNote(so.getNote());
        getCastorObject().setFlowControl(so.getFlowControl());
        getCastorObject().setScienceProcessingScript(so.getScienceProcessingScript());
        // These getters store a new part in the original when it has none, so afterwards both the
        // original and the copy have all three parts.
        setObsUnitControl((ObsUnitControl) copier.cpAttr(orig.getObsUnitControl()));
        setUnitDependencies((UnitDependencies) copier.cpAttr(orig.getUnitDependencies()));
        setDataProcessingParameters((DataProcessingParameters) copier.cpAttr(orig.getDataProcessingParameters()));
        // Child sets are copied recursively through the copier; only resolved blocks are copied,
        // so unresolved references are left out of the copy.
        for (ObsUnitSet ous : orig.getObsUnitSet())
            addObsUnitSet((ObsUnitSet) copier.cpAttr(ous));
        for (SchedBlock sb : orig.schedBlocks())
            if (sb != null)
                addSchedBlock((SchedBlock) copier.cpAttr(sb));
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initEntityReferencesFrom(original, copier);
        // Reads the original's field, so only a linked project is carried over, not one found
        // through parents or only referenced in the record.
        ObsProject p = ((ObsUnitSetData) original).obsProject;
        if (p != null)
            setObsProject((ObsProject) copier.cpRef(p));
    }

    /** Registers this set under the project id and its part id, and its references to resolve. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Registered only when a part id exists, under the key built from the project id and that
        // part id.
        if (getEntityPartId() != null)
            referencedObjects.put(ReferenceablesMap.key(getEntityID(), getEntityPartId()), this);
        // Each part is wrapped only when the record has one, so the getter then only builds the
        // wrapper and never creates a part.
        if (getCastorObject().getObsUnitControl() != null)
            getObsUnitControl().wrapObjects(referencedObjects, referrers);
        if (getCastorObject().getUnitDependencies() != null)
            getUnitDependencies().wrapObjects(referencedObjects, referrers);
        if (getCastorObject().getDataProcessingParameters() != null)
            getDataProcessingParameters().wrapObjects(referencedObjects, referrers);
        for (ObsUnitSet ous : obsUnitSets())
            ous.wrapObjects(referencedObjects, referrers);
        for (int i = 0; i < schedBlocks().size(); i++)
        {
            // The slot index is captured per proxy, so each callback fills its own placeholder and
            // adopts the block without firing an event.
            final int index = i;
            referrers.add(new ReferenceableProxy<SchedBlock>(
                    ReferenceablesMap.key(getCastorObject().getSchedBlockRef(i).getEntityId(), null)) {
                @Override
                protected void resolved(SchedBlock bo)
                {
                    schedBlocks.set(index, bo);
                    adopt(ObsUnitSetData.this, bo);
                }
            });
        }
        final ObsProjectRefT ref = getCastorObject().getObsProjectRef();
        // Only a set with no ObsProject among its parents needs its project reference resolved;
        // the callback sets the link without firing an event.
        if (ref != null && findProject() == null)
            referrers.add(new ReferenceableProxy<ObsProject>(ReferenceablesMap.key(ref.getEntityId(), null)) {
                @Override
                protected void resolved(ObsProject bo)
                {
                    obsProject = bo;
                }
            });
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Composition covers the parts, the child sets and the block slots as they are,
            // unresolved ones included; association covers only the linked project field.
            if (by == Referring.By.UmlComposition)
            {
                addToCollection(r, gettrueObsUnitControl());
                addToCollection(r, gettrueUnitDependencies());
                addToCollection(r, gettrueDataProcessingParameters());
                addToCollection(r, gettrueObsUnitSet());
                addToCollection(r, gettrueSchedBlock());
            }
            else if (by == Referring.By.UmlAssociation)
                addToCollection(r, obsProject);
        }
        return r;
    }
}
