/*
 * Holds the data processing settings as a business object wrapped around a
 * DataProcessingParametersT binding object. Four value attributes (angular resolution, velocity
 * resolution, TB sensitivity goal, RMS goal) are kept both in the binding object and in cached
 * value-type wrappers. The wrappers are created lazily by the gettrue accessors or installed by
 * the setters. The project type is a plain string checked against the binding enum. Deep copy,
 * wrapping and reference listing each walk the same four attributes, and each skips attributes
 * that are not stored.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.DataProcessingParametersT;
import alma.entity.xmlbinding.obsproject.types.DataProcessingParametersTProjectTypeType;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.DataProcessingParameters;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Temperature;
import alma.valuetypes.Velocity;

import java.util.List;

/**
 * What the data processing of an observing unit set aims at.
 */
public abstract class DataProcessingParametersData extends BusinessObject implements IBusinessObject
{
    /**
     * Each constant is the toString of a binding enum value. getProjectType also returns toString
     * of the stored value, so a stored CONTINUUM compares equal to PROJECTTYPE_CONTINUUM.
     */
    public final static String PROJECTTYPE_CONTINUUM = DataProcessingParametersTProjectTypeType.CONTINUUM.toString();
    public final static String PROJECTTYPE_POLARIZATION = DataProcessingParametersTProjectTypeType.POLARIZATION.toString();
    public final static String PROJECTTYPE_OTHER = DataProcessingParametersTProjectTypeType.OTHER.toString();
    /**
     * The three constants, in declaration order, as handed out by getKnownProjectTypeList.
     */
    protected static String[] knownProjectTypeList = { PROJECTTYPE_CONTINUUM, PROJECTTYPE_POLARIZATION, PROJECTTYPE_OTHER };

    /**
     * Cached wrapper for the stored AngleT. It is null until setAngularResolution runs or
     * gettrueAngularResolution finds a stored value. The other three fields follow the same rule
     * for their own binding values.
     */
    private Angle boAngularResolution;
    private Velocity boVelocityResolution;
    private Temperature boTBSensitivityGoal;
    private Sensitivity boRMSGoal;

    protected DataProcessingParametersData(DataProcessingParametersT castorObject)
    {
        super(castorObject);
    }

    /**
     * Only this factory calls initAsNew; the uninitialized copy target built by
     * invokeCreateUnitialized skips it.
     */
    public static DataProcessingParameters createDataProcessingParameters()
    {
        DataProcessingParametersData ret = new DataProcessingParameters(new DataProcessingParametersT());
        ret.initAsNew();
        return (DataProcessingParameters) ret;
    }

    @Override
    public DataProcessingParametersT getCastorObject()
    {
        // The cast holds because the constructor only accepts a DataProcessingParametersT and
        // passes it to the base as the storage object.
        return (DataProcessingParametersT) storageObject;
    }

    /**
     * The binding object is updated first, then the old wrapper is orphaned and the new one
     * adopted. The event fires last, so listeners already see the new value through both the
     * wrapper and the binding object.
     */
    public void setAngularResolution(Angle newValue)
    {
        // Passing null clears the stored AngleT, so a later gettrueAngularResolution returns null.
        getCastorObject().setAngularResolution(newValue == null ? null : newValue.getCastorObject());
        orphan(boAngularResolution);
        boAngularResolution = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.DataProcessingParameters.angularResolution", newValue);
    }

    /** @return AngularResolution as stored (may be null) */
    public Angle gettrueAngularResolution()
    {
        AngleT so = getCastorObject().getAngularResolution();
        // The wrapper is built only while the cache is empty. A binding value replaced without
        // going through setAngularResolution is not picked up while a wrapper is cached, so
        // changes must use the setter to keep the two in step.
        if (boAngularResolution == null && so != null) {
            boAngularResolution = new Angle(so);
            adopt(this, boAngularResolution);
        }
        return boAngularResolution;
    }

    /** @return AngularResolution, a new one (stored) when there is none */
    public Angle getAngularResolution()
    {
        // This getter has a side effect: when nothing is stored, it stores a fresh Angle through
        // the setter, which also fires a property change event.
        if (gettrueAngularResolution() == null)
            setAngularResolution(Angle.createAngle());
        return boAngularResolution;
    }


    public void setVelocityResolution(Velocity newValue)
    {
        getCastorObject().setVelocityResolution(newValue == null ? null : newValue.getCastorObject());
        orphan(boVelocityResolution);
        boVelocityResolution = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.DataProcessingParameters.velocityResolution", newValue);
    }

    /** @return VelocityResolution as stored (may be null) */
    public Velocity gettrueVelocityResolution()
    {
        VelocityT so = getCastorObject().getVelocityResolution();
        if (boVelocityResolution == null && so != null) {
            boVelocityResolution = new Velocity(so);
            adopt(this, boVelocityResolution);
        }
        return boVelocityResolution;
    }

    /** @return VelocityResolution, a new one (stored) when there is none */
    public Velocity getVelocityResolution()
    {
        if (gettrueVelocityResolution() == null)
            setVelocityResolution(Velocity.createVelocity());
        return boVelocityResolution;
    }


    public void setTBSensitivityGoal(Temperature newValue)
    {
        getCastorObject().setTBSensitivityGoal(newValue == null ? null : newValue.getCastorObject());
        orphan(boTBSensitivityGoal);
        boTBSensitivityGoal = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.DataProcessingParameters.TBSensitivityGoal", newValue);
    }

    /** @return TBSensitivityGoal as stored (may be null) */
    public Temperature gettrueTBSensitivityGoal()
    {
        TemperatureT so = getCastorObject().getTBSensitivityGoal();
        if (boTBSensitivityGoal == null && so != null) {
            boTBSensitivityGoal = new Temperature(so);
            adopt(this, boTBSensitivityGoal);
        }
        return boTBSensitivityGoal;
    }

    /** @return TBSensitivityGoal, a new one (stored) when there is none */
    public Temperature getTBSensitivityGoal()
    {
        if (gettrueTBSensitivityGoal() == null)
            setTBSensitivityGoal(Temperature.createTemperature());
        return boTBSensitivityGoal;
    }


    public void setRMSGoal(Sensitivity newValue)
    {
        getCastorObject().setRMSGoal(newValue == null ? null : newValue.getCastorObject());
        orphan(boRMSGoal);
        boRMSGoal = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.DataProcessingParameters.RMSGoal", newValue);
    }

    /** @return RMSGoal as stored (may be null) */
    public Sensitivity gettrueRMSGoal()
    {
        SensitivityT so = getCastorObject().getRMSGoal();
        if (boRMSGoal == null && so != null) {
            boRMSGoal = new Sensitivity(so);
            adopt(this, boRMSGoal);
        }
        return boRMSGoal;
    }

    /** @return RMSGoal, a new one (stored) when there is none */
    public Sensitivity getRMSGoal()
    {
        if (gettrueRMSGoal() == null)
            setRMSGoal(Sensitivity.createSensitivity());
        return boRMSGoal;
    }


    /** @throws IllegalArgumentException when the value is not one of the PROJECTTYPE_ constants */
    public void setProjectType(String newValue) throws IllegalArgumentException
    {
        // valueOf runs before anything is stored. If it throws, the stored value is unchanged and
        // no event fires.
        getCastorObject().setProjectType(DataProcessingParametersTProjectTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.DataProcessingParameters.projectType", newValue);
    }

    /** @return ProjectType, null when not set */
    public String getProjectType()
    {
        DataProcessingParametersTProjectTypeType value = getCastorObject().getProjectType();
        // The string form is built on each call; nothing is cached for this attribute.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownProjectTypeList()
    {
        return knownProjectTypeList;
    }

    @Override
    public DataProcessingParameters deepCopy() throws CopyException
    {
        // Narrows the base copy to DataProcessingParameters; the cast relies on
        // invokeCreateUnitialized producing that type.
        return (DataProcessingParameters) super.deepCopy();
    }

    @Override
    protected DataProcessingParameters invokeCreateUnitialized()
    {
        // Returns a bare instance without initAsNew; its attributes are filled in by
        // initAttribsAndPartsFrom.
        return new DataProcessingParameters(new DataProcessingParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        // The original must be a DataProcessingParametersData, otherwise this cast throws
        // ClassCastException.
        DataProcessingParametersData orig = (DataProcessingParametersData) original;
        // gettrue accessors are used so that reading the original never creates default attributes
        // on it. Absent attributes stay absent on the copy.
        if (orig.gettrueAngularResolution() != null)
            setAngularResolution((Angle) copier.cpAttr(orig.gettrueAngularResolution()));
        if (orig.gettrueVelocityResolution() != null)
            setVelocityResolution((Velocity) copier.cpAttr(orig.gettrueVelocityResolution()));
        if (orig.gettrueTBSensitivityGoal() != null)
            setTBSensitivityGoal((Temperature) copier.cpAttr(orig.gettrueTBSensitivityGoal()));
        if (orig.gettrueRMSGoal() != null)
            setRMSGoal((Sensitivity) copier.cpAttr(orig.gettrueRMSGoal()));
        // The string is parsed again by valueOf in setProjectType. This copy step therefore relies
        // on the enum's toString giving a name that valueOf accepts.
        if (orig.getProjectType() != null)
            setProjectType(orig.getProjectType());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Only attributes that are actually stored are visited. The second gettrue call returns
        // the cached wrapper that the first call built.
        if (gettrueAngularResolution() != null)
            gettrueAngularResolution().wrapObjects(referencedObjects, referrers);
        if (gettrueVelocityResolution() != null)
            gettrueVelocityResolution().wrapObjects(referencedObjects, referrers);
        if (gettrueTBSensitivityGoal() != null)
            gettrueTBSensitivityGoal().wrapObjects(referencedObjects, referrers);
        if (gettrueRMSGoal() != null)
            gettrueRMSGoal().wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        // The four attribute wrappers are added once for each UmlAttribution entry in bys; other
        // kinds add nothing here beyond what the base returns.
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueAngularResolution());
                addToCollection(r, gettrueVelocityResolution());
                addToCollection(r, gettrueTBSensitivityGoal());
                addToCollection(r, gettrueRMSGoal());
            }
        }
        return r;
    }
}
