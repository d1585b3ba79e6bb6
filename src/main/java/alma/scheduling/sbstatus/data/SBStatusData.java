/*
 * Wraps a scheduling block status XML binding object as an entity business object, and has a
 * factory that creates a fresh entity with a new ID. The entity ID and references come straight
 * from the stored binding object. Copying is refused. When objects are wrapped, the status
 * registers itself in the referenceables map under its entity ID so that referrers can resolve it.
 */
package alma.scheduling.sbstatus.data;

import alma.entity.xmlbinding.sbstatus.SBStatusRefT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.scheduling.sbstatus.SBStatus;

import java.util.List;

/**
 * The scheduling status document of a scheduling block.
 */
public abstract class SBStatusData extends Entity implements IBusinessObject
{
    protected SBStatusData(alma.entity.xmlbinding.sbstatus.SBStatus castorObject)
    {
        super(castorObject);
    }

    /**
     * Creates the binding object, lets the ID factory give it a new entity identity, wraps it,
     * then runs initAsNew; using the constructor alone skips that initialisation.
     */
    static public SBStatus createSBStatus()
    {
        SBStatus ret = new SBStatus(EntityIdFactoryImpl.newEntity(new alma.entity.xmlbinding.sbstatus.SBStatus()));
        ret.initAsNew();
        return ret;
    }

    @Override
    public alma.entity.xmlbinding.sbstatus.SBStatus getCastorObject()
    {
        // The cast relies on storageObject holding the binding object passed to the constructor.
        return (alma.entity.xmlbinding.sbstatus.SBStatus) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    public SBStatusRefT getReference()
    {
        return EntityIdFactoryImpl.reference(getCastorObject(), new SBStatusRefT());
    }

    @Override
    protected SBStatus invokeCreateUnitialized() throws CopyException
    {
        // Copying always fails with CopyException, so a status document is never duplicated
        // through copy.
        throw new CopyException("An SBStatus is not copied");
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        // The superclass wraps first, and then this object is registered under its entity ID with
        // a null second key part, so later lookups by ID find it.
        super.wrapObjects(referencedObjects, referrers);
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
    }
}
