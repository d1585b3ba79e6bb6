/*
 * Models the top-level project document. It owns the program as a composed part whose record it
 * stores, and holds proposal, attachment and review documents only as in-memory links that it
 * makes refer back to the project. Attributes are read and written straight on the stored record,
 * with change events keyed by the PROP prefix. createObsProject gives the record a new entity id,
 * then initAsNew sets the first status and a creation time. Projects cannot be deep-copied; during
 * reference wrapping the project registers itself under its entity id so parts and other documents
 * can find it.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.types.ObsProjectStatusType;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsattachment.ObsAttachment;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsreview.ObsReview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The project document: the project's description and status, and its program. The proposal
 * is a document of its own that refers to the project.
 */
public abstract class ObsProjectData extends Entity implements IBusinessObject
{
    /**
     * Status strings are the stored enum values rendered by toString; getStatus returns them and
     * setStatus parses them back with valueOf.
     */
    public final static String STATUS_NEWPHASE1 = ObsProjectStatusType.NEWPHASE1.toString();
    public final static String STATUS_PHASE1SUBMITTED = ObsProjectStatusType.PHASE1SUBMITTED.toString();
    public final static String STATUS_REJECTED = ObsProjectStatusType.REJECTED.toString();
    public final static String STATUS_NEWPHASE2 = ObsProjectStatusType.NEWPHASE2.toString();
    public final static String STATUS_PHASE2SUBMITTED = ObsProjectStatusType.PHASE2SUBMITTED.toString();
    public final static String STATUS_READY = ObsProjectStatusType.READY.toString();
    /**
     * Prefix of every property key this class fires, e.g. PROP + "status" for the status.
     */
    private static final String PROP = "alma.obsprep.bo.obsproject.ObsProject.";

    /**
     * The program is built lazily from the record; the other three documents are kept only in
     * these fields, not read from this record, so they stay null until their setters run.
     */
    private ObsProgram obsProgram;
    private ObsProposal obsProposal;
    private ObsAttachment obsAttachment;
    private ObsReview obsReview;

    protected ObsProjectData(alma.entity.xmlbinding.obsproject.ObsProject castorObject)
    {
        super(castorObject);
    }

    static public ObsProject createObsProject()
    {
        // The id factory assigns the entity id on the empty record before the wrapper is built.
        ObsProject ret = new ObsProject(EntityIdFactoryImpl.newEntity(new alma.entity.xmlbinding.obsproject.ObsProject()));
        ret.initAsNew();
        return ret;
    }

    @Override
    protected void initAsNew()
    {
        super.initAsNew();
        // Sets the status first, then a creation time formatted as year-month-day
        // hours:minutes:seconds in the JVM's default time zone.
        setStatus(STATUS_NEWPHASE1);
        getCastorObject().setTimeOfCreation(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    public alma.entity.xmlbinding.obsproject.ObsProject getCastorObject()
    {
        return (alma.entity.xmlbinding.obsproject.ObsProject) storageObject;
    }

    @Override
    public String getEntityID()
    {
        return getCastorObject().getEntityId();
    }

    public ObsProjectRefT getReference()
    {
        return EntityIdFactoryImpl.reference(getCastorObject(), new ObsProjectRefT());
    }

    // ---- attributes

    public String getProjectName()
    {
        // A missing project name reads as an empty string without being stored, unlike getters
        // that store their default.
        return getCastorObject().getProjectName() == null ? "" : getCastorObject().getProjectName();
    }

    public void setProjectName(String newValue)
    {
        getCastorObject().setProjectName(newValue);
        firePropertyChangeEvent(this, PROP + "projectName", newValue);
    }

    public String getCode()
    {
        return getCastorObject().getCode();
    }

    public String getTimeOfCreation()
    {
        return getCastorObject().getTimeOfCreation();
    }

    /** @return the status, one of the STATUS_ values (null if not set) */
    public String getStatus()
    {
        ObsProjectStatusType value = getCastorObject().getStatus();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no status */
    public void setStatus(String newValue) throws IllegalArgumentException
    {
        // valueOf runs before the record changes and the event fires after it, so a rejected
        // string leaves the status as it was and fires nothing.
        getCastorObject().setStatus(ObsProjectStatusType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "status", newValue);
    }

    public boolean getIsCommissioning()
    {
        return getCastorObject().getIsCommissioning();
    }

    public void setIsCommissioning(boolean newValue)
    {
        getCastorObject().setIsCommissioning(newValue);
        firePropertyChangeEvent(this, PROP + "isCommissioning", newValue);
    }

    public boolean getIsDDT()
    {
        return getCastorObject().getIsDDT();
    }

    public void setIsDDT(boolean newValue)
    {
        getCastorObject().setIsDDT(newValue);
        firePropertyChangeEvent(this, PROP + "isDDT", newValue);
    }

    public void setP2gAttention(boolean newValue)
    {
        getCastorObject().setP2gAttention(newValue);
        firePropertyChangeEvent(this, PROP + "p2gAttention", newValue);
    }

    public void setP2gAttentionReasons(String newValue)
    {
        getCastorObject().setP2gAttentionReasons(newValue);
        firePropertyChangeEvent(this, PROP + "p2gAttentionReasons", newValue);
    }

    // ---- the program (a part) and the proposal (a document of its own)

    /** @return the program as is (could be null) */
    public ObsProgram gettrueObsProgram()
    {
        // Wraps and adopts the stored program once; later calls return the cached object.
        if (obsProgram == null && getCastorObject().getObsProgram() != null)
        {
            obsProgram = new ObsProgram(getCastorObject().getObsProgram());
            adopt(this, obsProgram);
        }
        return obsProgram;
    }

    /** @return the program; a new one is stored when there is none */
    public ObsProgram getObsProgram()
    {
        // Reading when there is no program stores a new one through setObsProgram, firing an
        // event.
        if (gettrueObsProgram() == null)
            setObsProgram(ObsProgram.createObsProgram());
        return obsProgram;
    }

    /** The program's plan, and the sets and SBs below it, belong to this project. */
    public void setObsProgram(ObsProgram newValue)
    {
        orphan(obsProgram);
        obsProgram = newValue;
        adopt(this, newValue);
        getCastorObject().setObsProgram((newValue == null) ? null : newValue.getCastorObject());
        // After linking the program, its existing plan is pointed at this project so sets below it
        // can find it; a program with no plan yet is left as is.
        if (newValue != null && newValue.gettrueObsPlan() != null)
            newValue.gettrueObsPlan().setObsProject((ObsProject) this);
        firePropertyChangeEvent(this, PROP + "obsProgram", newValue);
    }

    /** @return the proposal, null when there is none */
    public ObsProposal getObsProposal() throws UnknownEntityException
    {
        // Returns only the in-memory link, so a project read from storage has no proposal until
        // setObsProposal is called.
        return obsProposal;
    }

    /** Also makes the proposal refer to this project. */
    public void setObsProposal(ObsProposal newValue)
    {
        // The proposal learns this project through its own setter; passing null clears only this
        // field.
        obsProposal = newValue;
        if (newValue != null)
            newValue.setObsProject((ObsProject) this);
        firePropertyChangeEvent(this, PROP + "obsProposal", newValue);
    }

    /** @return the document of the attached files, null when there is none */
    public ObsAttachment getObsAttachment()
    {
        return obsAttachment;
    }

    /** Also makes the attachment document refer to this project. */
    public void setObsAttachment(ObsAttachment newValue)
    {
        obsAttachment = newValue;
        // The attachment's stored record is given this project's reference built by getReference,
        // rather than going through a setter of the attachment.
        if (newValue != null)
            newValue.getCastorObject().setObsProjectRef(getReference());
        firePropertyChangeEvent(this, PROP + "obsAttachment", newValue);
    }

    /** @return the review document, null when there is none */
    public ObsReview getObsReview()
    {
        return obsReview;
    }

    /** Also makes the review document refer to this project. */
    public void setObsReview(ObsReview newValue)
    {
        obsReview = newValue;
        // Works like setObsAttachment: the review's record receives this project's reference.
        if (newValue != null)
            newValue.getCastorObject().setObsProjectRef(getReference());
        firePropertyChangeEvent(this, PROP + "obsReview", newValue);
    }

    @Override
    protected ObsProject invokeCreateUnitialized() throws CopyException
    {
        // Copying a project always fails with a CopyException.
        throw new CopyException("An ObsProject is not copied");
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The project registers itself with a null part id, the key that ObsUnitSetData proxies
        // use to resolve their project reference; the program is wrapped afterwards using the
        // cache gettrueObsProgram has just built.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        if (gettrueObsProgram() != null)
            obsProgram.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // The program counts as composition; proposal, attachment and review count as
            // association and come from the fields without loading anything.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueObsProgram());
            else if (by == Referring.By.UmlAssociation)
            {
                addToCollection(r, obsProposal);
                addToCollection(r, obsAttachment);
                addToCollection(r, obsReview);
            }
        }
        return r;
    }
}
