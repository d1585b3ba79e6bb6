/*
 * Wraps an ObservatoryGoalT binding object and exposes its integration time, spectral and
 * calibration setup parameters, target parameter list and goal kind as business objects. Setters
 * write the binding object first, swap any cached wrapper with orphan and adopt, then fire a
 * property change named after the attribute. Wrappers are built lazily from the binding object on
 * the first gettrue or list call and cached in the bo fields, so later reads return the same
 * instance. The plain getters create and store a default when nothing is set. The gettrue getters
 * and the copy, wrap and reference methods here read only what is present.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.CalibrationSetupParametersT;
import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.entity.xmlbinding.obsproject.SpectralSetupParametersT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.Time;

import java.util.List;

/**
 * A goal set up by the observatory (calibrator survey, pointing or baseline calibration).
 */
public abstract class ObservatoryGoalData extends AbstractScienceGoal implements IBusinessObject
{
    /**
     * Cached wrappers around the binding object's parts; null means either not built yet or not
     * set, and the gettrue methods fill them on demand.
     */
    private Time boIntegrationTime;
    private SpectralSetupParameters boSpectralSetupParameters;
    /**
     * Stays null until the first list access, then holds one wrapper per binding entry, in the
     * same order as the binding list.
     */
    private List<GoalTargetParameters> boObservatoryGoalTargetParameters;
    private CalibrationSetupParameters boCalibrationSetupParameters;

    protected ObservatoryGoalData(ObservatoryGoalT castorObject)
    {
        super(castorObject);
    }

    /**
     * Builds a goal on a fresh, empty binding object and runs initAsNew before returning it; the
     * cast is sound because the instance was just created as an ObservatoryGoal.
     */
    public static ObservatoryGoal createObservatoryGoal()
    {
        ObservatoryGoalData ret = new ObservatoryGoal(new ObservatoryGoalT());
        ret.initAsNew();
        return (ObservatoryGoal) ret;
    }

    @Override
    public ObservatoryGoalT getCastorObject()
    {
        return (ObservatoryGoalT) storageObject;
    }

    /**
     * Passing null clears both the binding value and the cached wrapper; the binding object and
     * the cache are both updated before listeners are notified.
     */
    public void setIntegrationTime(Time newValue)
    {
        getCastorObject().setIntegrationTime(newValue == null ? null : newValue.getCastorObject());
        orphan(boIntegrationTime);
        boIntegrationTime = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObservatoryGoal.integrationTime", newValue);
    }

    /** @return IntegrationTime as stored (may be null) */
    public Time gettrueIntegrationTime()
    {
        TimeT so = getCastorObject().getIntegrationTime();
        // Only wraps when nothing is cached yet, so repeated calls return one instance; a value
        // set through setIntegrationTime is already cached and is returned as is.
        if (boIntegrationTime == null && so != null) {
            boIntegrationTime = new Time(so);
            adopt(this, boIntegrationTime);
        }
        return boIntegrationTime;
    }

    /** @return IntegrationTime, a new one (stored) when there is none */
    public Time getIntegrationTime()
    {
        // Unlike gettrueIntegrationTime, this call changes an empty goal: it stores a new Time and
        // fires a property change, so read-only callers should use the gettrue form.
        if (gettrueIntegrationTime() == null)
            setIntegrationTime(Time.createTime());
        return boIntegrationTime;
    }


    public void setSpectralSetupParameters(SpectralSetupParameters newValue)
    {
        getCastorObject().setSpectralSetupParameters(newValue == null ? null : newValue.getCastorObject());
        orphan(boSpectralSetupParameters);
        boSpectralSetupParameters = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObservatoryGoal.spectralSetupParameters", newValue);
    }

    /** @return SpectralSetupParameters as stored (may be null) */
    public SpectralSetupParameters gettrueSpectralSetupParameters()
    {
        SpectralSetupParametersT so = getCastorObject().getSpectralSetupParameters();
        if (boSpectralSetupParameters == null && so != null) {
            boSpectralSetupParameters = new SpectralSetupParameters(so);
            adopt(this, boSpectralSetupParameters);
        }
        return boSpectralSetupParameters;
    }

    /** @return SpectralSetupParameters, a new one (stored) when there is none */
    public SpectralSetupParameters getSpectralSetupParameters()
    {
        // Same pattern as integration time: an empty goal gets a new stored
        // SpectralSetupParameters and a change event.
        if (gettrueSpectralSetupParameters() == null)
            setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters());
        return boSpectralSetupParameters;
    }


    /**
     * Builds the wrapper list once from the binding list via adoptAll and the GoalTargetParameters
     * constructor; every list accessor goes through here, so the wrappers exist before an index is
     * used.
     */
    private List<GoalTargetParameters> listObservatoryGoalTargetParameters()
    {
        if (boObservatoryGoalTargetParameters == null) {
            boObservatoryGoalTargetParameters = adoptAll(getCastorObject().getObservatoryGoalTargetParameters(), GoalTargetParameters::new);
        }
        return boObservatoryGoalTargetParameters;
    }

    public GoalTargetParameters[] getObservatoryGoalTargetParameters()
    {
        // toArray returns a new array, so changing the returned array does not change the stored
        // list.
        return listObservatoryGoalTargetParameters().toArray(new GoalTargetParameters[0]);
    }

    /** @return ObservatoryGoalTargetParameters as stored (empty when there is none) */
    public GoalTargetParameters[] gettrueObservatoryGoalTargetParameters()
    {
        return getObservatoryGoalTargetParameters();
    }

    public GoalTargetParameters getObservatoryGoalTargetParameters(int index)
    {
        return listObservatoryGoalTargetParameters().get(index);
    }

    public int getObservatoryGoalTargetParametersCount()
    {
        return listObservatoryGoalTargetParameters().size();
    }

    public void addObservatoryGoalTargetParameters(GoalTargetParameters bo)
    {
        // Appends by inserting at the current count; with two entries present, the new one goes to
        // index 2.
        addObservatoryGoalTargetParameters(getObservatoryGoalTargetParametersCount(), bo);
    }

    public void addObservatoryGoalTargetParameters(int index, GoalTargetParameters bo) throws IndexOutOfBoundsException
    {
        // The wrapper list is changed before the binding list, so an index outside 0..count makes
        // List.add throw before the binding object is touched, and the two lists stay aligned.
        listObservatoryGoalTargetParameters().add(index, bo);
        getCastorObject().addObservatoryGoalTargetParameters(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObservatoryGoal.observatoryGoalTargetParameters", bo);
    }


    public void setCalibrationSetupParameters(CalibrationSetupParameters newValue)
    {
        getCastorObject().setCalibrationSetupParameters(newValue == null ? null : newValue.getCastorObject());
        orphan(boCalibrationSetupParameters);
        boCalibrationSetupParameters = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObservatoryGoal.calibrationSetupParameters", newValue);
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
        // An empty goal gets a new stored CalibrationSetupParameters and a change event, as with
        // the other parts.
        if (gettrueCalibrationSetupParameters() == null)
            setCalibrationSetupParameters(CalibrationSetupParameters.createCalibrationSetupParameters());
        return boCalibrationSetupParameters;
    }


    public void setGoalKind(String newValue)
    {
        getCastorObject().setGoalKind(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.ObservatoryGoal.goalKind", newValue);
    }

    public String gettrueGoalKind()
    {
        return getCastorObject().getGoalKind();
    }

    /** @return GoalKind, "" (stored) when there is none */
    public String getGoalKind()
    {
        // When no kind is stored, this writes "" and fires a change event, so later
        // gettrueGoalKind calls return "" rather than null.
        if (gettrueGoalKind() == null)
            setGoalKind("");
        return gettrueGoalKind();
    }

    @Override
    public ObservatoryGoal deepCopy() throws CopyException
    {
        return (ObservatoryGoal) super.deepCopy();
    }

    @Override
    protected ObservatoryGoal invokeCreateUnitialized()
    {
        // Returns an instance on an empty binding object and, unlike createObservatoryGoal, skips
        // initAsNew.
        return new ObservatoryGoal(new ObservatoryGoalT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // Reads the original only through gettrue methods and its target array, so copying never
        // creates defaults on the original and leaves unset parts of the copy unset.
        ObservatoryGoalData orig = (ObservatoryGoalData) original;
        if (orig.gettrueIntegrationTime() != null)
            setIntegrationTime((Time) copier.cpAttr(orig.gettrueIntegrationTime()));
        if (orig.gettrueSpectralSetupParameters() != null)
            setSpectralSetupParameters((SpectralSetupParameters) copier.cpAttr(orig.gettrueSpectralSetupParameters()));
        // Each target entry is copied with cpAttr and appended, keeping the original's order.
        for (GoalTargetParameters bo : orig.getObservatoryGoalTargetParameters())
            addObservatoryGoalTargetParameters((GoalTargetParameters) copier.cpAttr(bo));
        if (orig.gettrueCalibrationSetupParameters() != null)
            setCalibrationSetupParameters((CalibrationSetupParameters) copier.cpAttr(orig.gettrueCalibrationSetupParameters()));
        // The kind is a String and is assigned directly rather than through the copier.
        if (orig.gettrueGoalKind() != null)
            setGoalKind(orig.gettrueGoalKind());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Uses gettrue so wrapping skips parts that are not set instead of creating them; the
        // target list is walked through the lazy list, which builds its wrappers if needed.
        if (gettrueIntegrationTime() != null)
            gettrueIntegrationTime().wrapObjects(referencedObjects, referrers);
        if (gettrueSpectralSetupParameters() != null)
            gettrueSpectralSetupParameters().wrapObjects(referencedObjects, referrers);
        for (GoalTargetParameters bo : listObservatoryGoalTargetParameters())
            bo.wrapObjects(referencedObjects, referrers);
        if (gettrueCalibrationSetupParameters() != null)
            gettrueCalibrationSetupParameters().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // Each By in bys is checked on its own, so passing both kinds collects attribute and
        // composed parts, and a By listed twice runs its branch twice.
        for (Referring.By by : bys) {
            // Integration time counts as an attribute, while the spectral, target and calibration
            // parts count as composition.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueIntegrationTime());
            }
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueSpectralSetupParameters());
                addToCollection(r, getObservatoryGoalTargetParameters());
                addToCollection(r, gettrueCalibrationSetupParameters());
            }
        }
        return r;
    }
}
