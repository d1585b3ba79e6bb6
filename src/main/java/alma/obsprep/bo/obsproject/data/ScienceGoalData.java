/*
 * Science-goal business object layered over a ScienceGoalT storage object: two ordered lists
 * (TargetParameters, TechnicalJustification) and three single-valued parts (spectral setup,
 * performance, calibration setup). Each list is cached lazily from storage and then changed in
 * step with the storage list at matching indices, so the two stay parallel. Single parts follow a
 * set, gettrue and get pattern: gettrue wraps what is stored, and get creates and stores a default
 * when nothing is stored. Adds and removes adopt or orphan the element and fire a property change.
 * Deep copy, reference wrapping and reference listing walk every list element and every present
 * part.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.ot.boEditors.Wizard;

import java.util.List;

/**
 * A science goal: targets, spectral setup, performance and calibration parameters.
 */
public abstract class ScienceGoalData extends AbstractScienceGoal implements IBusinessObject
{
    /**
     * List caches are null until first use, then hold wrappers in the same order as the storage
     * lists; the add, remove and clear methods change both so their indices keep matching.
     */
    private List<TargetParameters> boTargetParameters;
    private SpectralSetupParameters boSpectralSetupParameters;
    private PerformanceParameters boPerformanceParameters;
    private CalibrationSetupParameters boCalibrationSetupParameters;
    private List<TechnicalJustification> boTechnicalJustification;
    /**
     * Not part of the storage object; this class never assigns it, and its copy step does not
     * carry it over.
     */
    protected Wizard wizard;

    protected ScienceGoalData(ScienceGoalT castorObject)
    {
        super(castorObject);
    }

    public static ScienceGoal createScienceGoal()
    {
        // Constructed via the concrete ScienceGoal subclass, initialised with initAsNew, then cast
        // back to ScienceGoal.
        ScienceGoalData ret = new ScienceGoal(new ScienceGoalT());
        ret.initAsNew();
        return (ScienceGoal) ret;
    }

    @Override
    public ScienceGoalT getCastorObject()
    {
        return (ScienceGoalT) storageObject;
    }

    private List<TargetParameters> listTargetParameters()
    {
        // The storage list is wrapped and adopted element by element only on the first access;
        // after that, storage changes made outside this class are not seen by the cache.
        if (boTargetParameters == null) {
            boTargetParameters = adoptAll(getCastorObject().getTargetParameters(), TargetParameters::new);
        }
        return boTargetParameters;
    }

    public TargetParameters[] getTargetParameters()
    {
        // toArray returns a new array, so changing it does not change the goal; use the add and
        // remove methods instead.
        return listTargetParameters().toArray(new TargetParameters[0]);
    }

    /** @return TargetParameters as stored (empty when there is none) */
    public TargetParameters[] gettrueTargetParameters()
    {
        // For lists there is no create-on-demand form, so the stored view is the same array as
        // getTargetParameters.
        return getTargetParameters();
    }

    public TargetParameters getTargetParameters(int index)
    {
        // Throws IndexOutOfBoundsException unless 0 <= index < getTargetParametersCount().
        return listTargetParameters().get(index);
    }

    public int getTargetParametersCount()
    {
        return listTargetParameters().size();
    }

    public void addTargetParameters(TargetParameters bo)
    {
        // Appends at the current size, so with 2 entries the new one goes to index 2.
        addTargetParameters(getTargetParametersCount(), bo);
    }

    public void addTargetParameters(int index, TargetParameters bo) throws IndexOutOfBoundsException
    {
        // Inserting at the same index in cache and storage keeps them parallel: adding X at index
        // 1 of [A, C] gives [A, X, C] in both.
        listTargetParameters().add(index, bo);
        getCastorObject().addTargetParameters(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.targetParameters", bo);
    }

    public boolean removeTargetParameters(TargetParameters bo)
    {
        // indexOf matches by equals; a value not in the list leaves everything unchanged and fires
        // no event.
        int index = listTargetParameters().indexOf(bo);
        if (index < 0)
            return false;
        listTargetParameters().remove(index);
        // Removal by the cache index keeps storage aligned: removing B from [A, B, C] drops
        // position 1 from both, leaving [A, C].
        getCastorObject().removeTargetParametersAt(index);
        orphan(bo);
        // Removal events carry null as the new value, while adds carry the added element.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.targetParameters", null);
        return true;
    }

    public void clearTargetParameters()
    {
        // Every element is orphaned before the lists are emptied, so none still claims this goal
        // as parent.
        for (TargetParameters bo : listTargetParameters())
            orphan(bo);
        listTargetParameters().clear();
        getCastorObject().removeAllTargetParameters();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.targetParameters", null);
    }


    public void setTargetParameters(TargetParameters[] bos)
    {
        // Replaces the whole list: one clear event, then one add event per element; a null array
        // throws NullPointerException after the list has already been cleared.
        clearTargetParameters();
        for (TargetParameters bo : bos)
            addTargetParameters(bo);
    }


    public void setSpectralSetupParameters(SpectralSetupParameters newValue)
    {
        // Storage first, then orphan the old part, cache and adopt the new one, then notify; a
        // null newValue clears both storage and cache.
        getCastorObject().setSpectralSetupParameters(newValue == null ? null : newValue.getCastorObject());
        orphan(boSpectralSetupParameters);
        boSpectralSetupParameters = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.spectralSetupParameters", newValue);
    }

    /** @return SpectralSetupParameters as stored (may be null) */
    public SpectralSetupParameters gettrueSpectralSetupParameters()
    {
        SpectralSetupParametersT so = getCastorObject().getSpectralSetupParameters();
        // The wrapper is created and adopted only when storage has the part and no wrapper is
        // cached yet.
        if (boSpectralSetupParameters == null && so != null) {
            boSpectralSetupParameters = new SpectralSetupParameters(so);
            adopt(this, boSpectralSetupParameters);
        }
        return boSpectralSetupParameters;
    }

    /** @return SpectralSetupParameters, a new one (stored) when there is none */
    public SpectralSetupParameters getSpectralSetupParameters()
    {
        // Calling this on a goal without a spectral setup stores a new default one and fires a
        // change event; use gettrueSpectralSetupParameters to read without modifying.
        if (gettrueSpectralSetupParameters() == null)
            setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters());
        return boSpectralSetupParameters;
    }


    public void setPerformanceParameters(PerformanceParameters newValue)
    {
        getCastorObject().setPerformanceParameters(newValue == null ? null : newValue.getCastorObject());
        orphan(boPerformanceParameters);
        boPerformanceParameters = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.performanceParameters", newValue);
    }

    /** @return PerformanceParameters as stored (may be null) */
    public PerformanceParameters gettruePerformanceParameters()
    {
        PerformanceParametersT so = getCastorObject().getPerformanceParameters();
        if (boPerformanceParameters == null && so != null) {
            boPerformanceParameters = new PerformanceParameters(so);
            adopt(this, boPerformanceParameters);
        }
        return boPerformanceParameters;
    }

    /** @return PerformanceParameters, a new one (stored) when there is none */
    public PerformanceParameters getPerformanceParameters()
    {
        // Creates, stores and adopts default performance parameters on first access when none
        // exist.
        if (gettruePerformanceParameters() == null)
            setPerformanceParameters(PerformanceParameters.createPerformanceParameters());
        return boPerformanceParameters;
    }


    public void setCalibrationSetupParameters(CalibrationSetupParameters newValue)
    {
        getCastorObject().setCalibrationSetupParameters(newValue == null ? null : newValue.getCastorObject());
        orphan(boCalibrationSetupParameters);
        boCalibrationSetupParameters = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.calibrationSetupParameters", newValue);
    }

    /** @return CalibrationSetupParameters as stored (may be null) */
    public CalibrationSetupParameters gettrueCalibrationSetupParameters()
    {
        CalibrationSetupParametersT so = getCastorObject().getCalibrationSetupParameters();
        if (boCalibrationSetupParameters == null && so != null) {
            boCalibrationSetupParameters = new CalibrationSetupParameters(so);
            adopt(this, boCalibrationSetupParameters);
        }
        return boCalibrationSetupParameters;
    }

    /** @return CalibrationSetupParameters, a new one (stored) when there is none */
    public CalibrationSetupParameters getCalibrationSetupParameters()
    {
        if (gettrueCalibrationSetupParameters() == null)
            setCalibrationSetupParameters(CalibrationSetupParameters.createCalibrationSetupParameters());
        return boCalibrationSetupParameters;
    }


    private List<TechnicalJustification> listTechnicalJustification()
    {
        if (boTechnicalJustification == null) {
            // Lazily wraps and adopts the stored justifications, as for target parameters.
            boTechnicalJustification = adoptAll(getCastorObject().getTechnicalJustification(), TechnicalJustification::new);
        }
        return boTechnicalJustification;
    }

    public TechnicalJustification[] getTechnicalJustification()
    {
        return listTechnicalJustification().toArray(new TechnicalJustification[0]);
    }

    /** @return TechnicalJustification as stored (empty when there is none) */
    public TechnicalJustification[] gettrueTechnicalJustification()
    {
        return getTechnicalJustification();
    }

    public int getTechnicalJustificationCount()
    {
        return listTechnicalJustification().size();
    }

    public void addTechnicalJustification(TechnicalJustification bo)
    {
        addTechnicalJustification(getTechnicalJustificationCount(), bo);
    }

    public void addTechnicalJustification(int index, TechnicalJustification bo) throws IndexOutOfBoundsException
    {
        // The cache insert comes first; an index beyond the count throws there, before storage or
        // parentage is touched.
        listTechnicalJustification().add(index, bo);
        getCastorObject().addTechnicalJustification(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.technicalJustification", bo);
    }

    public boolean removeTechnicalJustification(TechnicalJustification bo)
    {
        // Lookup by equals in the cache; the found position is then used for the storage list too.
        int index = listTechnicalJustification().indexOf(bo);
        if (index < 0)
            return false;
        listTechnicalJustification().remove(index);
        getCastorObject().removeTechnicalJustificationAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.technicalJustification", null);
        return true;
    }

    public void clearTechnicalJustification()
    {
        // Orphans each justification, then empties both cache and storage and fires one event with
        // null.
        for (TechnicalJustification bo : listTechnicalJustification())
            orphan(bo);
        listTechnicalJustification().clear();
        getCastorObject().removeAllTechnicalJustification();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ScienceGoal.technicalJustification", null);
    }


    public void setTechnicalJustification(TechnicalJustification[] bos)
    {
        // Clears first, then re-adds in array order, firing an event for each element.
        clearTechnicalJustification();
        for (TechnicalJustification bo : bos)
            addTechnicalJustification(bo);
    }

    public Wizard getWizard()
    {
        return wizard;
    }

    @Override
    public ScienceGoal deepCopy() throws CopyException
    {
        return (ScienceGoal) super.deepCopy();
    }

    @Override
    protected ScienceGoal invokeCreateUnitialized()
    {
        // Supplies an empty ScienceGoal over a fresh ScienceGoalT as the target of a deep copy.
        return new ScienceGoal(new ScienceGoalT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        ScienceGoalData orig = (ScienceGoalData) original;
        // List elements are copied one by one through cpAttr and appended with the normal add
        // methods, so each copy is adopted and written to storage; entries already in the target
        // would stay ahead of them.
        for (TargetParameters bo : orig.getTargetParameters())
            addTargetParameters((TargetParameters) copier.cpAttr(bo));
        // Single parts are copied only when present on the original, so gettrue avoids creating
        // defaults on either object.
        if (orig.gettrueSpectralSetupParameters() != null)
            setSpectralSetupParameters((SpectralSetupParameters) copier.cpAttr(orig.gettrueSpectralSetupParameters()));
        if (orig.gettruePerformanceParameters() != null)
            setPerformanceParameters((PerformanceParameters) copier.cpAttr(orig.gettruePerformanceParameters()));
        if (orig.gettrueCalibrationSetupParameters() != null)
            setCalibrationSetupParameters((CalibrationSetupParameters) copier.cpAttr(orig.gettrueCalibrationSetupParameters()));
        for (TechnicalJustification bo : orig.getTechnicalJustification())
            addTechnicalJustification((TechnicalJustification) copier.cpAttr(bo));
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // The cache lists are walked directly, which also builds them from storage if this is the
        // first access.
        for (TargetParameters bo : listTargetParameters())
            bo.wrapObjects(referencedObjects, referrers);
        if (gettrueSpectralSetupParameters() != null)
            gettrueSpectralSetupParameters().wrapObjects(referencedObjects, referrers);
        if (gettruePerformanceParameters() != null)
            gettruePerformanceParameters().wrapObjects(referencedObjects, referrers);
        if (gettrueCalibrationSetupParameters() != null)
            gettrueCalibrationSetupParameters().wrapObjects(referencedObjects, referrers);
        for (TechnicalJustification bo : listTechnicalJustification())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Lists and present parts are reported only for UmlComposition; for the lists the
            // arrays from getTargetParameters and getTechnicalJustification are passed in.
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, getTargetParameters());
                addToCollection(r, gettrueSpectralSetupParameters());
                addToCollection(r, gettruePerformanceParameters());
                addToCollection(r, gettrueCalibrationSetupParameters());
                addToCollection(r, getTechnicalJustification());
            }
        }
        return r;
    }
}
