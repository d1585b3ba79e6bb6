/*
 * Models the program held by a project: a name, the science goals handled by the superclass
 * through the stored goal array, and an observing plan whose root set is cached in obsPlan and
 * built lazily from the record. The program has no id of its own and reports its parent project's
 * entity id. Setting the plan, directly or by copying, also points the plan at the parent when
 * that parent is an ObsProject, which is how sets below learn their project. Attaching and
 * detaching go through ObsProject.setObsProgram, and the plan appears only in the UmlComposition
 * relation.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.obsproject.ObsProgramT;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsPhase;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;

import java.util.List;

/**
 * The phase 2 program of a project: its science goals and the observing plan, a tree of
 * observing unit sets.
 */
public abstract class ObsProgramData extends ObsPhase implements CompositionChild
{
    /**
     * Cached root of the plan; null until gettrueObsPlan builds it from the record or setObsPlan
     * sets it.
     */
    private ObsUnitSet obsPlan;

    protected ObsProgramData(ObsProgramT castorObject)
    {
        super(castorObject);
    }

    static public ObsProgram createObsProgram()
    {
        ObsProgram ret = new ObsProgram(new ObsProgramT());
        ret.initAsNew();
        return ret;
    }

    @Override
    public ObsProgramT getCastorObject()
    {
        return (ObsProgramT) storageObject;
    }

    @Override
    protected AbstractScienceGoalT[] getCastorGoals()
    {
        return getCastorObject().getAbstractScienceGoal();
    }

    @Override
    protected void setCastorGoals(AbstractScienceGoalT[] goals)
    {
        getCastorObject().setAbstractScienceGoal(goals);
    }

    /** @return the id of the project document the program is stored in (null if not known) */
    @Override
    public String getEntityID()
    {
        // Only a program attached to an ObsProject has an id; a detached program, or a copy whose
        // parent is not yet set, returns null.
        return (getParent() instanceof ObsProject) ? ((ObsProject) getParent()).getEntityID() : null;
    }

    public String getName()
    {
        return getCastorObject().getName();
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObsProgram.name", newValue);
    }

    /** @return the observing plan as is (could be null) */
    public ObsUnitSet gettrueObsPlan()
    {
        // Wraps and adopts the stored plan once; later calls return the cached set.
        if (obsPlan == null && getCastorObject().getObsPlan() != null)
        {
            obsPlan = new ObsUnitSet(getCastorObject().getObsPlan());
            adopt(this, obsPlan);
        }
        return obsPlan;
    }

    /** @return the observing plan; a new one is stored when there is none */
    public ObsUnitSet getObsPlan()
    {
        if (gettrueObsPlan() == null)
            setObsPlan(ObsUnitSet.createObsUnitSet());
        return obsPlan;
    }

    /** The plan and the sets and SBs below it belong to the program's project. */
    public void setObsPlan(ObsUnitSet newValue)
    {
        // The project link is set only while an ObsProject parent exists; a plan set on a detached
        // program gets its project when ObsProject.setObsProgram later runs on the program.
        orphan(obsPlan);
        obsPlan = newValue;
        adopt(this, newValue);
        getCastorObject().setObsPlan((newValue == null) ? null : newValue.getCastorObject());
        if (newValue != null && getParent() instanceof ObsProject)
            newValue.setObsProject((ObsProject) getParent());
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObsProgram.obsPlan", newValue);
    }

    @Override
    protected ObsProgram invokeCreateUnitialized() throws CopyException
    {
        return new ObsProgram(new ObsProgramT());
    }

    /** Copies the goals and the plan (the SBs in it get new ids); the copy belongs to no project yet. */
    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ObsProgramData orig = (ObsProgramData) original;
        // getName applies no default, so a null name is copied as null; each goal is copied
        // through the copier and appended in order.
        setName(orig.getName());
        for (AbstractScienceGoal goal : orig.getAbstractScienceGoal())
            addAbstractScienceGoal((AbstractScienceGoal) copier.cpAttr(goal));
        if (orig.gettrueObsPlan() != null)
            setObsPlan((ObsUnitSet) copier.cpAttr(orig.gettrueObsPlan()));
    }

    /**
     * Attaching delegates to the project's setter, which stores the program's record and points an
     * existing plan at the project; newParent must be an ObsProject or the cast throws.
     */
    @Override
    public void addToParent(IBusinessObject newParent)
    {
        ((ObsProject) newParent).setObsProgram((ObsProgram) this);
    }

    @Override
    public void removeFromParent()
    {
        // Detaching from anything other than an ObsProject does nothing.
        if (getParent() instanceof ObsProject)
            ((ObsProject) getParent()).setObsProgram(null);
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // gettrueObsPlan builds the cache if the record has a plan, so the field is safe to use
        // afterwards and wrapping never creates a plan.
        if (gettrueObsPlan() != null)
            obsPlan.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Only composition includes the plan; goals come from the superclass's list.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueObsPlan());
        }
        return r;
    }
}
