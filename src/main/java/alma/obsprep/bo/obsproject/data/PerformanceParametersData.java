/*
 * Presents a stored performance-parameters record as an editable business object. It holds plain
 * strings, value-type children (frequency, angles, sensitivities, time) that are wrapped lazily
 * and cached in bo fields, primitive numbers and flags read straight from the record with
 * has-checks, three ordered child lists kept in step with the record's lists, and three enumerated
 * options exposed as strings. Every setter writes the record first and then fires a
 * property-change event named after the attribute. Copying, wrapping and reference listing walk
 * the same members through the non-creating accessors, so traversal adds no defaults.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.PerformanceParametersT;
import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTDesiredSensitivityFrequencyMeasureType;
import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTResolutionOptionType;
import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType;
import alma.entity.xmlbinding.valuetypes.AngleT;
import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.entity.xmlbinding.valuetypes.TimeT;
import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.entity.xmlbinding.valuetypes.UserSensitivityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.List;

/**
 * What a goal must achieve: resolution, sensitivity, arrays, timing constraints.
 */
public abstract class PerformanceParametersData extends BusinessObject implements IBusinessObject
{
    /**
     * String forms of the record's resolution-option values; getResolutionOption returns the
     * toString form of the stored value, the same form these constants hold, so they can be
     * compared with what the getter returns.
     */
    public final static String RESOLUTIONOPTION_SINGLE = PerformanceParametersTResolutionOptionType.SINGLE.toString();
    public final static String RESOLUTIONOPTION_ANY = PerformanceParametersTResolutionOptionType.ANY.toString();
    public final static String RESOLUTIONOPTION_RANGE = PerformanceParametersTResolutionOptionType.RANGE.toString();
    public final static String RESOLUTIONOPTION_SACA = PerformanceParametersTResolutionOptionType.SACA.toString();
    /**
     * Listed in the same order as the constants above; getKnownResolutionOptionList hands out this
     * array itself.
     */
    protected static String[] knownResolutionOptionList = { RESOLUTIONOPTION_SINGLE, RESOLUTIONOPTION_ANY, RESOLUTIONOPTION_RANGE, RESOLUTIONOPTION_SACA };
    /**
     * The sensitivity-frequency-measure values; REPRESENTATIVEWINDOWRESOLUTION is the one
     * initAsNew stores on objects made through createPerformanceParameters.
     */
    public final static String DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH = PerformanceParametersTDesiredSensitivityFrequencyMeasureType.AGGREGATEBANDWIDTH.toString();
    public final static String DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION = PerformanceParametersTDesiredSensitivityFrequencyMeasureType.FINESTRESOLUTION.toString();
    public final static String DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION = PerformanceParametersTDesiredSensitivityFrequencyMeasureType.REPRESENTATIVEWINDOWRESOLUTION.toString();
    public final static String DESIREDSENSITIVITYFREQUENCYMEASURE_USER = PerformanceParametersTDesiredSensitivityFrequencyMeasureType.USER.toString();
    protected static String[] knownDesiredSensitivityFrequencyMeasureList = { DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH, DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION, DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION, DESIREDSENSITIVITYFREQUENCYMEASURE_USER };
    /**
     * The timing-constraint kinds; NONE is the value initAsNew stores on a newly created object.
     */
    public final static String TIMINGCONSTRAINTSTYPE_NONE = PerformanceParametersTTimingConstraintsTypeType.NONE.toString();
    public final static String TIMINGCONSTRAINTSTYPE_SPECIFICDATES = PerformanceParametersTTimingConstraintsTypeType.SPECIFICDATES.toString();
    public final static String TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS = PerformanceParametersTTimingConstraintsTypeType.MULTIPLEVISITS.toString();
    public final static String TIMINGCONSTRAINTSTYPE_CONTINUOUSMONITORING = PerformanceParametersTTimingConstraintsTypeType.CONTINUOUSMONITORING.toString();
    protected static String[] knownTimingConstraintsTypeList = { TIMINGCONSTRAINTSTYPE_NONE, TIMINGCONSTRAINTSTYPE_SPECIFICDATES, TIMINGCONSTRAINTSTYPE_MULTIPLEVISITS, TIMINGCONSTRAINTSTYPE_CONTINUOUSMONITORING };

    /**
     * Cached wrappers for the value-type children, each null until its gettrue accessor wraps the
     * record's value or its setter replaces it; each keeps its own record slot, so setting one
     * sensitivity leaves the other three untouched.
     */
    private Frequency boRepresentativeFrequency;
    private UserAngle boDesiredAngularResolution;
    private UserAngle boAcceptableAngularResolution;
    private Angle boDesiredLargestScale;
    private UserSensitivity boDesiredSensitivity;
    private UserSensitivity boDesiredACASensitivity;
    private UserSensitivity boDesiredTPSensitivity;
    private UserSensitivity boDesiredSDSensitivity;
    private UserFrequency boDesiredSensitivityReferenceFrequencyWidth;
    private Time boDesiredTime;
    /**
     * Wrapper lists for the three child collections, null until first used; once built, each must
     * hold the same items in the same order as the matching list in the record, because add and
     * remove use a single index for both.
     */
    private List<VisitConstraint> boVisitConstraint;
    private List<TemporalParameters> boTemporalParameters;
    private List<MonitoringConstraint> boMonitoringConstraint;

    protected PerformanceParametersData(PerformanceParametersT castorObject)
    {
        super(castorObject);
    }

    public static PerformanceParameters createPerformanceParameters()
    {
        PerformanceParametersData ret = new PerformanceParameters(new PerformanceParametersT());
        // Runs after construction so the defaults below are applied to a complete object; copies
        // made through invokeCreateUnitialized never reach this step.
        ret.initAsNew();
        return (PerformanceParameters) ret;
    }

    /** Spectral line set-ups, the default, take the sensitivity over the representative window's resolution; no timing constraint. */
    @Override
    protected void initAsNew()
    {
        // The superclass initialisation comes first so the defaults set here are not overwritten
        // by it.
        super.initAsNew();
        // Goes through the setters, so each default is converted by valueOf and fires its own
        // change event.
        setDesiredSensitivityFrequencyMeasure(DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION);
        setTimingConstraintsType(TIMINGCONSTRAINTSTYPE_NONE);
    }

    @Override
    public PerformanceParametersT getCastorObject()
    {
        return (PerformanceParametersT) storageObject;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.name", newValue);
    }

    public String gettrueName()
    {
        return getCastorObject().getName();
    }

    /** @return Name, "" (stored) when there is none */
    public String getName()
    {
        // Reading an unset name stores "" and fires a change event; use gettrueName to read
        // without modifying the object.
        if (gettrueName() == null)
            setName("");
        return gettrueName();
    }


    public void setRepresentativeFrequency(Frequency newValue)
    {
        // The record is updated before the cache, and a null value clears the representative
        // frequency in both.
        getCastorObject().setRepresentativeFrequency(newValue == null ? null : newValue.getCastorObject());
        // Releasing the old wrapper before adopting the new one keeps only the current frequency
        // counted as a child of this object.
        orphan(boRepresentativeFrequency);
        boRepresentativeFrequency = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.representativeFrequency", newValue);
    }

    /** @return RepresentativeFrequency as stored (may be null) */
    public Frequency gettrueRepresentativeFrequency()
    {
        FrequencyT so = getCastorObject().getRepresentativeFrequency();
        // Wraps lazily: on an object loaded with a representative frequency, the first call builds
        // and adopts a wrapper over the record's value, and later calls return that same wrapper;
        // with no stored value it returns null and creates nothing.
        if (boRepresentativeFrequency == null && so != null) {
            boRepresentativeFrequency = new Frequency(so);
            adopt(this, boRepresentativeFrequency);
        }
        return boRepresentativeFrequency;
    }

    /** @return RepresentativeFrequency, a new one (stored) when there is none */
    public Frequency getRepresentativeFrequency()
    {
        // Side effect on an unset value: a new frequency is created, stored in the record, adopted
        // and announced by a change event before it is returned.
        if (gettrueRepresentativeFrequency() == null)
            setRepresentativeFrequency(Frequency.createFrequency());
        return boRepresentativeFrequency;
    }


    public void setDesiredAngularResolution(UserAngle newValue)
    {
        // Desired and acceptable angular resolution are kept in separate record slots and caches,
        // and this setter touches only the desired one.
        getCastorObject().setDesiredAngularResolution(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredAngularResolution);
        boDesiredAngularResolution = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredAngularResolution", newValue);
    }

    /** @return DesiredAngularResolution as stored (may be null) */
    public UserAngle gettrueDesiredAngularResolution()
    {
        UserAngleT so = getCastorObject().getDesiredAngularResolution();
        if (boDesiredAngularResolution == null && so != null) {
            boDesiredAngularResolution = new UserAngle(so);
            adopt(this, boDesiredAngularResolution);
        }
        return boDesiredAngularResolution;
    }

    /** @return DesiredAngularResolution, a new one (stored) when there is none */
    public UserAngle getDesiredAngularResolution()
    {
        // Like the other creating getters, this stores a new UserAngle when none is set, so merely
        // displaying the value marks the object as changed.
        if (gettrueDesiredAngularResolution() == null)
            setDesiredAngularResolution(UserAngle.createUserAngle());
        return boDesiredAngularResolution;
    }


    public void setAcceptableAngularResolution(UserAngle newValue)
    {
        getCastorObject().setAcceptableAngularResolution(newValue == null ? null : newValue.getCastorObject());
        orphan(boAcceptableAngularResolution);
        boAcceptableAngularResolution = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.acceptableAngularResolution", newValue);
    }

    /** @return AcceptableAngularResolution as stored (may be null) */
    public UserAngle gettrueAcceptableAngularResolution()
    {
        UserAngleT so = getCastorObject().getAcceptableAngularResolution();
        if (boAcceptableAngularResolution == null && so != null) {
            boAcceptableAngularResolution = new UserAngle(so);
            adopt(this, boAcceptableAngularResolution);
        }
        return boAcceptableAngularResolution;
    }

    /** @return AcceptableAngularResolution, a new one (stored) when there is none */
    public UserAngle getAcceptableAngularResolution()
    {
        if (gettrueAcceptableAngularResolution() == null)
            setAcceptableAngularResolution(UserAngle.createUserAngle());
        return boAcceptableAngularResolution;
    }


    public void setDesiredLargestScale(Angle newValue)
    {
        // The largest scale is a plain Angle rather than a UserAngle, so it is wrapped and created
        // with the Angle type.
        getCastorObject().setDesiredLargestScale(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredLargestScale);
        boDesiredLargestScale = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredLargestScale", newValue);
    }

    /** @return DesiredLargestScale as stored (may be null) */
    public Angle gettrueDesiredLargestScale()
    {
        AngleT so = getCastorObject().getDesiredLargestScale();
        if (boDesiredLargestScale == null && so != null) {
            boDesiredLargestScale = new Angle(so);
            adopt(this, boDesiredLargestScale);
        }
        return boDesiredLargestScale;
    }

    /** @return DesiredLargestScale, a new one (stored) when there is none */
    public Angle getDesiredLargestScale()
    {
        if (gettrueDesiredLargestScale() == null)
            setDesiredLargestScale(Angle.createAngle());
        return boDesiredLargestScale;
    }


    public void setDesiredSensitivity(UserSensitivity newValue)
    {
        // Changes only the main desired sensitivity; the ACA, TP and SD sensitivities below have
        // their own slots and are not derived from this one.
        getCastorObject().setDesiredSensitivity(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredSensitivity);
        boDesiredSensitivity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredSensitivity", newValue);
    }

    /** @return DesiredSensitivity as stored (may be null) */
    public UserSensitivity gettrueDesiredSensitivity()
    {
        UserSensitivityT so = getCastorObject().getDesiredSensitivity();
        if (boDesiredSensitivity == null && so != null) {
            boDesiredSensitivity = new UserSensitivity(so);
            adopt(this, boDesiredSensitivity);
        }
        return boDesiredSensitivity;
    }

    /** @return DesiredSensitivity, a new one (stored) when there is none */
    public UserSensitivity getDesiredSensitivity()
    {
        if (gettrueDesiredSensitivity() == null)
            setDesiredSensitivity(UserSensitivity.createUserSensitivity());
        return boDesiredSensitivity;
    }


    public void setDesiredACASensitivity(UserSensitivity newValue)
    {
        // Same record-then-cache-then-event order as the other value setters, applied to the ACA
        // sensitivity slot.
        getCastorObject().setDesiredACASensitivity(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredACASensitivity);
        boDesiredACASensitivity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredACASensitivity", newValue);
    }

    /** @return DesiredACASensitivity as stored (may be null) */
    public UserSensitivity gettrueDesiredACASensitivity()
    {
        UserSensitivityT so = getCastorObject().getDesiredACASensitivity();
        if (boDesiredACASensitivity == null && so != null) {
            boDesiredACASensitivity = new UserSensitivity(so);
            adopt(this, boDesiredACASensitivity);
        }
        return boDesiredACASensitivity;
    }

    /** @return DesiredACASensitivity, a new one (stored) when there is none */
    public UserSensitivity getDesiredACASensitivity()
    {
        if (gettrueDesiredACASensitivity() == null)
            setDesiredACASensitivity(UserSensitivity.createUserSensitivity());
        return boDesiredACASensitivity;
    }


    public void setDesiredTPSensitivity(UserSensitivity newValue)
    {
        // Replaces the TP sensitivity; the previous wrapper is orphaned even if the new value is
        // null.
        getCastorObject().setDesiredTPSensitivity(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredTPSensitivity);
        boDesiredTPSensitivity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredTPSensitivity", newValue);
    }

    /** @return DesiredTPSensitivity as stored (may be null) */
    public UserSensitivity gettrueDesiredTPSensitivity()
    {
        UserSensitivityT so = getCastorObject().getDesiredTPSensitivity();
        if (boDesiredTPSensitivity == null && so != null) {
            boDesiredTPSensitivity = new UserSensitivity(so);
            adopt(this, boDesiredTPSensitivity);
        }
        return boDesiredTPSensitivity;
    }

    /** @return DesiredTPSensitivity, a new one (stored) when there is none */
    public UserSensitivity getDesiredTPSensitivity()
    {
        if (gettrueDesiredTPSensitivity() == null)
            setDesiredTPSensitivity(UserSensitivity.createUserSensitivity());
        return boDesiredTPSensitivity;
    }


    public void setDesiredSDSensitivity(UserSensitivity newValue)
    {
        // Replaces the SD sensitivity in the same way as the other three sensitivity setters.
        getCastorObject().setDesiredSDSensitivity(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredSDSensitivity);
        boDesiredSDSensitivity = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredSDSensitivity", newValue);
    }

    /** @return DesiredSDSensitivity as stored (may be null) */
    public UserSensitivity gettrueDesiredSDSensitivity()
    {
        UserSensitivityT so = getCastorObject().getDesiredSDSensitivity();
        if (boDesiredSDSensitivity == null && so != null) {
            boDesiredSDSensitivity = new UserSensitivity(so);
            adopt(this, boDesiredSDSensitivity);
        }
        return boDesiredSDSensitivity;
    }

    /** @return DesiredSDSensitivity, a new one (stored) when there is none */
    public UserSensitivity getDesiredSDSensitivity()
    {
        if (gettrueDesiredSDSensitivity() == null)
            setDesiredSDSensitivity(UserSensitivity.createUserSensitivity());
        return boDesiredSDSensitivity;
    }


    public void setDesiredSensitivityReferenceFrequencyWidth(UserFrequency newValue)
    {
        // Stores the frequency width that goes with the desired sensitivity; it is kept
        // independently of the frequency-measure option set through
        // setDesiredSensitivityFrequencyMeasure.
        getCastorObject().setDesiredSensitivityReferenceFrequencyWidth(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredSensitivityReferenceFrequencyWidth);
        boDesiredSensitivityReferenceFrequencyWidth = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredSensitivityReferenceFrequencyWidth", newValue);
    }

    /** @return DesiredSensitivityReferenceFrequencyWidth as stored (may be null) */
    public UserFrequency gettrueDesiredSensitivityReferenceFrequencyWidth()
    {
        UserFrequencyT so = getCastorObject().getDesiredSensitivityReferenceFrequencyWidth();
        if (boDesiredSensitivityReferenceFrequencyWidth == null && so != null) {
            boDesiredSensitivityReferenceFrequencyWidth = new UserFrequency(so);
            adopt(this, boDesiredSensitivityReferenceFrequencyWidth);
        }
        return boDesiredSensitivityReferenceFrequencyWidth;
    }

    /** @return DesiredSensitivityReferenceFrequencyWidth, a new one (stored) when there is none */
    public UserFrequency getDesiredSensitivityReferenceFrequencyWidth()
    {
        if (gettrueDesiredSensitivityReferenceFrequencyWidth() == null)
            setDesiredSensitivityReferenceFrequencyWidth(UserFrequency.createUserFrequency());
        return boDesiredSensitivityReferenceFrequencyWidth;
    }


    public void setDesiredDynamicRange(double newValue)
    {
        // Primitive attributes have no cache: the value goes straight into the record, and the
        // event carries it boxed.
        getCastorObject().setDesiredDynamicRange(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredDynamicRange", newValue);
    }

    public double getDesiredDynamicRange()
    {
        // Returns the record's number even when the dynamic range was never set; call
        // hasDesiredDynamicRange or gettrueDesiredDynamicRange to tell unset from a real value.
        return getCastorObject().getDesiredDynamicRange();
    }

    /** @return DesiredDynamicRange, null when not set */
    public Double gettrueDesiredDynamicRange()
    {
        // Boxes the stored value, so an unset dynamic range comes back as null instead of the
        // record's default.
        return getCastorObject().hasDesiredDynamicRange() ? getCastorObject().getDesiredDynamicRange() : null;
    }

    public boolean hasDesiredDynamicRange()
    {
        return getCastorObject().hasDesiredDynamicRange();
    }


    public void setDesiredTime(Time newValue)
    {
        getCastorObject().setDesiredTime(newValue == null ? null : newValue.getCastorObject());
        orphan(boDesiredTime);
        boDesiredTime = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredTime", newValue);
    }

    /** @return DesiredTime as stored (may be null) */
    public Time gettrueDesiredTime()
    {
        TimeT so = getCastorObject().getDesiredTime();
        if (boDesiredTime == null && so != null) {
            // Wrapped and adopted once, on the first read after the record gained a time; a later
            // setDesiredTime replaces the wrapper.
            boDesiredTime = new Time(so);
            adopt(this, boDesiredTime);
        }
        return boDesiredTime;
    }

    /** @return DesiredTime, a new one (stored) when there is none */
    public Time getDesiredTime()
    {
        if (gettrueDesiredTime() == null)
            setDesiredTime(Time.createTime());
        return boDesiredTime;
    }


    public void setUseACA(boolean newValue)
    {
        // Writing any value, true or false, also makes hasUseACA report true afterwards.
        getCastorObject().setUseACA(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.useACA", newValue);
    }

    public boolean getUseACA()
    {
        return getCastorObject().getUseACA();
    }

    /** @return UseACA, null when not set */
    public Boolean gettrueUseACA()
    {
        // On a record where useACA was never set, hasUseACA is false and this returns null, while
        // getUseACA still returns a plain boolean and so cannot tell unset from false.
        return getCastorObject().hasUseACA() ? getCastorObject().getUseACA() : null;
    }

    public boolean hasUseACA()
    {
        return getCastorObject().hasUseACA();
    }


    public void setUseTP(boolean newValue)
    {
        // The TP flag follows the same set, get, gettrue and has pattern as useACA.
        getCastorObject().setUseTP(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.useTP", newValue);
    }

    public boolean getUseTP()
    {
        return getCastorObject().getUseTP();
    }

    /** @return UseTP, null when not set */
    public Boolean gettrueUseTP()
    {
        return getCastorObject().hasUseTP() ? getCastorObject().getUseTP() : null;
    }

    public boolean hasUseTP()
    {
        return getCastorObject().hasUseTP();
    }


    public void setIsTimeConstrained(boolean newValue)
    {
        // Writes the time-constrained flag into the record only; it does not touch the
        // timing-constraint type or the three constraint lists.
        getCastorObject().setIsTimeConstrained(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.isTimeConstrained", newValue);
    }

    public boolean getIsTimeConstrained()
    {
        return getCastorObject().getIsTimeConstrained();
    }

    /** @return IsTimeConstrained, null when not set */
    public Boolean gettrueIsTimeConstrained()
    {
        return getCastorObject().hasIsTimeConstrained() ? getCastorObject().getIsTimeConstrained() : null;
    }

    public boolean hasIsTimeConstrained()
    {
        return getCastorObject().hasIsTimeConstrained();
    }


    public void setIsSimultaneous12and7(boolean newValue)
    {
        // Stored and copied like the other flags, only when it has been set.
        getCastorObject().setIsSimultaneous12and7(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.isSimultaneous12and7", newValue);
    }

    public boolean getIsSimultaneous12and7()
    {
        return getCastorObject().getIsSimultaneous12and7();
    }

    /** @return IsSimultaneous12and7, null when not set */
    public Boolean gettrueIsSimultaneous12and7()
    {
        return getCastorObject().hasIsSimultaneous12and7() ? getCastorObject().getIsSimultaneous12and7() : null;
    }

    public boolean hasIsSimultaneous12and7()
    {
        return getCastorObject().hasIsSimultaneous12and7();
    }


    public void setNeedsMoreTime(boolean newValue)
    {
        // Written straight to the record and announced with the boxed value.
        getCastorObject().setNeedsMoreTime(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.needsMoreTime", newValue);
    }

    public boolean getNeedsMoreTime()
    {
        return getCastorObject().getNeedsMoreTime();
    }

    /** @return NeedsMoreTime, null when not set */
    public Boolean gettrueNeedsMoreTime()
    {
        return getCastorObject().hasNeedsMoreTime() ? getCastorObject().getNeedsMoreTime() : null;
    }

    public boolean hasNeedsMoreTime()
    {
        return getCastorObject().hasNeedsMoreTime();
    }


    private List<VisitConstraint> listVisitConstraint()
    {
        if (boVisitConstraint == null) {
            // Builds the wrapper list once from the record's visit constraints, using the
            // VisitConstraint constructor for each item and adopting them all; later calls reuse
            // this list.
            boVisitConstraint = adoptAll(getCastorObject().getVisitConstraint(), VisitConstraint::new);
        }
        return boVisitConstraint;
    }

    public VisitConstraint[] getVisitConstraint()
    {
        // Returns a new array, so changing the array does not change this object, although its
        // elements are the live child objects.
        return listVisitConstraint().toArray(new VisitConstraint[0]);
    }

    /** @return VisitConstraint as stored (empty when there is none) */
    public VisitConstraint[] gettrueVisitConstraint()
    {
        // For lists the stored form and the plain form are the same: an unset list reads as empty
        // and nothing is created.
        return getVisitConstraint();
    }

    public VisitConstraint getVisitConstraint(int index)
    {
        // An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
        return listVisitConstraint().get(index);
    }

    public int getVisitConstraintCount()
    {
        return listVisitConstraint().size();
    }

    public void addVisitConstraint(VisitConstraint bo)
    {
        // Appends at the current count, so added constraints keep the order in which they are
        // added.
        addVisitConstraint(getVisitConstraintCount(), bo);
    }

    public void addVisitConstraint(int index, VisitConstraint bo) throws IndexOutOfBoundsException
    {
        // The wrapper list is changed first, so an out-of-range index throws before the record,
        // ownership or listeners are touched.
        listVisitConstraint().add(index, bo);
        getCastorObject().addVisitConstraint(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.visitConstraint", bo);
    }

    public boolean removeVisitConstraint(VisitConstraint bo)
    {
        // The index found here is used for both lists; for example, removing the second of three
        // constraints finds index 1, drops it from the wrapper list and removes record entry 1.
        int index = listVisitConstraint().indexOf(bo);
        // An object not in the list leaves everything unchanged, fires no event and returns false.
        if (index < 0)
            return false;
        listVisitConstraint().remove(index);
        getCastorObject().removeVisitConstraintAt(index);
        orphan(bo);
        // Removal events carry null as the new value, so listeners learn only that the list
        // changed.
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.visitConstraint", null);
        return true;
    }

    public void clearVisitConstraint()
    {
        // Each child is released before the list is cleared, since iterating after the clear would
        // reach none of them.
        for (VisitConstraint bo : listVisitConstraint())
            orphan(bo);
        listVisitConstraint().clear();
        // Empties the record's list as well, so wrapper and record stay the same length.
        getCastorObject().removeAllVisitConstraint();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.visitConstraint", null);
    }


    public void setVisitConstraint(VisitConstraint[] bos)
    {
        // Replaces the whole list: clearing fires one event, then each item is appended in array
        // order with one event per item; a null array throws only after the old constraints have
        // been cleared.
        clearVisitConstraint();
        for (VisitConstraint bo : bos)
            addVisitConstraint(bo);
    }


    private List<TemporalParameters> listTemporalParameters()
    {
        if (boTemporalParameters == null) {
            // Temporal parameters follow the same lazy build, index rules and event pattern as
            // visit constraints, but have no whole-array setter.
            boTemporalParameters = adoptAll(getCastorObject().getTemporalParameters(), TemporalParameters::new);
        }
        return boTemporalParameters;
    }

    public TemporalParameters[] getTemporalParameters()
    {
        return listTemporalParameters().toArray(new TemporalParameters[0]);
    }

    /** @return TemporalParameters as stored (empty when there is none) */
    public TemporalParameters[] gettrueTemporalParameters()
    {
        return getTemporalParameters();
    }

    public TemporalParameters getTemporalParameters(int index)
    {
        return listTemporalParameters().get(index);
    }

    public int getTemporalParametersCount()
    {
        return listTemporalParameters().size();
    }

    public void addTemporalParameters(TemporalParameters bo)
    {
        addTemporalParameters(getTemporalParametersCount(), bo);
    }

    public void addTemporalParameters(int index, TemporalParameters bo) throws IndexOutOfBoundsException
    {
        // As with visit constraints, a bad index throws before the record is changed.
        listTemporalParameters().add(index, bo);
        getCastorObject().addTemporalParameters(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.temporalParameters", bo);
    }

    public boolean removeTemporalParameters(TemporalParameters bo)
    {
        int index = listTemporalParameters().indexOf(bo);
        if (index < 0)
            return false;
        listTemporalParameters().remove(index);
        // Uses the index found in the wrapper list, which matches the record because both are kept
        // in the same order.
        getCastorObject().removeTemporalParametersAt(index);
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.temporalParameters", null);
        return true;
    }

    public void clearTemporalParameters()
    {
        // Orphans every temporal parameter before emptying both lists.
        for (TemporalParameters bo : listTemporalParameters())
            orphan(bo);
        listTemporalParameters().clear();
        getCastorObject().removeAllTemporalParameters();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.temporalParameters", null);
    }


    private List<MonitoringConstraint> listMonitoringConstraint()
    {
        if (boMonitoringConstraint == null) {
            // Monitoring constraints are wrapped lazily like the other two lists, on first access
            // only.
            boMonitoringConstraint = adoptAll(getCastorObject().getMonitoringConstraint(), MonitoringConstraint::new);
        }
        return boMonitoringConstraint;
    }

    public MonitoringConstraint[] getMonitoringConstraint()
    {
        return listMonitoringConstraint().toArray(new MonitoringConstraint[0]);
    }

    /** @return MonitoringConstraint as stored (empty when there is none) */
    public MonitoringConstraint[] gettrueMonitoringConstraint()
    {
        return getMonitoringConstraint();
    }

    public MonitoringConstraint getMonitoringConstraint(int index)
    {
        return listMonitoringConstraint().get(index);
    }

    public int getMonitoringConstraintCount()
    {
        return listMonitoringConstraint().size();
    }

    public void addMonitoringConstraint(MonitoringConstraint bo)
    {
        addMonitoringConstraint(getMonitoringConstraintCount(), bo);
    }

    public void addMonitoringConstraint(int index, MonitoringConstraint bo) throws IndexOutOfBoundsException
    {
        // Wrapper list first, record second, then adoption and the event; a bad index stops the
        // call before the record changes.
        listMonitoringConstraint().add(index, bo);
        getCastorObject().addMonitoringConstraint(index, bo.getCastorObject());
        adopt(this, bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.monitoringConstraint", bo);
    }

    public boolean removeMonitoringConstraint(MonitoringConstraint bo)
    {
        int index = listMonitoringConstraint().indexOf(bo);
        if (index < 0)
            return false;
        listMonitoringConstraint().remove(index);
        getCastorObject().removeMonitoringConstraintAt(index);
        // The removed constraint is released from this parent after it has left both lists.
        orphan(bo);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.monitoringConstraint", null);
        return true;
    }

    public void clearMonitoringConstraint()
    {
        // Orphans each monitoring constraint and then empties both lists, firing a single event.
        for (MonitoringConstraint bo : listMonitoringConstraint())
            orphan(bo);
        listMonitoringConstraint().clear();
        getCastorObject().removeAllMonitoringConstraint();
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.monitoringConstraint", null);
    }


    /** @throws IllegalArgumentException when the value is not one of the RESOLUTIONOPTION_ constants */
    public void setResolutionOption(String newValue) throws IllegalArgumentException
    {
        // The string is converted by valueOf before anything is stored; for example
        // setResolutionOption(RESOLUTIONOPTION_RANGE) stores the RANGE value, while an unknown
        // string throws, leaving the record unchanged and firing no event.
        getCastorObject().setResolutionOption(PerformanceParametersTResolutionOptionType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.resolutionOption", newValue);
    }

    /** @return ResolutionOption, null when not set */
    public String getResolutionOption()
    {
        PerformanceParametersTResolutionOptionType value = getCastorObject().getResolutionOption();
        // Unlike the string getters, an unset option returns null and nothing is stored.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownResolutionOptionList()
    {
        // Returns the shared static array itself, so a change a caller makes to it is seen by
        // every later caller.
        return knownResolutionOptionList;
    }


    /** @throws IllegalArgumentException when the value is not one of the DESIREDSENSITIVITYFREQUENCYMEASURE_ constants */
    public void setDesiredSensitivityFrequencyMeasure(String newValue) throws IllegalArgumentException
    {
        // Checked against the enum type by valueOf before storing, just like the resolution
        // option.
        getCastorObject().setDesiredSensitivityFrequencyMeasure(PerformanceParametersTDesiredSensitivityFrequencyMeasureType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.desiredSensitivityFrequencyMeasure", newValue);
    }

    /** @return DesiredSensitivityFrequencyMeasure, null when not set */
    public String getDesiredSensitivityFrequencyMeasure()
    {
        PerformanceParametersTDesiredSensitivityFrequencyMeasureType value = getCastorObject().getDesiredSensitivityFrequencyMeasure();
        // Null only when no measure is stored; objects made through createPerformanceParameters
        // start with REPRESENTATIVEWINDOWRESOLUTION.
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownDesiredSensitivityFrequencyMeasureList()
    {
        // Also hands out the shared static array rather than a copy.
        return knownDesiredSensitivityFrequencyMeasureList;
    }


    /** @throws IllegalArgumentException when the value is not one of the TIMINGCONSTRAINTSTYPE_ constants */
    public void setTimingConstraintsType(String newValue) throws IllegalArgumentException
    {
        // An unknown type string throws here before the record changes, so the timing type stays
        // at its previous value.
        getCastorObject().setTimingConstraintsType(PerformanceParametersTTimingConstraintsTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.PerformanceParameters.timingConstraintsType", newValue);
    }

    /** @return TimingConstraintsType, null when not set */
    public String getTimingConstraintsType()
    {
        PerformanceParametersTTimingConstraintsTypeType value = getCastorObject().getTimingConstraintsType();
        return (value == null) ? null : value.toString();
    }

    public static String[] getKnownTimingConstraintsTypeList()
    {
        // Hands out the shared array of the four timing-constraint kinds.
        return knownTimingConstraintsTypeList;
    }

    @Override
    public PerformanceParameters deepCopy() throws CopyException
    {
        return (PerformanceParameters) super.deepCopy();
    }

    @Override
    protected PerformanceParameters invokeCreateUnitialized()
    {
        // Builds the blank copy target without initAsNew, so it starts with no sensitivity measure
        // or timing type; initAttribsAndPartsFrom then copies them only when the original has
        // them.
        return new PerformanceParameters(new PerformanceParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        PerformanceParametersData orig = (PerformanceParametersData) original;
        // Every attribute is copied only when the original has it set, using gettrue, has and list
        // accessors, so copying creates no default values on the original.
        if (orig.gettrueName() != null)
            setName(orig.gettrueName());
        // Value children go through copier.cpAttr, and the result is adopted by this copy through
        // the setter.
        if (orig.gettrueRepresentativeFrequency() != null)
            setRepresentativeFrequency((Frequency) copier.cpAttr(orig.gettrueRepresentativeFrequency()));
        if (orig.gettrueDesiredAngularResolution() != null)
            setDesiredAngularResolution((UserAngle) copier.cpAttr(orig.gettrueDesiredAngularResolution()));
        if (orig.gettrueAcceptableAngularResolution() != null)
            setAcceptableAngularResolution((UserAngle) copier.cpAttr(orig.gettrueAcceptableAngularResolution()));
        if (orig.gettrueDesiredLargestScale() != null)
            setDesiredLargestScale((Angle) copier.cpAttr(orig.gettrueDesiredLargestScale()));
        if (orig.gettrueDesiredSensitivity() != null)
            setDesiredSensitivity((UserSensitivity) copier.cpAttr(orig.gettrueDesiredSensitivity()));
        if (orig.gettrueDesiredACASensitivity() != null)
            setDesiredACASensitivity((UserSensitivity) copier.cpAttr(orig.gettrueDesiredACASensitivity()));
        if (orig.gettrueDesiredTPSensitivity() != null)
            setDesiredTPSensitivity((UserSensitivity) copier.cpAttr(orig.gettrueDesiredTPSensitivity()));
        if (orig.gettrueDesiredSDSensitivity() != null)
            setDesiredSDSensitivity((UserSensitivity) copier.cpAttr(orig.gettrueDesiredSDSensitivity()));
        if (orig.gettrueDesiredSensitivityReferenceFrequencyWidth() != null)
            setDesiredSensitivityReferenceFrequencyWidth((UserFrequency) copier.cpAttr(orig.gettrueDesiredSensitivityReferenceFrequencyWidth()));
        // Copied only when set, so an original whose dynamic range was never set gives a copy
        // whose dynamic range is also unset rather than holding the record default.
        if (orig.hasDesiredDynamicRange())
            setDesiredDynamicRange(orig.getDesiredDynamicRange());
        if (orig.gettrueDesiredTime() != null)
            setDesiredTime((Time) copier.cpAttr(orig.gettrueDesiredTime()));
        if (orig.hasUseACA())
            setUseACA(orig.getUseACA());
        if (orig.hasUseTP())
            setUseTP(orig.getUseTP());
        if (orig.hasIsTimeConstrained())
            setIsTimeConstrained(orig.getIsTimeConstrained());
        if (orig.hasIsSimultaneous12and7())
            setIsSimultaneous12and7(orig.getIsSimultaneous12and7());
        if (orig.hasNeedsMoreTime())
            setNeedsMoreTime(orig.getNeedsMoreTime());
        // Appending each copied item keeps the original's list order in the copy.
        for (VisitConstraint bo : orig.getVisitConstraint())
            addVisitConstraint((VisitConstraint) copier.cpAttr(bo));
        for (TemporalParameters bo : orig.getTemporalParameters())
            addTemporalParameters((TemporalParameters) copier.cpAttr(bo));
        for (MonitoringConstraint bo : orig.getMonitoringConstraint())
            addMonitoringConstraint((MonitoringConstraint) copier.cpAttr(bo));
        // The enumerated options are copied last, as strings, through the same validating setters.
        if (orig.getResolutionOption() != null)
            setResolutionOption(orig.getResolutionOption());
        if (orig.getDesiredSensitivityFrequencyMeasure() != null)
            setDesiredSensitivityFrequencyMeasure(orig.getDesiredSensitivityFrequencyMeasure());
        if (orig.getTimingConstraintsType() != null)
            setTimingConstraintsType(orig.getTimingConstraintsType());
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Uses the gettrue accessors so wrapping adds no default children to an object that lacks
        // them.
        if (gettrueRepresentativeFrequency() != null)
            gettrueRepresentativeFrequency().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredAngularResolution() != null)
            gettrueDesiredAngularResolution().wrapObjects(referencedObjects, referrers);
        if (gettrueAcceptableAngularResolution() != null)
            gettrueAcceptableAngularResolution().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredLargestScale() != null)
            gettrueDesiredLargestScale().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredSensitivity() != null)
            gettrueDesiredSensitivity().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredACASensitivity() != null)
            gettrueDesiredACASensitivity().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredTPSensitivity() != null)
            gettrueDesiredTPSensitivity().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredSDSensitivity() != null)
            gettrueDesiredSDSensitivity().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredSensitivityReferenceFrequencyWidth() != null)
            gettrueDesiredSensitivityReferenceFrequencyWidth().wrapObjects(referencedObjects, referrers);
        if (gettrueDesiredTime() != null)
            gettrueDesiredTime().wrapObjects(referencedObjects, referrers);
        // The list accessors build the wrapper lists from the record if that has not happened yet,
        // then each child is wrapped in turn.
        for (VisitConstraint bo : listVisitConstraint())
            bo.wrapObjects(referencedObjects, referrers);
        for (TemporalParameters bo : listTemporalParameters())
            bo.wrapObjects(referencedObjects, referrers);
        for (MonitoringConstraint bo : listMonitoringConstraint())
            bo.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // UmlAttribution adds the ten value-type children, each only if set through gettrue;
            // UmlComposition adds the items of the three lists; with no kinds given, only the
            // superclass's list is returned.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRepresentativeFrequency());
                addToCollection(r, gettrueDesiredAngularResolution());
                addToCollection(r, gettrueAcceptableAngularResolution());
                addToCollection(r, gettrueDesiredLargestScale());
                addToCollection(r, gettrueDesiredSensitivity());
                addToCollection(r, gettrueDesiredACASensitivity());
                addToCollection(r, gettrueDesiredTPSensitivity());
                addToCollection(r, gettrueDesiredSDSensitivity());
                addToCollection(r, gettrueDesiredSensitivityReferenceFrequencyWidth());
                addToCollection(r, gettrueDesiredTime());
            }
            if (by == Referring.By.UmlComposition) {
                // Passes whole arrays of the current list items, so an empty list contributes
                // nothing.
                addToCollection(r, getVisitConstraint());
                addToCollection(r, getTemporalParameters());
                addToCollection(r, getMonitoringConstraint());
            }
        }
        return r;
    }
}
