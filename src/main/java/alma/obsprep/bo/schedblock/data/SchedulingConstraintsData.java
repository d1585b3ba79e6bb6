/*
 * Wraps a generated XML-binding object that holds a scheduling block's constraints and exposes its
 * fields as business-object properties. Each setter writes the binding object first, then updates
 * a cached wrapper where there is one, then fires a property-change event named with PROP plus the
 * property name. Angle and Frequency wrappers are built lazily from the binding object: the
 * gettrue getters return null when nothing is stored, while the plain getters create and store a
 * default. The representative target is stored only as a part reference and is resolved against
 * the enclosing scheduling block on first read. Deep copy makes an uninitialized instance, then
 * fills it in two passes: attributes and plain binding fields first, then the target reference.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedulingConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.List;

/**
 * What the scheduler needs to know: representative target, frequency and band, angular resolution limits, configurations.
 */
public abstract class SchedulingConstraintsData extends BusinessObject implements IBusinessObject
{
    /**
     * Event names are this prefix followed by the property name, for example PROP +
     * "minAcceptableAngResolution".
     */
    private static final String PROP = "alma.obsprep.bo.schedblock.SchedulingConstraints.";
    /**
     * Cached wrappers around parts of the binding object. Null means not yet wrapped or not
     * stored. Only the matching setter refreshes them, so direct writes to the binding object are
     * not seen once a wrapper is cached.
     */
    private Frequency representativeFrequency;
    private Target representativeTarget;
    private Angle minAcceptableAngResolution;
    private Angle maxAcceptableAngResolution;
    private Angle scienceGoalDesiredResolution;
    private Angle scienceGoalLargestAngularScale;

    /**
     * getCastorObject casts storageObject to SchedulingConstraintsT, so instances are expected to
     * be built from that binding type.
     */
    protected SchedulingConstraintsData(SchedulingConstraintsT castorObject)
    {
        super(castorObject);
    }

    /** Skips initAsNew: the copier fills the new object from the original. */
    static private SchedulingConstraints createUnitializedSchedulingConstraints()
    {
        // The binding object starts empty. Every optional element is absent until a setter or the
        // copier fills it.
        SchedulingConstraintsT t = new SchedulingConstraintsT();
        return new SchedulingConstraints(t);
    }

    static public SchedulingConstraints createSchedulingConstraints()
    {
        SchedulingConstraints ret = createUnitializedSchedulingConstraints();
        ((SchedulingConstraintsData) ret).initAsNew();
        return ret;
    }

    @Override
    public SchedulingConstraintsT getCastorObject()
    {
        return (SchedulingConstraintsT) storageObject;
    }

    /** @return RepresentativeFrequency as stored (may be null) */
    public Frequency gettrueRepresentativeFrequency()
    {
        // Wraps the stored element once and reuses that wrapper on later calls. It returns null
        // and stores nothing when the element is absent.
        if (representativeFrequency == null && getCastorObject().getRepresentativeFrequency() != null)
            representativeFrequency = new Frequency(getCastorObject().getRepresentativeFrequency());
        return representativeFrequency;
    }

    /** @return RepresentativeFrequency, a new default one when none is stored */
    public Frequency getRepresentativeFrequency()
    {
        // Reading has a side effect: when no frequency is stored, a default is written into the
        // binding object and an event fires. Code that must not change the object (copy,
        // referencedBOs) calls gettrueRepresentativeFrequency instead.
        if (gettrueRepresentativeFrequency() == null)
            setRepresentativeFrequency(Frequency.createFrequency());
        return representativeFrequency;
    }

    public void setRepresentativeFrequency(Frequency newValue)
    {
        // Passing null removes the element from the binding object and clears the cached wrapper.
        getCastorObject().setRepresentativeFrequency((newValue == null) ? null : newValue.getCastorObject());
        representativeFrequency = newValue;
        firePropertyChangeEvent(this, PROP + "representativeFrequency", newValue);
    }

    public String getRepresentativeReceiverBand()
    {
        String ret = getCastorObject().getRepresentativeReceiverBand();
        // A missing band reads as "". The setter stores null as given, so after
        // setRepresentativeReceiverBand(null) this getter returns "".
        return (ret == null) ? "" : ret;
    }

    public void setRepresentativeReceiverBand(String newValue)
    {
        getCastorObject().setRepresentativeReceiverBand(newValue);
        firePropertyChangeEvent(this, PROP + "representativeReceiverBand", newValue);
    }

    /** @return the referenced Target, looked up in the scheduling block when read from XML (may be null) */
    public Target getRepresentativeTarget()
    {
        // Resolves only when nothing is cached and a reference is stored. If no enclosing
        // scheduling block is found, or the id matches no target, the result stays null and the
        // lookup is tried again on the next call.
        if (representativeTarget == null && getCastorObject().getRepresentativeTargetRef() != null)
        {
            SchedBlock sb = SchedBlockData.schedBlockOf(this);
            if (sb != null)
                representativeTarget = sb.findTargetById(getCastorObject().getRepresentativeTargetRef().getPartId());
        }
        return representativeTarget;
    }

    public void setRepresentativeTarget(Target newValue)
    {
        // The binding object keeps only a part reference built from the target's entity part id.
        // The cache keeps the Target itself, so later reads skip the lookup.
        getCastorObject().setRepresentativeTargetRef((newValue == null) ? null : SchedBlockData.partRef(this, newValue.getEntityPartId()));
        representativeTarget = newValue;
        firePropertyChangeEvent(this, PROP + "representativeTarget", newValue);
    }

    /** @return MinAcceptableAngResolution as stored (may be null) */
    public Angle gettrueMinAcceptableAngResolution()
    {
        // Same lazy wrapping as the frequency: built once from the stored element, and null when
        // absent.
        if (minAcceptableAngResolution == null && getCastorObject().getMinAcceptableAngResolution() != null)
            minAcceptableAngResolution = new Angle(getCastorObject().getMinAcceptableAngResolution());
        return minAcceptableAngResolution;
    }

    /** @return MinAcceptableAngResolution, a new default one when none is stored */
    public Angle getMinAcceptableAngResolution()
    {
        // As with the frequency, a read with nothing stored writes a default Angle and fires an
        // event.
        if (gettrueMinAcceptableAngResolution() == null)
            setMinAcceptableAngResolution(Angle.createAngle());
        return minAcceptableAngResolution;
    }

    public void setMinAcceptableAngResolution(Angle newValue)
    {
        getCastorObject().setMinAcceptableAngResolution((newValue == null) ? null : newValue.getCastorObject());
        minAcceptableAngResolution = newValue;
        firePropertyChangeEvent(this, PROP + "minAcceptableAngResolution", newValue);
    }

    /** @return MaxAcceptableAngResolution as stored (may be null) */
    public Angle gettrueMaxAcceptableAngResolution()
    {
        // Lazily wraps the stored element. Returns null without creating anything when it is
        // absent.
        if (maxAcceptableAngResolution == null && getCastorObject().getMaxAcceptableAngResolution() != null)
            maxAcceptableAngResolution = new Angle(getCastorObject().getMaxAcceptableAngResolution());
        return maxAcceptableAngResolution;
    }

    /** @return MaxAcceptableAngResolution, a new default one when none is stored */
    public Angle getMaxAcceptableAngResolution()
    {
        if (gettrueMaxAcceptableAngResolution() == null)
            setMaxAcceptableAngResolution(Angle.createAngle());
        return maxAcceptableAngResolution;
    }

    public void setMaxAcceptableAngResolution(Angle newValue)
    {
        getCastorObject().setMaxAcceptableAngResolution((newValue == null) ? null : newValue.getCastorObject());
        maxAcceptableAngResolution = newValue;
        firePropertyChangeEvent(this, PROP + "maxAcceptableAngResolution", newValue);
    }

    /** @return ScienceGoalDesiredResolution as stored (may be null) */
    public Angle gettrueScienceGoalDesiredResolution()
    {
        // Lazily wraps the stored element. Returns null without creating anything when it is
        // absent.
        if (scienceGoalDesiredResolution == null && getCastorObject().getScienceGoalDesiredResolution() != null)
            scienceGoalDesiredResolution = new Angle(getCastorObject().getScienceGoalDesiredResolution());
        return scienceGoalDesiredResolution;
    }

    /** @return ScienceGoalDesiredResolution, a new default one when none is stored */
    public Angle getScienceGoalDesiredResolution()
    {
        if (gettrueScienceGoalDesiredResolution() == null)
            setScienceGoalDesiredResolution(Angle.createAngle());
        return scienceGoalDesiredResolution;
    }

    public void setScienceGoalDesiredResolution(Angle newValue)
    {
        getCastorObject().setScienceGoalDesiredResolution((newValue == null) ? null : newValue.getCastorObject());
        scienceGoalDesiredResolution = newValue;
        firePropertyChangeEvent(this, PROP + "scienceGoalDesiredResolution", newValue);
    }

    /** @return ScienceGoalLargestAngularScale as stored (may be null) */
    public Angle gettrueScienceGoalLargestAngularScale()
    {
        // Lazily wraps the stored element. Returns null without creating anything when it is
        // absent.
        if (scienceGoalLargestAngularScale == null && getCastorObject().getScienceGoalLargestAngularScale() != null)
            scienceGoalLargestAngularScale = new Angle(getCastorObject().getScienceGoalLargestAngularScale());
        return scienceGoalLargestAngularScale;
    }

    /** @return ScienceGoalLargestAngularScale, a new default one when none is stored */
    public Angle getScienceGoalLargestAngularScale()
    {
        if (gettrueScienceGoalLargestAngularScale() == null)
            setScienceGoalLargestAngularScale(Angle.createAngle());
        return scienceGoalLargestAngularScale;
    }

    public void setScienceGoalLargestAngularScale(Angle newValue)
    {
        getCastorObject().setScienceGoalLargestAngularScale((newValue == null) ? null : newValue.getCastorObject());
        scienceGoalLargestAngularScale = newValue;
        firePropertyChangeEvent(this, PROP + "scienceGoalLargestAngularScale", newValue);
    }

    public String[] getNominalConfiguration()
    {
        // Returns the binding object's array as it gives it. No wrapper is cached for
        // configurations.
        return getCastorObject().getNominalConfiguration();
    }

    public void addNominalConfiguration(String newValue)
    {
        // The event carries only the added entry, not the whole list.
        getCastorObject().addNominalConfiguration(newValue);
        firePropertyChangeEvent(this, PROP + "nominalConfiguration", newValue);
    }

    public void setIsSimultaneous(boolean newValue)
    {
        getCastorObject().setIsSimultaneous(newValue);
        // The boolean is boxed for the event call.
        firePropertyChangeEvent(this, PROP + "isSimultaneous", newValue);
    }

    public void addSimultaneousSbUid(String newValue)
    {
        getCastorObject().addSimultaneousSbUid(newValue);
        firePropertyChangeEvent(this, PROP + "simultaneousSbUid", newValue);
    }

    @Override
    public SchedulingConstraints deepCopy() throws CopyException
    {
        return (SchedulingConstraints) super.deepCopy();
    }

    @Override
    protected SchedulingConstraints invokeCreateUnitialized() throws CopyException
    {
        return createUnitializedSchedulingConstraints();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Base-class state is copied before this class's fields.
        super.initAttribsAndPartsFrom(original, copier);
        SchedulingConstraintsData orig = (SchedulingConstraintsData) original;
        // Uses the gettrue getters so copying never writes defaults into the original. The copy of
        // each wrapper comes from copier.cpAttr and is stored through the setter, which also fires
        // events on the copy.
        if (orig.gettrueRepresentativeFrequency() != null)
            setRepresentativeFrequency((Frequency) copier.cpAttr(orig.gettrueRepresentativeFrequency()));
        // Copied straight from binding object to binding object, so a missing band stays null here
        // rather than becoming "". No event fires.
        getCastorObject().setRepresentativeReceiverBand(orig.getCastorObject().getRepresentativeReceiverBand());
        if (orig.gettrueMinAcceptableAngResolution() != null)
            setMinAcceptableAngResolution((Angle) copier.cpAttr(orig.gettrueMinAcceptableAngResolution()));
        if (orig.gettrueMaxAcceptableAngResolution() != null)
            setMaxAcceptableAngResolution((Angle) copier.cpAttr(orig.gettrueMaxAcceptableAngResolution()));
        if (orig.gettrueScienceGoalDesiredResolution() != null)
            setScienceGoalDesiredResolution((Angle) copier.cpAttr(orig.gettrueScienceGoalDesiredResolution()));
        if (orig.gettrueScienceGoalLargestAngularScale() != null)
            setScienceGoalLargestAngularScale((Angle) copier.cpAttr(orig.gettrueScienceGoalLargestAngularScale()));
        // Set directly on the binding object without events.
        getCastorObject().setNominalConfiguration(orig.getCastorObject().getNominalConfiguration());
        // Copies the flag only when it was set, so an unset flag on the original stays unset on
        // the copy instead of becoming false.
        if (orig.getCastorObject().hasIsSimultaneous())
            getCastorObject().setIsSimultaneous(orig.getCastorObject().getIsSimultaneous());
        // Copied from binding object to binding object without firing events.
        getCastorObject().setSimultaneousSbUid(orig.getCastorObject().getSimultaneousSbUid());
    }

    @Override
    protected void initEntityReferencesFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        // Runs as a separate pass from attribute copying. The target is handed to copier.cpRef
        // rather than copied as an attribute.
        super.initEntityReferencesFrom(original, copier);
        SchedulingConstraintsData orig = (SchedulingConstraintsData) original;
        // getRepresentativeTarget may first resolve and cache the target on the original through
        // its scheduling block.
        if (orig.getRepresentativeTarget() != null)
            setRepresentativeTarget((Target) copier.cpRef(orig.getRepresentativeTarget()));
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        // Starts from the base class's list and appends to it for each requested kind of
        // reference.
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
            // Attribute wrappers are read through the gettrue getters, so listing references never
            // creates default values. Absent ones are passed to addToCollection as null.
            if (by == Referring.By.UmlAttribution) {
                addToCollection(r, gettrueRepresentativeFrequency());
                addToCollection(r, gettrueMinAcceptableAngResolution());
                addToCollection(r, gettrueMaxAcceptableAngResolution());
                addToCollection(r, gettrueScienceGoalDesiredResolution());
                addToCollection(r, gettrueScienceGoalLargestAngularScale());
            } else if (by == Referring.By.UmlAssociation) {
                // The association is read through getRepresentativeTarget, which may resolve and
                // cache the target as a side effect.
                addToCollection(r, getRepresentativeTarget());
            }
        }
        return r;
    }
}
