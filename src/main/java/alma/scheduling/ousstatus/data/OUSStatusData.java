/*
 * Keeps a Status and two lists of business objects that run parallel to the castor object's
 * OUSStatusRef and SBStatusRef arrays. Each list is made on first use with a null for every stored
 * reference. wrapObjects registers a proxy per reference, and the proxy fills the slot at the same
 * index once the referred document is found. The add and remove methods change the list and the
 * reference array at the same index, and the array getters throw while any slot is still null.
 */
package alma.scheduling.ousstatus.data;

import alma.entity.xmlbinding.commonentity.EntityRefT;
import alma.entity.xmlbinding.ousstatus.OUSStatusChoice;
import alma.entity.xmlbinding.ousstatus.OUSStatusRefT;
import alma.entity.xmlbinding.sbstatus.SBStatusRefT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.scheduling.ousstatus.OUSStatus;
import alma.scheduling.sbstatus.SBStatus;
import alma.valuetypes.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheduling status document of an observing unit set. It refers to the status documents of
 * its sub-sets or of its scheduling blocks, by entity id.
 */
public abstract class OUSStatusData extends Entity implements IBusinessObject
{
    /**
     * Set here only by setStatus; getStatus is left to the subclass.
     */
    private Status status;
    /** One entry per stored reference; null until the referred document is known. */
    private List<OUSStatus> ousStatuses;
    /**
     * Same rule as ousStatuses, for the SBStatusRef entries.
     */
    private List<SBStatus> sbStatuses;

    protected OUSStatusData(alma.entity.xmlbinding.ousstatus.OUSStatus castorObject)
    {
        super(castorObject);
    }

    static public OUSStatus createOUSStatus()
    {
        // The new castor object gets a fresh entity id before it is wrapped, and initAsNew runs
        // only after that.
        OUSStatus ret = new OUSStatus(EntityIdFactoryImpl.newEntity(new alma.entity.xmlbinding.ousstatus.OUSStatus()));
        ret.initAsNew();
        return ret;
    }

    @Override
    public alma.entity.xmlbinding.ousstatus.OUSStatus getCastorObject()
    {
        // The cast matches the only castor type the constructor accepts.
        return (alma.entity.xmlbinding.ousstatus.OUSStatus) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    public OUSStatusRefT getReference()
    {
        return EntityIdFactoryImpl.reference(getCastorObject(), new OUSStatusRefT());
    }

    /** @return the status business object as is (null until set) */
    public Status gettrueStatus()
    {
        return status;
    }

    public void setStatus(Status newValue)
    {
        status = newValue;
        // Keeps the castor status in step with the business object; a null clears both.
        getCastorObject().setStatus((newValue == null) ? null : newValue.getCastorObject());
        firePropertyChangeEvent(this, "alma.scheduling.ousstatus.OUSStatus.status", newValue);
    }

    public abstract Status getStatus();

    /** @return the stored references to the children; an empty set is stored when there is none */
    public OUSStatusChoice giveOUSStatusChoice()
    {
        if (getCastorObject().getOUSStatusChoice() == null)
            getCastorObject().setOUSStatusChoice(new OUSStatusChoice());
        return getCastorObject().getOUSStatusChoice();
    }

    /**
     * The nulls keep the indexes lined up with the references before they are resolved, so a count
     * of 3 gives [null, null, null].
     */
    private static <T> List<T> unresolved(int count)
    {
        List<T> ret = new ArrayList<T>();
        for (int i = 0; i < count; i++)
            ret.add(null);
        return ret;
    }

    private static <T> T[] resolved(List<T> bos, EntityRefT[] refs, T[] type) throws UnknownEntityException
    {
        // Stops at the first null and names the entity id of the reference at the same index. This
        // depends on the list and the array having the same length.
        for (int i = 0; i < bos.size(); i++)
            if (bos.get(i) == null)
                throw new UnknownEntityException("Status " + refs[i].getEntityId() + " is not known");
        return bos.toArray(type);
    }

    private static int indexOf(EntityRefT[] refs, String entityId)
    {
        // Matches by entity id and returns the first hit, so of two references with the same id
        // only the first is found.
        for (int i = 0; i < refs.length; i++)
            if (refs[i].getEntityId().equals(entityId))
                return i;
        return -1;
    }

    // ---- the statuses of the sub-sets

    private List<OUSStatus> ousStatuses()
    {
        // Sized from the stored reference count on first use.
        if (ousStatuses == null)
            ousStatuses = unresolved(giveOUSStatusChoice().getOUSStatusRefCount());
        return ousStatuses;
    }

    /** @throws UnknownEntityException when a referred status is not known */
    public OUSStatus[] getOUSStatus() throws UnknownEntityException
    {
        // With no references this gives an empty array.
        return resolved(ousStatuses(), giveOUSStatusChoice().getOUSStatusRef(), new OUSStatus[0]);
    }

    public boolean addOUSStatus(int index, OUSStatus bo) throws IndexOutOfBoundsException
    {
        // The list insert comes first, so an index out of range throws before the castor reference
        // is added and the two stay the same length.
        ousStatuses().add(index, bo);
        giveOUSStatusChoice().addOUSStatusRef(index, bo.getReference());
        firePropertyChangeEvent(this, "alma.scheduling.ousstatus.OUSStatus.OUSStatus", bo);
        return true;
    }

    /** Removes the reference to the status document with bo's entity id. */
    public boolean removeOUSStatus(OUSStatus bo)
    {
        // Matches on entity id, not object identity, so another object with the same id removes
        // the same reference.
        int index = indexOf(giveOUSStatusChoice().getOUSStatusRef(), bo.getEntityID());
        if (index < 0)
            return false;
        // The same index comes out of both, which keeps them parallel.
        ousStatuses().remove(index);
        giveOUSStatusChoice().removeOUSStatusRefAt(index);
        // Listeners get null as the new value after a removal.
        firePropertyChangeEvent(this, "alma.scheduling.ousstatus.OUSStatus.OUSStatus", null);
        return true;
    }

    // ---- the statuses of the scheduling blocks

    private List<SBStatus> sbStatuses()
    {
        if (sbStatuses == null)
            sbStatuses = unresolved(giveOUSStatusChoice().getSBStatusRefCount());
        return sbStatuses;
    }

    /** @throws UnknownEntityException when a referred status is not known */
    public SBStatus[] getSBStatus() throws UnknownEntityException
    {
        return resolved(sbStatuses(), giveOUSStatusChoice().getSBStatusRef(), new SBStatus[0]);
    }

    public boolean addSBStatus(int index, SBStatus bo) throws IndexOutOfBoundsException
    {
        // Same order and index rule as addOUSStatus.
        sbStatuses().add(index, bo);
        giveOUSStatusChoice().addSBStatusRef(index, bo.getReference());
        firePropertyChangeEvent(this, "alma.scheduling.ousstatus.OUSStatus.SBStatus", bo);
        return true;
    }

    /** Removes the reference to the status document with bo's entity id. */
    public boolean removeSBStatus(SBStatus bo)
    {
        int index = indexOf(giveOUSStatusChoice().getSBStatusRef(), bo.getEntityID());
        if (index < 0)
            return false;
        // Same parallel removal as removeOUSStatus.
        sbStatuses().remove(index);
        giveOUSStatusChoice().removeSBStatusRefAt(index);
        firePropertyChangeEvent(this, "alma.scheduling.ousstatus.OUSStatus.SBStatus", null);
        return true;
    }

    @Override
    protected OUSStatus invokeCreateUnitialized() throws CopyException
    {
        // Always throws, so copying an OUSStatus fails.
        throw new CopyException("An OUSStatus is not copied");
    }

    /** Registers this status under its id, and its references to resolve. */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Registers under its own entity id with a null second key part, which lets other
        // documents' proxies find this one.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        OUSStatusRefT[] ousRefs = giveOUSStatusChoice().getOUSStatusRef();
        for (int i = 0; i < ousRefs.length; i++)
        {
            // Each proxy captures its own index, so resolution fills slot i whatever order the
            // proxies resolve in.
            final int index = i;
            referrers.add(new ReferenceableProxy<OUSStatus>(ReferenceablesMap.key(ousRefs[i].getEntityId(), null)) {
                @Override
                protected void resolved(OUSStatus bo)
                {
                    // Goes through ousStatuses(), so a proxy that resolves before any getter runs
                    // still finds a list sized from the reference count.
                    ousStatuses().set(index, bo);
                }
            });
        }
        SBStatusRefT[] sbRefs = giveOUSStatusChoice().getSBStatusRef();
        for (int i = 0; i < sbRefs.length; i++)
        {
            final int index = i;
            referrers.add(new ReferenceableProxy<SBStatus>(ReferenceablesMap.key(sbRefs[i].getEntityId(), null)) {
                @Override
                protected void resolved(SBStatus bo)
                {
                    // Same slot filling for the scheduling block statuses.
                    sbStatuses().set(index, bo);
                }
            });
        }
    }
}
