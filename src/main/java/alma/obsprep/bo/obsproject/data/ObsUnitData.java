package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.types.ObsUnitTStatusType;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;

/**
 * What observing unit sets and scheduling blocks share: a name, a status and the project they
 * belong to. The entity id of an ObsUnitSet is that of the project document it is stored in.
 */
public abstract class ObsUnitData extends Entity implements IBusinessObject
{
    /**
     * Unit statuses are the enum names as strings, set through setStatus. There is no REJECTED
     * here, unlike the project statuses, but there are CANCELED, BROKEN and CSVSUSPENDED.
     */
    public final static String STATUS_NEWPHASE1 = ObsUnitTStatusType.NEWPHASE1.toString();
    public final static String STATUS_PHASE1SUBMITTED = ObsUnitTStatusType.PHASE1SUBMITTED.toString();
    public final static String STATUS_NEWPHASE2 = ObsUnitTStatusType.NEWPHASE2.toString();
    public final static String STATUS_PHASE2SUBMITTED = ObsUnitTStatusType.PHASE2SUBMITTED.toString();
    public final static String STATUS_READY = ObsUnitTStatusType.READY.toString();
    public final static String STATUS_CANCELED = ObsUnitTStatusType.CANCELED.toString();
    public final static String STATUS_BROKEN = ObsUnitTStatusType.BROKEN.toString();
    public final static String STATUS_CSVSUSPENDED = ObsUnitTStatusType.CSVSUSPENDED.toString();

    protected ObsUnitData(Object castorObject)
    {
        super(castorObject);
    }

    public abstract String getStatus();

    public abstract void setName(String newValue);

    /**
     * Links the unit to its project; each subclass decides how the link is stored.
     */
    public abstract void setObsProject(ObsProject newValue);
}
