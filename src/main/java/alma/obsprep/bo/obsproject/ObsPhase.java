/*
 * Keeps a phase's goals as a list of business objects that mirrors the goal array of the stored
 * object, built lazily on first read with wrapGoal. Every add or remove edits the list, writes the
 * whole array back through setCastorGoals, then adopts or orphans the goal and fires a property
 * change. Subclasses supply the storage through getCastorGoals and setCastorGoals.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.annotations.GUIScienceGoalAcceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * A phase of a project, the proposal (phase 1) or the program (phase 2): it holds the science
 * goals. The entity id of a program is that of the project document it is stored in.
 */
public abstract class ObsPhase extends Entity implements IBusinessObject, GUIScienceGoalAcceptor
{
    /**
     * Null until the first read; after that the list is the source of truth and the stored array
     * is rewritten from it on each change.
     */
    private List<AbstractScienceGoal> goals = null;

    protected ObsPhase(Object castorObject)
    {
        super(castorObject);
    }

    /** A goal added on a phase goes into that phase. */
    @Override
    public ObsPhase placeToAdd()
    {
        return this;
    }

    /** @return the stored goals ("abstractScienceGoal" elements) */
    protected abstract AbstractScienceGoalT[] getCastorGoals();

    protected abstract void setCastorGoals(AbstractScienceGoalT[] goals);

    /** @return the business object of a stored goal, by its stored type */
    protected static AbstractScienceGoal wrapGoal(AbstractScienceGoalT so)
    {
        if (so instanceof ScienceGoalT)
            return new ScienceGoal((ScienceGoalT) so);
        if (so instanceof ObservatoryGoalT)
            return new ObservatoryGoal((ObservatoryGoalT) so);
        // Any stored goal that is neither a ScienceGoalT nor an ObservatoryGoalT is cast to
        // OpticalPointingScienceGoalT.
        return new OpticalPointingScienceGoal((OpticalPointingScienceGoalT) so);
    }

    private List<AbstractScienceGoal> goals()
    {
        if (goals == null)
        {
            // Built once only; getCastorGoals is not read again after this.
            goals = adoptAll(getCastorGoals(), ObsPhase::wrapGoal);
        }
        return goals;
    }

    private void storeGoals()
    {
        // Rebuilds the whole stored array in list order, so stored goals keep the list's order.
        AbstractScienceGoalT[] sos = new AbstractScienceGoalT[goals.size()];
        for (int i = 0; i < sos.length; i++)
            sos[i] = goals.get(i).getCastorObject();
        setCastorGoals(sos);
    }

    public AbstractScienceGoal[] getAbstractScienceGoal()
    {
        return goals().toArray(new AbstractScienceGoal[0]);
    }

    /** @return the goals as they are (empty when there are none) */
    public AbstractScienceGoal[] gettrueAbstractScienceGoal()
    {
        return getAbstractScienceGoal();
    }

    public AbstractScienceGoal getAbstractScienceGoal(int index) throws IndexOutOfBoundsException
    {
        return goals().get(index);
    }

    public int getAbstractScienceGoalCount()
    {
        return goals().size();
    }

    /** @return the goals that are ScienceGoals */
    public ScienceGoal[] getAbstractScienceGoalScienceGoal()
    {
        List<ScienceGoal> ret = new ArrayList<ScienceGoal>();
        for (AbstractScienceGoal goal : goals())
            if (goal instanceof ScienceGoal)
                ret.add((ScienceGoal) goal);
        return ret.toArray(new ScienceGoal[0]);
    }

    public void addAbstractScienceGoal(AbstractScienceGoal bo)
    {
        // Appends: the current count is the index just past the last goal.
        addAbstractScienceGoal(getAbstractScienceGoalCount(), bo);
    }

    public void addAbstractScienceGoal(int index, AbstractScienceGoal bo) throws IndexOutOfBoundsException
    {
        // List and stored array change before adopt and the event, so listeners see the new goal
        // in both; an index outside 0 to count throws before anything is stored.
        goals().add(index, bo);
        storeGoals();
        adopt(this, bo);
        firePropertyChangeEvent(this, getClass().getName() + ".abstractScienceGoal", bo);
    }

    public boolean removeAbstractScienceGoal(AbstractScienceGoal bo)
    {
        // When the goal is absent, nothing is stored, orphaned or fired and false is returned; the
        // event carries null as its new value.
        boolean ok = goals().remove(bo);
        if (ok)
        {
            storeGoals();
            orphan(bo);
            firePropertyChangeEvent(this, getClass().getName() + ".abstractScienceGoal", null);
        }
        return ok;
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Going through goals() builds the list first if needed, so every goal wraps its own
        // references.
        for (AbstractScienceGoal goal : goals())
            goal.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // Goals count as referenced only by composition; other Referring.By values add nothing
            // here.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueAbstractScienceGoal());
        }
        return r;
    }
}
