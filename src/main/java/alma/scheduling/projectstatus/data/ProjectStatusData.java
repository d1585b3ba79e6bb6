/*
 * Wraps a project status XML binding object as an entity business object. The entity ID and
 * references are read from that stored binding object. The status is held twice: as a Status
 * wrapper in a Java field and as its binding inside the stored object. setStatus updates both and
 * then fires a property change event. Subclasses supply getStatus, and copying is refused.
 */
package alma.scheduling.projectstatus.data;

import alma.entity.xmlbinding.projectstatus.ProjectStatusRefT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.scheduling.projectstatus.ProjectStatus;
import alma.valuetypes.Status;

/**
 * The scheduling status document of a project.
 */
public abstract class ProjectStatusData extends Entity implements IBusinessObject
{
    /**
     * The constructor does not fill this from the binding object, so it stays null until setStatus
     * runs.
     */
    private Status status;

    protected ProjectStatusData(alma.entity.xmlbinding.projectstatus.ProjectStatus castorObject)
    {
        super(castorObject);
    }

    @Override
    public alma.entity.xmlbinding.projectstatus.ProjectStatus getCastorObject()
    {
        // The cast relies on storageObject holding the project status binding object passed to the
        // constructor.
        return (alma.entity.xmlbinding.projectstatus.ProjectStatus) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    public ProjectStatusRefT getReference()
    {
        // Builds a new reference object that the factory fills from the stored binding object's
        // entity data.
        return EntityIdFactoryImpl.reference(getCastorObject(), new ProjectStatusRefT());
    }

    /** @return the status business object as is (null until set) */
    public Status gettrueStatus()
    {
        return status;
    }

    public void setStatus(Status newValue)
    {
        status = newValue;
        // A null newValue also clears the stored status; otherwise the binding object receives
        // newValue's own binding, so the field and the binding stay in step.
        getCastorObject().setStatus((newValue == null) ? null : newValue.getCastorObject());
        // Fired only after both stores are updated, so listeners see the new value under the fully
        // qualified status property name.
        firePropertyChangeEvent(this, "alma.scheduling.projectstatus.ProjectStatus.status", newValue);
    }

    public abstract Status getStatus();

    @Override
    protected ProjectStatus invokeCreateUnitialized() throws CopyException
    {
        // Copying is refused outright, so any copy that reaches a project status fails with
        // CopyException.
        throw new CopyException("A ProjectStatus is not copied");
    }
}
