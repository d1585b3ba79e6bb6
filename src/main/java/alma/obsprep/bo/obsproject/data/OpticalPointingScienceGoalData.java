/*
 * Wraps an OpticalPointingScienceGoalT binding object, exposing schedule block name, file name,
 * filter, elevation limit, minimum magnitude and a list of target parameters. Strings and the
 * magnitude are read from and written to the binding object directly. The elevation limit and
 * targets are cached as wrappers that are built lazily and kept in step with the binding object by
 * each mutator. Each mutator fires a property change named after the attribute once the binding
 * object is updated. The copy, wrap and reference methods here read only values that are present,
 * so they add no defaults.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingScienceGoal;
import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.valuetypes.Angle;

import java.util.List;

/**
 * An optical pointing goal: a list of stars for one scheduling block.
 */
public abstract class OpticalPointingScienceGoalData extends AbstractScienceGoal implements IBusinessObject
{
    /**
     * Cached wrappers; boElevationLimit is null until it is set or first read through
     * gettrueElevationLimit, and the list stays null until it is first accessed.
     */
    private Angle boElevationLimit;
    private List<OpticalPointingTargetParameters> boOpticalPointingTargetParameters;

    protected OpticalPointingScienceGoalData(OpticalPointingScienceGoalT castorObject)
    {
        super(castorObject);
    }

    public static OpticalPointingScienceGoal createOpticalPointingScienceGoal()
    {
        // Creates the goal on a fresh binding object and runs initAsNew; the cast back is sound
        // because the instance is an OpticalPointingScienceGoal.
        OpticalPointingScienceGoalData ret = new OpticalPointingScienceGoal(new OpticalPointingScienceGoalT());
        ret.initAsNew();
        return (OpticalPointingScienceGoal) ret;
    }

    @Override
    public OpticalPointingScienceGoalT getCastorObject()
    {
        return (OpticalPointingScienceGoalT) storageObject;
    }

    public void setSchedBlockName(String newValue)
    {
        getCastorObject().setSchedBlockName(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.schedBlockName", newValue);
    }

    public String gettrueSchedBlockName()
    {
        return getCastorObject().getSchedBlockName();
    }

    /** @return SchedBlockName, "" (stored) when there is none */
    public String getSchedBlockName()
    {
        // Stores "" and fires a change event when no name is set, so this getter never returns
        // null; the filename and filter getters below follow the same rule.
        if (gettrueSchedBlockName() == null)
            setSchedBlockName("");
        return gettrueSchedBlockName();
    }


    public void setFilename(String newValue)
    {
        getCastorObject().setFilename(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.filename", newValue);
    }

    public String gettrueFilename()
    {
        return getCastorObject().getFilename();
    }

    /** @return Filename, "" (stored) when there is none */
    public String getFilename()
    {
        if (gettrueFilename() == null)
            setFilename("");
        return gettrueFilename();
    }


    public void setFilter(String newValue)
    {
        getCastorObject().setFilter(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.filter", newValue);
    }

    public String gettrueFilter()
    {
        return getCastorObject().getFilter();
    }

    /** @return Filter, "" (stored) when there is none */
    public String getFilter()
    {
        if (gettrueFilter() == null)
            setFilter("");
        return gettrueFilter();
    }


    public void setElevationLimit(Angle newValue)
    {
        // The binding value is written before the cached wrapper is swapped, so a null argument
        // clears both; the old wrapper is passed to orphan before the field is overwritten.
        getCastorObject().setElevationLimit(newValue == null ? null : newValue.getCastorObject());
        orphan(boElevationLimit);
        boElevationLimit = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.elevationLimit", newValue);
    }

    /** @return ElevationLimit as stored (may be null) */
    public Angle gettrueElevationLimit()
    {
        AngleT so = getCastorObject().getElevationLimit();
        // Wraps the stored AngleT only when nothing is cached, so repeated reads return the same
        // Angle instance.
        if (boElevationLimit == null && so != null) {
            boElevationLimit = new Angle(so);
            adopt(this, boElevationLimit);
        }
        return boElevationLimit;
    }

    /** @return ElevationLimit, a new one (stored) when there is none */
    public Angle getElevationLimit()
    {
        // Stores a new Angle and fires a change event when the limit is empty; callers that must
        // not modify the goal should use gettrueElevationLimit.
        if (gettrueElevationLimit() == null)
            setElevationLimit(Angle.createAngle());
        return boElevationLimit;
    }


    public void setMinMagnitude(double newValue)
    {
        getCastorObject().setMinMagnitude(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.minMagnitude", newValue);
    }

    /**
     * Returns the binding value whether or not one was set; use hasMinMagnitude or
     * gettrueMinMagnitude to tell an unset magnitude apart.
     */
    public double getMinMagnitude()
    {
        return getCastorObject().getMinMagnitude();
    }

    /** @return MinMagnitude, null when not set */
    public Double gettrueMinMagnitude()
    {
        // The conditional has type Double, so the null branch comes back as a null reference
        // without unboxing; a set value of 12.5 comes back as Double 12.5.
        return getCastorObject().hasMinMagnitude() ? getCastorObject().getMinMagnitude() : null;
    }

    public boolean hasMinMagnitude()
    {
        return getCastorObject().hasMinMagnitude();
    }


    private List<OpticalPointingTargetParameters> listOpticalPointingTargetParameters()
    {
        if (boOpticalPointingTargetParameters == null) {
            // Built once from the binding list; every list accessor and mutator goes through here,
            // so the wrappers exist before an index is used on either list.
            boOpticalPointingTargetParameters = adoptAll(getCastorObject().getOpticalPointingTargetParameters(), OpticalPointingTargetParameters::new);
        }
        return boOpticalPointingTargetParameters;
    }

    public OpticalPointingTargetParameters[] getOpticalPointingTargetParameters()
    {
        return listOpticalPointingTargetParameters().toArray(new OpticalPointingTargetParameters[0]);
    }

    /** @return OpticalPointingTargetParameters as stored (empty when there is none) */
    public OpticalPointingTargetParameters[] gettrueOpticalPointingTargetParameters()
    {
        return getOpticalPointingTargetParameters();
    }

    public OpticalPointingTargetParameters getOpticalPointingTargetParameters(int index)
    {
        return listOpticalPointingTargetParameters().get(index);
    }

    public int getOpticalPointingTargetParametersCount()
    {
        return listOpticalPointingTargetParameters().size();
    }

    public void addOpticalPointingTargetParameters(OpticalPointingTargetParameters bo)
    {
        // Appends at the current count, for example at index 3 when three targets exist.
        addOpticalPointingTargetParameters(getOpticalPointingTargetParametersCount(), bo);
    }

    public void addOpticalPointingTargetParameters(int index, OpticalPointingTargetParameters bo) throws IndexOutOfBoundsException
    {
        // The wrapper list changes first and the binding list second, so an index outside 0..count
        // throws from List.add before the binding object changes, and both lists keep the same
        // positions.
        listOpticalPointingTargetParameters().add(index, bo);
        getCastorObject().addOpticalPointingTargetParameters(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.opticalPointingTargetParameters", bo);
    }

    public boolean removeOpticalPointingTargetParameters(OpticalPointingTargetParameters bo)
    {
        // indexOf matches with equals and takes the first hit; because both lists share positions,
        // the same index removes the matching binding entry.
        int index = listOpticalPointingTargetParameters().indexOf(bo);
        // An absent entry returns false with no change and no event.
        if (index < 0)
            return false;
        listOpticalPointingTargetParameters().remove(index);
        getCastorObject().removeOpticalPointingTargetParametersAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.opticalPointingTargetParameters", null);
        return true;
    }

    public void clearOpticalPointingTargetParameters()
    {
        // Each wrapper is orphaned before the list is emptied; the event is fired even when the
        // list was already empty.
        for (OpticalPointingTargetParameters bo : listOpticalPointingTargetParameters())
            orphan(bo);
        listOpticalPointingTargetParameters().clear();
        getCastorObject().removeAllOpticalPointingTargetParameters();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.OpticalPointingScienceGoal.opticalPointingTargetParameters", null);
    }

    @Override
    public OpticalPointingScienceGoal deepCopy() throws CopyException
    {
        return (OpticalPointingScienceGoal) super.deepCopy();
    }

    @Override
    protected OpticalPointingScienceGoal invokeCreateUnitialized()
    {
        return new OpticalPointingScienceGoal(new OpticalPointingScienceGoalT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        OpticalPointingScienceGoalData orig = (OpticalPointingScienceGoalData) original;
        // Copies only values present on the original through the gettrue getters, so no empty
        // strings or new Angle are created on either side; strings are assigned directly.
        if (orig.gettrueSchedBlockName() != null)
            setSchedBlockName(orig.gettrueSchedBlockName());
        if (orig.gettrueFilename() != null)
            setFilename(orig.gettrueFilename());
        if (orig.gettrueFilter() != null)
            setFilter(orig.gettrueFilter());
        if (orig.gettrueElevationLimit() != null)
            setElevationLimit((Angle) copier.cpAttr(orig.gettrueElevationLimit()));
        // hasMinMagnitude guards the copy, so an unset magnitude stays unset rather than being set
        // to whatever getMinMagnitude returns for an unset value.
        if (orig.hasMinMagnitude())
            setMinMagnitude(orig.getMinMagnitude());
        // Targets are copied one by one with cpAttr and appended in the original's order.
        for (OpticalPointingTargetParameters bo : orig.getOpticalPointingTargetParameters())
            addOpticalPointingTargetParameters((OpticalPointingTargetParameters) copier.cpAttr(bo));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only an elevation limit that is present gets wrapped; the target list is walked through
        // the lazy list, which builds its wrappers if needed.
        if (gettrueElevationLimit() != null)
            gettrueElevationLimit().wrapObjects(referencedObjects, referrers);
        for (OpticalPointingTargetParameters bo : listOpticalPointingTargetParameters())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Each By is checked on its own: UmlAttribution adds the elevation limit, UmlComposition
        // adds the targets, and a By given twice runs its branch twice.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueElevationLimit());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getOpticalPointingTargetParameters());
            }
        }
        return r;
    }
}
