/*
 * Wraps the SchedBlock binding, a document with its own entity id that owns its parts. Single
 * parts are wrapped lazily from storage and cached. Part lists are built once from storage and
 * then kept in step by the add and remove methods. Every wrapped part is passed to adopt with this
 * block, and schedBlockOf climbs getParent to find a part's block. Targets, groups and constraints
 * refer to parts by entity id plus part id; partRef builds those references and claim re-points
 * them at this block when the referring part is added. Copying goes through
 * initAttribsAndPartsFrom and initEntityReferencesFrom. After reading XML, wrapObjects registers
 * the block and queues proxies that later fill in its project and unit set.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.commonentity.EntityT;
import alma.entity.xmlbinding.obsproject.ObsProjectRefT;
import alma.entity.xmlbinding.obsproject.types.ObsUnitTStatusType;
import alma.entity.xmlbinding.sbstatus.SBStatusRefT;
import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.entity.xmlbinding.schedblock.OpticalCameraSpecT;
import alma.entity.xmlbinding.schedblock.OrderedTargetT;
import alma.entity.xmlbinding.schedblock.SchedBlockRefT;
import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.entity.xmlbinding.schedblock.TargetT;
import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.entity.xmlbinding.schedblock.types.SchedBlockModeTypeType;
import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnit;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.Preconditions;
import alma.obsprep.bo.obsproject.UnitDependencies;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.AmplitudeCalParameters;
import alma.obsprep.bo.schedblock.AtmosphericCalParameters;
import alma.obsprep.bo.schedblock.BandpassCalParameters;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DelayCalParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FocusCalParameters;
import alma.obsprep.bo.schedblock.HolographyParameters;
import alma.obsprep.bo.schedblock.ObsProcedure;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OpticalCameraSpec;
import alma.obsprep.bo.schedblock.OpticalPointingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.PolarizationCalParameters;
import alma.obsprep.bo.schedblock.RadiometricPointingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SidebandRatioCalParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.scheduling.sbstatus.SBStatus;
import alma.valuetypes.KeywordValue;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A scheduling block: a document of its own (known by its entity id) that holds the field sources,
 * instrument specs, observing parameters and targets, the observing groups that order the targets,
 * and what the scheduler needs to run it. Targets, groups and constraints refer to the parts by
 * their part ids.
 */
public abstract class SchedBlockData extends ObsUnit implements IBusinessObject
{
    /**
     * String forms of the binding's mode types, the same strings getModeType returns and
     * setModeType accepts.
     */
    public final static String MODETYPE_EXPERT = SchedBlockModeTypeType.EXPERT.toString();
    public final static String MODETYPE_OBSERVATORY = SchedBlockModeTypeType.OBSERVATORY.toString();
    /**
     * Prefix for property names in change events, e.g. the prefix + "target".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.SchedBlock.";

    /**
     * Cached wrappers of the single parts, null until a gettrue call finds stored content or a
     * setter runs; each setter orphans the part it replaces.
     */
    private ObsUnitControl obsUnitControl;
    private UnitDependencies unitDependencies;
    private Preconditions preconditions;
    private SchedBlockControl schedBlockControl;
    private SchedulingConstraints schedulingConstraints;
    private ObsProcedure obsProcedure;
    private TimeAllocationBreakdown timeAllocationBreakdown;
    /**
     * Lists that mirror the storage sequences in the same order. Each is null until its accessor
     * first builds it from storage. After that only the add and remove methods keep list and
     * storage together, so storage edited directly would not show in the list.
     */
    private List<TemporalConstraints> temporalConstraints;
    private List<KeywordValue> expertParameter;
    private List<FieldSource> fieldSource;
    private List<SpectralSpec> spectralSpec;
    private List<OpticalCameraSpec> opticalCameraSpec;
    private List<ObservingParameters> observingParameters;
    private List<Target> target;
    private List<ObservingGroup> observingGroup;
    /**
     * Links to other documents, filled by the setters, by copying, or by the proxies wrapObjects
     * queues. After reading XML they are null until those proxies resolve.
     */
    private ObsProject obsProject;
    private ObsUnitSet obsUnitSet;

    protected SchedBlockData(alma.entity.xmlbinding.schedblock.SchedBlock castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew; the new document gets an entity id of its own. */
    static private SchedBlock createUnitializedSchedBlock()
    {
        alma.entity.xmlbinding.schedblock.SchedBlock t = new alma.entity.xmlbinding.schedblock.SchedBlock();
        // Both new blocks and copies come through here, so a copy never shares the original's
        // entity id.
        EntityT entity = EntityIdFactoryImpl.newEntity(new EntityT());
        entity.setEntityTypeName("SchedBlock");
        t.setSchedBlockEntity(entity);
        return new SchedBlock(t);
    }

    static public SchedBlock createSchedBlock()
    {
        // Only this path runs initAsNew; copies skip it.
        SchedBlock ret = createUnitializedSchedBlock();
        ((SchedBlockData) ret).initAsNew();
        return ret;
    }

    @Override
    public alma.entity.xmlbinding.schedblock.SchedBlock getCastorObject()
    {
        return (alma.entity.xmlbinding.schedblock.SchedBlock) storageObject;
    }

    @Override
    protected void initAsNew()
    {
        // Inherited setup first; a status already in storage is kept, and only a missing one gets
        // STATUS_NEWPHASE2.
        super.initAsNew();
        if (getCastorObject().getStatus() == null)
            setStatus(STATUS_NEWPHASE2);
    }

    public String getEntityID()
    {
        // Read from storage on every call.
        return getCastorObject().getSchedBlockEntity().getEntityId();
    }

    public SchedBlockRefT getReference()
    {
        // A new reference object on every call, so partRef can set a part id on it without
        // touching any other reference.
        return EntityIdFactoryImpl.reference(getCastorObject().getSchedBlockEntity(), new SchedBlockRefT());
    }

    // ---- the scheduling block that holds a part, and references to its parts

    /** @return the scheduling block that bo is (a part of a part) of, or null */
    static SchedBlock schedBlockOf(BusinessObject bo)
    {
        // Returns bo itself when it is a SchedBlock. For a part nested several levels deep it
        // climbs until it meets the block, and it returns null when the chain ends without one,
        // e.g. for a part not yet added anywhere.
        while (bo != null && !(bo instanceof SchedBlock))
            bo = bo.getParent();
        return (SchedBlock) bo;
    }

    /** @return a reference to the part partId of the scheduling block that holds from */
    static SchedBlockRefT partRef(BusinessObject from, String partId)
    {
        SchedBlock sb = schedBlockOf(from);
        // Example: for a field source inside a block with entity id E and partId P, the result
        // carries E and P. For a detached part the entity id is left blank and the part id set;
        // claim puts the block's id in when the referring part is added.
        SchedBlockRefT ref = (sb == null) ? new SchedBlockRefT() : sb.getReference();
        if (sb == null)
            ref.setEntityId("");
        ref.setPartId(partId);
        return ref;
    }

    /** Points the part references made before a part came into this scheduling block at it. */
    private void claim(SchedBlockRefT... refs)
    {
        // Null entries are skipped because optional references may be absent, e.g. a target
        // without an instrument spec reference. Each reference is changed in place, so storage is
        // updated; the part id is kept.
        for (SchedBlockRefT ref : refs)
            if (ref != null)
                ref.setEntityId(getEntityID());
    }

    // ---- attributes

    public String getName()
    {
        String ret = getCastorObject().getName();
        // Never null: a missing name reads as an empty string.
        return (ret == null) ? "" : ret;
    }

    public void setName(String newValue)
    {
        getCastorObject().setName(newValue);
        firePropertyChangeEvent(this, PROP + "name", newValue);
    }

    public String getStatus()
    {
        // Null when no status is stored; otherwise the enum's string form, which setStatus accepts
        // back.
        ObsUnitTStatusType value = getCastorObject().getStatus();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no status */
    public void setStatus(String newValue)
    {
        getCastorObject().setStatus((newValue == null) ? null : ObsUnitTStatusType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "status", newValue);
    }

    public void setModeName(String newValue)
    {
        getCastorObject().setModeName(newValue);
        firePropertyChangeEvent(this, PROP + "modeName", newValue);
    }

    public String getModeType()
    {
        SchedBlockModeTypeType value = getCastorObject().getModeType();
        return (value == null) ? null : value.toString();
    }

    /** @throws IllegalArgumentException for a string that is no mode type */
    public void setModeType(String newValue)
    {
        getCastorObject().setModeType((newValue == null) ? null : SchedBlockModeTypeType.valueOf(newValue));
        firePropertyChangeEvent(this, PROP + "modeType", newValue);
    }

    public void setStandardMode(boolean newValue)
    {
        getCastorObject().setStandardMode(newValue);
        firePropertyChangeEvent(this, PROP + "standardMode", newValue);
    }

    // ---- single parts

    public ObsUnitControl gettrueObsUnitControl()
    {
        // The wrapper is adopted here just as a part passed to the setter would be, so parts read
        // from XML and parts set later sit under this block alike.
        if (obsUnitControl == null && getCastorObject().getObsUnitControl() != null)
        {
            obsUnitControl = new ObsUnitControl(getCastorObject().getObsUnitControl());
            adopt(this, obsUnitControl);
        }
        return obsUnitControl;
    }

    public ObsUnitControl getObsUnitControl()
    {
        // When nothing is stored this getter creates, stores and announces a default part;
        // gettrueObsUnitControl reads without that side effect.
        if (gettrueObsUnitControl() == null)
            setObsUnitControl(ObsUnitControl.createObsUnitControl());
        return obsUnitControl;
    }

    public void setObsUnitControl(ObsUnitControl newValue)
    {
        // The previous part is orphaned before the replacement goes in. A null newValue clears
        // storage and cache and adopts nothing new.
        orphan(obsUnitControl);
        getCastorObject().setObsUnitControl((newValue == null) ? null : newValue.getCastorObject());
        obsUnitControl = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "obsUnitControl", newValue);
    }

    public UnitDependencies gettrueUnitDependencies()
    {
        if (unitDependencies == null && getCastorObject().getUnitDependencies() != null)
        {
            unitDependencies = new UnitDependencies(getCastorObject().getUnitDependencies());
            adopt(this, unitDependencies);
        }
        return unitDependencies;
    }

    public UnitDependencies getUnitDependencies()
    {
        if (gettrueUnitDependencies() == null)
            setUnitDependencies(UnitDependencies.createUnitDependencies());
        return unitDependencies;
    }

    public void setUnitDependencies(UnitDependencies newValue)
    {
        orphan(unitDependencies);
        getCastorObject().setUnitDependencies((newValue == null) ? null : newValue.getCastorObject());
        unitDependencies = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "unitDependencies", newValue);
    }

    public Preconditions gettruePreconditions()
    {
        if (preconditions == null && getCastorObject().getPreconditions() != null)
        {
            preconditions = new Preconditions(getCastorObject().getPreconditions());
            adopt(this, preconditions);
        }
        return preconditions;
    }

    public Preconditions getPreconditions()
    {
        if (gettruePreconditions() == null)
            setPreconditions(Preconditions.createPreconditions());
        return preconditions;
    }

    public void setPreconditions(Preconditions newValue)
    {
        orphan(preconditions);
        getCastorObject().setPreconditions((newValue == null) ? null : newValue.getCastorObject());
        preconditions = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "preconditions", newValue);
    }

    public SchedBlockControl gettrueSchedBlockControl()
    {
        if (schedBlockControl == null && getCastorObject().getSchedBlockControl() != null)
        {
            schedBlockControl = new SchedBlockControl(getCastorObject().getSchedBlockControl());
            adopt(this, schedBlockControl);
        }
        return schedBlockControl;
    }

    public SchedBlockControl getSchedBlockControl()
    {
        if (gettrueSchedBlockControl() == null)
            setSchedBlockControl(SchedBlockControl.createSchedBlockControl());
        return schedBlockControl;
    }

    public void setSchedBlockControl(SchedBlockControl newValue)
    {
        orphan(schedBlockControl);
        getCastorObject().setSchedBlockControl((newValue == null) ? null : newValue.getCastorObject());
        schedBlockControl = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "schedBlockControl", newValue);
    }

    public SchedulingConstraints gettrueSchedulingConstraints()
    {
        if (schedulingConstraints == null && getCastorObject().getSchedulingConstraints() != null)
        {
            schedulingConstraints = new SchedulingConstraints(getCastorObject().getSchedulingConstraints());
            adopt(this, schedulingConstraints);
        }
        return schedulingConstraints;
    }

    public SchedulingConstraints getSchedulingConstraints()
    {
        if (gettrueSchedulingConstraints() == null)
            setSchedulingConstraints(SchedulingConstraints.createSchedulingConstraints());
        return schedulingConstraints;
    }

    public void setSchedulingConstraints(SchedulingConstraints newValue)
    {
        orphan(schedulingConstraints);
        getCastorObject().setSchedulingConstraints((newValue == null) ? null : newValue.getCastorObject());
        schedulingConstraints = newValue;
        // The constraints' representative-target reference may have been made by partRef while
        // they were detached; claim gives it this block's entity id before they are adopted.
        if (newValue != null)
            claim(newValue.getCastorObject().getRepresentativeTargetRef());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "schedulingConstraints", newValue);
    }

    public ObsProcedure gettrueObsProcedure()
    {
        if (obsProcedure == null && getCastorObject().getObsProcedure() != null)
        {
            obsProcedure = new ObsProcedure(getCastorObject().getObsProcedure());
            adopt(this, obsProcedure);
        }
        return obsProcedure;
    }

    public void setObsProcedure(ObsProcedure newValue)
    {
        orphan(obsProcedure);
        getCastorObject().setObsProcedure((newValue == null) ? null : newValue.getCastorObject());
        obsProcedure = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "obsProcedure", newValue);
    }

    public TimeAllocationBreakdown gettrueTimeAllocationBreakdown()
    {
        if (timeAllocationBreakdown == null && getCastorObject().getTimeAllocationBreakdown() != null)
        {
            timeAllocationBreakdown = new TimeAllocationBreakdown(getCastorObject().getTimeAllocationBreakdown());
            adopt(this, timeAllocationBreakdown);
        }
        return timeAllocationBreakdown;
    }

    public TimeAllocationBreakdown getTimeAllocationBreakdown()
    {
        if (gettrueTimeAllocationBreakdown() == null)
            setTimeAllocationBreakdown(TimeAllocationBreakdown.createTimeAllocationBreakdown());
        return timeAllocationBreakdown;
    }

    public void setTimeAllocationBreakdown(TimeAllocationBreakdown newValue)
    {
        orphan(timeAllocationBreakdown);
        getCastorObject().setTimeAllocationBreakdown((newValue == null) ? null : newValue.getCastorObject());
        timeAllocationBreakdown = newValue;
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "timeAllocationBreakdown", newValue);
    }

    // ---- lists of parts

    private List<TemporalConstraints> temporalConstraints()
    {
        // Built only on first call: each stored entry is wrapped and adopted, keeping storage
        // order.
        if (temporalConstraints == null)
        {
            temporalConstraints = new ArrayList<TemporalConstraints>();
            for (TemporalConstraintsT t : getCastorObject().getTemporalConstraints())
                temporalConstraints.add(adopted(new TemporalConstraints(t)));
        }
        return temporalConstraints;
    }

    public TemporalConstraints[] gettrueTemporalConstraints()
    {
        // A new array each call; changing it does not change the block.
        return temporalConstraints().toArray(new TemporalConstraints[0]);
    }

    public void addTemporalConstraints(TemporalConstraints newValue)
    {
        // List, storage, adoption and event in that order; the list and storage stay the same
        // length after each add.
        temporalConstraints().add(newValue);
        getCastorObject().addTemporalConstraints(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "temporalConstraints", newValue);
    }

    private List<KeywordValue> expertParameter()
    {
        if (expertParameter == null)
        {
            expertParameter = new ArrayList<KeywordValue>();
            for (KeywordValueT t : getCastorObject().getExpertParameter())
                expertParameter.add(adopted(new KeywordValue(t)));
        }
        return expertParameter;
    }

    public KeywordValue[] getExpertParameter()
    {
        return expertParameter().toArray(new KeywordValue[0]);
    }

    public KeywordValue[] gettrueExpertParameter()
    {
        // Lists have no default to create, so the gettrue form is the same as the plain getter.
        return getExpertParameter();
    }

    public KeywordValue getExpertParameter(int index)
    {
        return expertParameter().get(index);
    }

    public int getExpertParameterCount()
    {
        return expertParameter().size();
    }

    private List<FieldSource> fieldSource()
    {
        if (fieldSource == null)
        {
            fieldSource = new ArrayList<FieldSource>();
            for (FieldSourceT t : getCastorObject().getFieldSource())
                fieldSource.add(adopted(new FieldSource(t)));
        }
        return fieldSource;
    }

    public FieldSource[] getFieldSource()
    {
        return fieldSource().toArray(new FieldSource[0]);
    }

    public FieldSource[] gettrueFieldSource()
    {
        return getFieldSource();
    }

    public FieldSource getFieldSource(int index)
    {
        // Index checking is ArrayList's: a bad index throws IndexOutOfBoundsException.
        return fieldSource().get(index);
    }

    public int getFieldSourceCount()
    {
        return fieldSource().size();
    }

    public void addFieldSource(FieldSource newValue)
    {
        fieldSource().add(newValue);
        getCastorObject().addFieldSource(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "fieldSource", newValue);
    }

    public boolean removeFieldSource(FieldSource oldValue)
    {
        // Found with List.remove, i.e. by equals; an absent part returns false and changes
        // nothing, with no event.
        if (!fieldSource().remove(oldValue))
            return false;
        getCastorObject().removeFieldSource(oldValue.getCastorObject());
        orphan(oldValue);
        // Removal events carry null as their value.
        firePropertyChangeEvent(this, PROP + "fieldSource", null);
        return true;
    }

    private List<SpectralSpec> spectralSpec()
    {
        if (spectralSpec == null)
        {
            spectralSpec = new ArrayList<SpectralSpec>();
            for (SpectralSpecT t : getCastorObject().getSpectralSpec())
                spectralSpec.add(adopted(new SpectralSpec(t)));
        }
        return spectralSpec;
    }

    public SpectralSpec[] getSpectralSpec()
    {
        return spectralSpec().toArray(new SpectralSpec[0]);
    }

    public SpectralSpec[] gettrueSpectralSpec()
    {
        return getSpectralSpec();
    }

    public SpectralSpec getSpectralSpec(int index)
    {
        return spectralSpec().get(index);
    }

    public int getSpectralSpecCount()
    {
        return spectralSpec().size();
    }

    public void addSpectralSpec(SpectralSpec newValue)
    {
        spectralSpec().add(newValue);
        getCastorObject().addSpectralSpec(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "spectralSpec", newValue);
    }

    public boolean removeSpectralSpec(SpectralSpec oldValue)
    {
        if (!spectralSpec().remove(oldValue))
            return false;
        getCastorObject().removeSpectralSpec(oldValue.getCastorObject());
        orphan(oldValue);
        firePropertyChangeEvent(this, PROP + "spectralSpec", null);
        return true;
    }

    private List<OpticalCameraSpec> opticalCameraSpec()
    {
        if (opticalCameraSpec == null)
        {
            opticalCameraSpec = new ArrayList<OpticalCameraSpec>();
            for (OpticalCameraSpecT t : getCastorObject().getOpticalCameraSpec())
                opticalCameraSpec.add(adopted(new OpticalCameraSpec(t)));
        }
        return opticalCameraSpec;
    }

    public OpticalCameraSpec[] getOpticalCameraSpec()
    {
        return opticalCameraSpec().toArray(new OpticalCameraSpec[0]);
    }

    public OpticalCameraSpec[] gettrueOpticalCameraSpec()
    {
        return getOpticalCameraSpec();
    }

    public OpticalCameraSpec getOpticalCameraSpec(int index)
    {
        return opticalCameraSpec().get(index);
    }

    public int getOpticalCameraSpecCount()
    {
        return opticalCameraSpec().size();
    }

    public void addOpticalCameraSpec(OpticalCameraSpec newValue)
    {
        opticalCameraSpec().add(newValue);
        getCastorObject().addOpticalCameraSpec(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "opticalCameraSpec", newValue);
    }

    public boolean removeOpticalCameraSpec(OpticalCameraSpec oldValue)
    {
        if (!opticalCameraSpec().remove(oldValue))
            return false;
        getCastorObject().removeOpticalCameraSpec(oldValue.getCastorObject());
        orphan(oldValue);
        firePropertyChangeEvent(this, PROP + "opticalCameraSpec", null);
        return true;
    }

    private List<ObservingParameters> observingParameters()
    {
        if (observingParameters == null)
        {
            observingParameters = new ArrayList<ObservingParameters>();
            for (ObservingParametersT t : getCastorObject().getObservingParameters())
                observingParameters.add(adopted(ObservingParametersData.wrap(t)));
        }
        return observingParameters;
    }

    public ObservingParameters[] getObservingParameters()
    {
        return observingParameters().toArray(new ObservingParameters[0]);
    }

    public ObservingParameters[] gettrueObservingParameters()
    {
        return getObservingParameters();
    }

    public int getObservingParametersCount()
    {
        return observingParameters().size();
    }

    public void addObservingParameters(ObservingParameters newValue)
    {
        observingParameters().add(newValue);
        getCastorObject().addObservingParameters(newValue.getCastorObject());
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "observingParameters", newValue);
    }

    /** Removes the parameters, and the targets' references to them. */
    public boolean removeObservingParameters(ObservingParameters oldValue)
    {
        if (!observingParameters().remove(oldValue))
            return false;
        // Targets are cleaned before the parameters leave storage; this also builds the target
        // list if it did not exist yet.
        for (Target t : target())
            t.removeObservingParameters(oldValue);
        getCastorObject().removeObservingParameters(oldValue.getCastorObject());
        orphan(oldValue);
        firePropertyChangeEvent(this, PROP + "observingParameters", null);
        return true;
    }

    /** @return the observing parameters of one kind, in their order */
    @SuppressWarnings("unchecked")
    private <P extends ObservingParameters> P[] observingParameters(Class<P> kind)
    {
        // Keeps the list order. Example: entries Science, Phase, Science with kind
        // ScienceParameters give a two-element array holding the first and third.
        List<P> ret = new ArrayList<P>();
        for (ObservingParameters op : observingParameters())
            if (kind.isInstance(op))
                ret.add(kind.cast(op));
        // Array.newInstance makes an array of the exact runtime type, so the unchecked cast to P[]
        // holds.
        return ret.toArray((P[]) Array.newInstance(kind, ret.size()));
    }

    public ScienceParameters[] getObservingParametersScienceParameters()
    {
        return observingParameters(ScienceParameters.class);
    }

    public int getObservingParametersScienceParametersCount()
    {
        // Every count builds the filtered array, a pass over all parameters.
        return getObservingParametersScienceParameters().length;
    }

    public AmplitudeCalParameters[] getObservingParametersAmplitudeCalParameters()
    {
        return observingParameters(AmplitudeCalParameters.class);
    }

    public int getObservingParametersAmplitudeCalParametersCount()
    {
        return getObservingParametersAmplitudeCalParameters().length;
    }

    public AtmosphericCalParameters[] getObservingParametersAtmosphericCalParameters()
    {
        return observingParameters(AtmosphericCalParameters.class);
    }

    public int getObservingParametersAtmosphericCalParametersCount()
    {
        return getObservingParametersAtmosphericCalParameters().length;
    }

    public BandpassCalParameters[] getObservingParametersBandpassCalParameters()
    {
        return observingParameters(BandpassCalParameters.class);
    }

    public int getObservingParametersBandpassCalParametersCount()
    {
        return getObservingParametersBandpassCalParameters().length;
    }

    public CheckSourceCalParameters[] getObservingParametersCheckSourceCalParameters()
    {
        return observingParameters(CheckSourceCalParameters.class);
    }

    public int getObservingParametersCheckSourceCalParametersCount()
    {
        return getObservingParametersCheckSourceCalParameters().length;
    }

    public DelayCalParameters[] getObservingParametersDelayCalParameters()
    {
        return observingParameters(DelayCalParameters.class);
    }

    public int getObservingParametersDelayCalParametersCount()
    {
        return getObservingParametersDelayCalParameters().length;
    }

    public FocusCalParameters[] getObservingParametersFocusCalParameters()
    {
        return observingParameters(FocusCalParameters.class);
    }

    public int getObservingParametersFocusCalParametersCount()
    {
        return getObservingParametersFocusCalParameters().length;
    }

    public PhaseCalParameters[] getObservingParametersPhaseCalParameters()
    {
        return observingParameters(PhaseCalParameters.class);
    }

    public int getObservingParametersPhaseCalParametersCount()
    {
        return getObservingParametersPhaseCalParameters().length;
    }

    public PointingCalParameters[] getObservingParametersPointingCalParameters()
    {
        return observingParameters(PointingCalParameters.class);
    }

    public int getObservingParametersPointingCalParametersCount()
    {
        return getObservingParametersPointingCalParameters().length;
    }

    public PolarizationCalParameters[] getObservingParametersPolarizationCalParameters()
    {
        return observingParameters(PolarizationCalParameters.class);
    }

    public int getObservingParametersPolarizationCalParametersCount()
    {
        return getObservingParametersPolarizationCalParameters().length;
    }

    public SidebandRatioCalParameters[] getObservingParametersSidebandRatioCalParameters()
    {
        return observingParameters(SidebandRatioCalParameters.class);
    }

    public int getObservingParametersSidebandRatioCalParametersCount()
    {
        return getObservingParametersSidebandRatioCalParameters().length;
    }

    public HolographyParameters[] getObservingParametersHolographyParameters()
    {
        return observingParameters(HolographyParameters.class);
    }

    public int getObservingParametersHolographyParametersCount()
    {
        return getObservingParametersHolographyParameters().length;
    }

    public OpticalPointingParameters[] getObservingParametersOpticalPointingParameters()
    {
        return observingParameters(OpticalPointingParameters.class);
    }

    public int getObservingParametersOpticalPointingParametersCount()
    {
        return getObservingParametersOpticalPointingParameters().length;
    }

    public RadiometricPointingParameters[] getObservingParametersRadiometricPointingParameters()
    {
        return observingParameters(RadiometricPointingParameters.class);
    }

    public int getObservingParametersRadiometricPointingParametersCount()
    {
        return getObservingParametersRadiometricPointingParameters().length;
    }

    private List<Target> target()
    {
        if (target == null)
        {
            target = new ArrayList<Target>();
            for (TargetT t : getCastorObject().getTarget())
                target.add(adopted(new Target(t)));
        }
        return target;
    }

    public Target[] getTarget()
    {
        return target().toArray(new Target[0]);
    }

    public Target[] gettrueTarget()
    {
        return getTarget();
    }

    public Target getTarget(int index)
    {
        return target().get(index);
    }

    public int getTargetCount()
    {
        return target().size();
    }

    public void addTarget(Target newValue)
    {
        target().add(newValue);
        TargetT t = newValue.getCastorObject();
        // A target made while detached holds part references without this block's entity id; these
        // claim calls give them this block's id before the target enters storage.
        claim(t.getFieldSourceRef(), t.getAbstractInstrumentSpecRef());
        claim(t.getObservingParametersRef());
        getCastorObject().addTarget(t);
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "target", newValue);
    }

    public boolean removeTarget(Target oldValue)
    {
        if (!target().remove(oldValue))
            return false;
        getCastorObject().removeTarget(oldValue.getCastorObject());
        orphan(oldValue);
        firePropertyChangeEvent(this, PROP + "target", null);
        return true;
    }

    private List<ObservingGroup> observingGroup()
    {
        if (observingGroup == null)
        {
            observingGroup = new ArrayList<ObservingGroup>();
            for (ObservingGroupT t : getCastorObject().getObservingGroup())
                observingGroup.add(adopted(new ObservingGroup(t)));
        }
        return observingGroup;
    }

    public ObservingGroup[] getObservingGroup()
    {
        return observingGroup().toArray(new ObservingGroup[0]);
    }

    public ObservingGroup[] gettrueObservingGroup()
    {
        return getObservingGroup();
    }

    public ObservingGroup getObservingGroup(int index)
    {
        return observingGroup().get(index);
    }

    public int getObservingGroupCount()
    {
        return observingGroup().size();
    }

    public void addObservingGroup(ObservingGroup newValue)
    {
        observingGroup().add(newValue);
        ObservingGroupT t = newValue.getCastorObject();
        // Same as for targets: the main target reference and each ordered target's reference are
        // pointed at this block.
        claim(t.getMainTargetRef());
        for (OrderedTargetT ot : t.getOrderedTarget())
            claim(ot.getTargetRef());
        getCastorObject().addObservingGroup(t);
        adopt(this, newValue);
        firePropertyChangeEvent(this, PROP + "observingGroup", newValue);
    }

    public boolean removeObservingGroup(ObservingGroup oldValue)
    {
        if (!observingGroup().remove(oldValue))
            return false;
        getCastorObject().removeObservingGroup(oldValue.getCastorObject());
        orphan(oldValue);
        firePropertyChangeEvent(this, PROP + "observingGroup", null);
        return true;
    }

    /** Replaces the groups by the given ones, in their order (used to reorder them). */
    public void setObservingGroup(ObservingGroup[] newValues)
    {
        // Example: groups [A, B] and newValues [B, A] orphan A and B, clear storage, then re-add
        // and adopt B then A, so storage order becomes B, A.
        for (ObservingGroup g : observingGroup())
            orphan(g);
        observingGroup = new ArrayList<ObservingGroup>();
        getCastorObject().removeAllObservingGroup();
        for (ObservingGroup g : newValues)
        {
            observingGroup.add(g);
            getCastorObject().addObservingGroup(g.getCastorObject());
            adopt(this, g);
        }
        // The event value is the whole new array.
        firePropertyChangeEvent(this, PROP + "observingGroup", newValues);
    }

    /**
     * Adopts and returns the part so the list builders can adopt and add in one expression.
     */
    private <B extends BusinessObject> B adopted(B part)
    {
        adopt(this, part);
        return part;
    }

    // ---- references to other documents

    public void setObsProject(ObsProject newValue)
    {
        // Keeps both the object and a stored reference to it; null clears both.
        obsProject = newValue;
        getCastorObject().setObsProjectRef((newValue == null) ? null : newValue.getReference());
        firePropertyChangeEvent(this, PROP + "obsProject", newValue);
    }

    /** @return the observing unit set this block belongs to, as set or as its parent */
    public ObsUnitSet gettrueObsUnitSet()
    {
        // An explicitly set unit set wins; otherwise a parent that is an ObsUnitSet is returned on
        // each call without being cached.
        if (obsUnitSet == null && getParent() instanceof ObsUnitSet)
            return (ObsUnitSet) getParent();
        return obsUnitSet;
    }

    public ObsUnitSet getObsUnitSet()
    {
        return gettrueObsUnitSet();
    }

    public void setObsUnitSet(ObsUnitSet newValue)
    {
        obsUnitSet = newValue;
        getCastorObject().setObsUnitSetRef((newValue == null) ? null : newValue.getReference());
        firePropertyChangeEvent(this, PROP + "obsUnitSet", newValue);
    }

    public void setSBStatus(SBStatus newValue)
    {
        // Only the entity id is stored in the reference, and the SBStatus object itself is not
        // kept.
        SBStatusRefT ref = null;
        if (newValue != null)
        {
            ref = new SBStatusRefT();
            ref.setEntityId(newValue.getEntityID());
        }
        getCastorObject().setSBStatusRef(ref);
        firePropertyChangeEvent(this, PROP + "sBStatus", newValue);
    }

    // ---- copy and reading from XML

    @Override
    public SchedBlock deepCopy() throws CopyException
    {
        // Narrows the inherited copy to SchedBlock.
        return (SchedBlock) super.deepCopy();
    }

    @Override
    protected SchedBlock invokeCreateUnitialized() throws CopyException
    {
        // The copy starts with its own fresh entity id from createUnitializedSchedBlock.
        return createUnitializedSchedBlock();
    }

    /** The copy is a new document: its parts are copied, its entity id is its own. */
    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Plain attributes are written straight into storage, so no property events fire, and the
        // enums are copied without the string round trip setStatus and setModeType use.
        super.initAttribsAndPartsFrom(original, copier);
        SchedBlockData orig = (SchedBlockData) original;
        alma.entity.xmlbinding.schedblock.SchedBlock o = orig.getCastorObject();
        getCastorObject().setName(o.getName());
        getCastorObject().setNote(o.getNote());
        getCastorObject().setStatus(o.getStatus());
        getCastorObject().setModeName(o.getModeName());
        getCastorObject().setModeType(o.getModeType());
        // An unset standard-mode flag stays unset in the copy.
        if (o.hasStandardMode())
            getCastorObject().setStandardMode(o.getStandardMode());
        // Each single part is copied only when the original holds one; gettrue never creates a
        // default on the original.
        if (orig.gettrueObsUnitControl() != null)
            setObsUnitControl((ObsUnitControl) copier.cpAttr(orig.gettrueObsUnitControl()));
        if (orig.gettrueUnitDependencies() != null)
            setUnitDependencies((UnitDependencies) copier.cpAttr(orig.gettrueUnitDependencies()));
        if (orig.gettruePreconditions() != null)
            setPreconditions((Preconditions) copier.cpAttr(orig.gettruePreconditions()));
        if (orig.gettrueSchedBlockControl() != null)
            setSchedBlockControl((SchedBlockControl) copier.cpAttr(orig.gettrueSchedBlockControl()));
        if (orig.gettrueSchedulingConstraints() != null)
            setSchedulingConstraints((SchedulingConstraints) copier.cpAttr(orig.gettrueSchedulingConstraints()));
        if (orig.gettrueObsProcedure() != null)
            setObsProcedure((ObsProcedure) copier.cpAttr(orig.gettrueObsProcedure()));
        if (orig.gettrueTimeAllocationBreakdown() != null)
            setTimeAllocationBreakdown((TimeAllocationBreakdown) copier.cpAttr(orig.gettrueTimeAllocationBreakdown()));
        for (TemporalConstraints bo : orig.temporalConstraints())
            addTemporalConstraints((TemporalConstraints) copier.cpAttr(bo));
        // Expert parameters are appended to list and storage directly and each copy adopted,
        // without a property event.
        for (KeywordValue bo : orig.expertParameter())
        {
            KeywordValue copy = (KeywordValue) copier.cpAttr(bo);
            expertParameter().add(adopted(copy));
            getCastorObject().addExpertParameter(copy.getCastorObject());
        }
        for (FieldSource bo : orig.fieldSource())
            addFieldSource((FieldSource) copier.cpAttr(bo));
        for (SpectralSpec bo : orig.spectralSpec())
            addSpectralSpec((SpectralSpec) copier.cpAttr(bo));
        for (OpticalCameraSpec bo : orig.opticalCameraSpec())
            addOpticalCameraSpec((OpticalCameraSpec) copier.cpAttr(bo));
        // Parameters, field sources and specs are copied before targets, and targets before
        // groups. addTarget and addObservingGroup then claim the copies' references, so whatever
        // entity id they carried is replaced by the copy's own. Example: with original id E and
        // copy id F, a copied target's field-source reference keeps its part id and now carries F.
        for (ObservingParameters bo : orig.observingParameters())
            addObservingParameters((ObservingParameters) copier.cpAttr(bo));
        for (Target bo : orig.target())
            addTarget((Target) copier.cpAttr(bo));
        for (ObservingGroup bo : orig.observingGroup())
            addObservingGroup((ObservingGroup) copier.cpAttr(bo));
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initEntityReferencesFrom(original, copier);
        SchedBlockData orig = (SchedBlockData) original;
        // The fields are read directly, so only links that were set or resolved are copied;
        // nothing is read from the stored references.
        if (orig.obsProject != null)
            setObsProject((ObsProject) copier.cpRef(orig.obsProject));
        if (orig.obsUnitSet != null)
            setObsUnitSet((ObsUnitSet) copier.cpRef(orig.obsUnitSet));
    }

    /**
     * Registers this block under its entity id, wraps all parts, and asks for the project and the
     * observing unit set this block refers to.
     */
    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
        List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
        // Registered under its entity id with a null part id, the key for the block as a whole.
        referencedObjects.put(ReferenceablesMap.key(getEntityID(), null), this);
        List<BusinessObject> parts = new ArrayList<BusinessObject>();
        // Single parts may be null and are skipped below; the list accessors build any lists not
        // yet built, so every stored part gets wrapped.
        parts.add(gettrueObsUnitControl());
        parts.add(gettrueUnitDependencies());
        parts.add(gettruePreconditions());
        parts.add(gettrueSchedBlockControl());
        parts.add(gettrueSchedulingConstraints());
        parts.add(gettrueObsProcedure());
        parts.add(gettrueTimeAllocationBreakdown());
        parts.addAll(temporalConstraints());
        parts.addAll(expertParameter());
        parts.addAll(fieldSource());
        parts.addAll(spectralSpec());
        parts.addAll(opticalCameraSpec());
        parts.addAll(observingParameters());
        parts.addAll(target());
        parts.addAll(observingGroup());
        for (BusinessObject part : parts)
            if (part != null)
                part.wrapObjects(referencedObjects, referrers);
        // The proxy stores the resolved project straight into the field, bypassing setObsProject:
        // no event fires and the stored reference is left as read.
        ObsProjectRefT p = getCastorObject().getObsProjectRef();
        if (p != null)
            referrers.add(new ReferenceableProxy<ObsProject>(ReferenceablesMap.key(p.getEntityId(), p.getPartId())) {
                @Override
                protected void resolved(ObsProject bo)
                {
                    obsProject = bo;
                }
            });
        ObsProjectRefT u = getCastorObject().getObsUnitSetRef();
        // Same as for the project: on resolution only the field is set.
        if (u != null)
            referrers.add(new ReferenceableProxy<ObsUnitSet>(ReferenceablesMap.key(u.getEntityId(), u.getPartId())) {
                @Override
                protected void resolved(ObsUnitSet bo)
                {
                    obsUnitSet = bo;
                }
            });
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        // UmlComposition lists all owned parts, read through gettrue so no defaults are created;
        // UmlAssociation lists the linked project and unit set.
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            if (by == Referring.By.UmlComposition) {
                addToCollection(r, gettrueObsUnitControl());
                addToCollection(r, gettrueUnitDependencies());
                addToCollection(r, gettruePreconditions());
                addToCollection(r, gettrueSchedBlockControl());
                addToCollection(r, gettrueSchedulingConstraints());
                addToCollection(r, gettrueObsProcedure());
                addToCollection(r, gettrueTimeAllocationBreakdown());
                addToCollection(r, gettrueTemporalConstraints());
                addToCollection(r, gettrueExpertParameter());
                addToCollection(r, gettrueFieldSource());
                addToCollection(r, gettrueSpectralSpec());
                addToCollection(r, gettrueOpticalCameraSpec());
                addToCollection(r, gettrueObservingParameters());
                addToCollection(r, gettrueTarget());
                addToCollection(r, gettrueObservingGroup());
            } else if (by == Referring.By.UmlAssociation) {
                // These fields stay null until set, copied or resolved by the wrapObjects proxies.
                addToCollection(r, obsProject);
                addToCollection(r, obsUnitSet);
            }
        }
        return r;
    }
}
