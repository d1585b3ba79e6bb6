/*
 * Adds navigation and typed lookups to the generated target data. The parent is taken as the
 * owning SchedBlock. Its observing groups are scanned to find where this target is used, comparing
 * OrderedTarget entries by identity. Its typed observing parameters lists decide which of this
 * target's parameters is returned for a kind. The many has, get and getFirst methods all filter
 * the target's own observing parameters by runtime class through list. The class also supplies
 * display text and the target's summary table columns.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.ot.editors.misc.TargetSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.entity.xmlbinding.schedblock.TargetT;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.schedblock.data.TargetData;
import alma.obsprep.ot.actions.AddInteractor.ObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * A target of a scheduling block: a field source observed with an instrument spec, with one or more
 * observing parameters telling whether it is a science target or a calibrator (and of what kind).
 */
public class Target extends TargetData implements SummaryTableRow {

    /** For Optional.orElseThrow when a target has no science parameters. */
    public static final Supplier<Exception> UnableToFindScienceParametersException =
            () -> new Exception("The target has no science parameters");

    public Target(TargetT castorObject) {
        super(castorObject);
    }

    public SchedBlock getSchedBlock() {
        // A null parent gives null, which getObservingGroupList and getUsedCount check for; any
        // other parent that is not a SchedBlock throws ClassCastException.
        return (SchedBlock) getParent();
    }

    /** @return the name of the field source, or "Target" without one */
    public String getName() {
        FieldSource fs = getFieldSource();
        if (fs == null) {
            return "Target";
        }
        // An empty source name falls back to the field source's own name, e.g. source name "" with
        // name "FS1" gives "FS1".
        return fs.getSourceName().isEmpty() ? fs.getName() : fs.getSourceName();
    }

    /** @return the name and the names of the observing parameters, e.g. "3C279 (Bandpass, Phase)" */
    public String briefDescription() {
        StringBuilder b = new StringBuilder(getName()).append(" (");
        // The separator starts empty and becomes ", " after the first entry. Two parameters named
        // Bandpass and Phase give "Name (Bandpass, Phase)", and none give "Name ()".
        String sep = "";
        for (ObservingParameters op : getObservingParameters()) {
            b.append(sep).append(op.getNameOrDefault());
            sep = ", ";
        }
        return b.append(")").toString();
    }

    public SpectralSpec getSpectralSpec() {
        AbstractInstrumentSpec spec = getAbstractInstrumentSpec();
        // Any other kind of instrument spec, or none, yields null rather than a cast failure.
        return (spec instanceof SpectralSpec) ? (SpectralSpec) spec : null;
    }

    public void setSpectralSpec(SpectralSpec spec) {
        setAbstractInstrumentSpec(spec);
    }

    /** @return the field source, instrument spec and observing parameters this target uses */
    public AttachableToTarget[] attachedObjects() {
        List<AttachableToTarget> ret = new ArrayList<AttachableToTarget>();
        // Null parts are skipped, so the array holds only what is present: the field source first,
        // then the instrument spec, then the observing parameters in stored order.
        if (getFieldSource() != null) {
            ret.add(getFieldSource());
        }
        if (getAbstractInstrumentSpec() != null) {
            ret.add(getAbstractInstrumentSpec());
        }
        ret.addAll(Arrays.asList(getObservingParameters()));
        return ret.toArray(new AttachableToTarget[ret.size()]);
    }

    /** @return the observing groups of the scheduling block that observe this target */
    public ObservingGroup[] getObservingGroupList() {
        List<ObservingGroup> ret = new ArrayList<ObservingGroup>();
        if (getSchedBlock() != null) {
            for (ObservingGroup group : getSchedBlock().getObservingGroup()) {
                for (OrderedTarget ot : group.getOrderedTarget()) {
                    // Targets are compared by identity. The contains check lists a group only once
                    // even when it orders this target several times, keeping the order in which
                    // groups are found.
                    if (ot.getTarget() == this && !ret.contains(group)) {
                        ret.add(group);
                    }
                }
            }
        }
        return ret.toArray(new ObservingGroup[ret.size()]);
    }

    /** @return how often this target is observed in the observing groups */
    public int getUsedCount() {
        int n = 0;
        if (getSchedBlock() != null) {
            for (ObservingGroup group : getSchedBlock().getObservingGroup()) {
                for (OrderedTarget ot : group.getOrderedTarget()) {
                    // Unlike getObservingGroupList, this counts every occurrence, so a group that
                    // holds the target twice adds 2.
                    if (ot.getTarget() == this) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /** @return the indices of the observing groups this target is meant for (set while generating) */
    public Integer[] getIntendedObservingGroupList() {
        // The stored int indices are boxed into a new Integer array; an empty store gives an empty
        // array.
        return Arrays.stream(getCastorObject().getIntendedObservingGroup()).boxed().toArray(Integer[]::new);
    }

    public void addToIntendedObservingGroupList(Integer index) {
        getCastorObject().addIntendedObservingGroup(index);
    }

    /** @return the first of this target's observing parameters of the given kind, or null */
    public ObservingParameters getObservingParameters(ObjectType type) {
        List<ObservingParameters> mine = Arrays.asList(getObservingParameters());
        // Order comes from the scheduling block's list for this kind, not from the target's own
        // list, and the first of those that this target also holds wins. A parent SchedBlock is
        // required, since getSchedBlock is dereferenced directly.
        for (ObservingParameters op : getSchedBlock().getObservingParameters(type)) {
            if (mine.contains(op)) {
                return op;
            }
        }
        return null;
    }

    /**
     * Keeps the observing parameters that are instances of kind, subclasses included, in stored
     * order. A new list is built on each call, so changing it leaves the target unchanged.
     */
    private <P extends ObservingParameters> List<P> list(Class<P> kind) {
        List<P> ret = new ArrayList<P>();
        for (ObservingParameters op : getObservingParameters()) {
            if (kind.isInstance(op)) {
                ret.add(kind.cast(op));
            }
        }
        return ret;
    }

    /**
     * Every typed add goes into the one shared observing parameters list, so the typed lookups
     * below see the new entry at once.
     */
    public void addScienceParameters(ScienceParameters p) { addObservingParameters(p); }
    public void addPhaseCalParameters(PhaseCalParameters p) { addObservingParameters(p); }
    public void addPointingCalParameters(PointingCalParameters p) { addObservingParameters(p); }
    public void addAmplitudeCalParameters(AmplitudeCalParameters p) { addObservingParameters(p); }
    public void addPolarizationCalParameters(PolarizationCalParameters p) { addObservingParameters(p); }
    public void addFocusCalParameters(FocusCalParameters p) { addObservingParameters(p); }
    public void addBandpassCalParameters(BandpassCalParameters p) { addObservingParameters(p); }

    /**
     * Each test is true when at least one observing parameter is of that class or a subclass of
     * it.
     */
    public boolean hasScienceParameters() { return !list(ScienceParameters.class).isEmpty(); }
    public boolean hasAmplitudeCalParameters() { return !list(AmplitudeCalParameters.class).isEmpty(); }
    public boolean hasAtmosphericCalParameters() { return !list(AtmosphericCalParameters.class).isEmpty(); }
    public boolean hasBandpassCalParameters() { return !list(BandpassCalParameters.class).isEmpty(); }
    public boolean hasCheckSourceCalParameters() { return !list(CheckSourceCalParameters.class).isEmpty(); }
    public boolean hasDelayCalParameters() { return !list(DelayCalParameters.class).isEmpty(); }
    public boolean hasFocusCalParameters() { return !list(FocusCalParameters.class).isEmpty(); }
    public boolean hasPhaseCalParameters() { return !list(PhaseCalParameters.class).isEmpty(); }
    public boolean hasPointingCalParameters() { return !list(PointingCalParameters.class).isEmpty(); }
    public boolean hasPolarizationCalParameters() { return !list(PolarizationCalParameters.class).isEmpty(); }
    public boolean hasSidebandRatioCalParameters() { return !list(SidebandRatioCalParameters.class).isEmpty(); }
    public boolean hasOpticalPointingParameters() { return !list(OpticalPointingParameters.class).isEmpty(); }
    public boolean hasRadiometricPointingParameters() { return !list(RadiometricPointingParameters.class).isEmpty(); }

    public List<ScienceParameters> getScienceParametersCollection() { return list(ScienceParameters.class); }
    /**
     * The array forms copy the freshly filtered list into a new array.
     */
    public ScienceParameters[] getScienceParametersList() { return list(ScienceParameters.class).toArray(new ScienceParameters[0]); }
    public AmplitudeCalParameters[] getAmplitudeCalParametersList() { return list(AmplitudeCalParameters.class).toArray(new AmplitudeCalParameters[0]); }
    public BandpassCalParameters[] getBandpassCalParametersList() { return list(BandpassCalParameters.class).toArray(new BandpassCalParameters[0]); }
    public CheckSourceCalParameters[] getCheckSourceCalParametersList() { return list(CheckSourceCalParameters.class).toArray(new CheckSourceCalParameters[0]); }
    public PhaseCalParameters[] getPhaseCalParametersList() { return list(PhaseCalParameters.class).toArray(new PhaseCalParameters[0]); }

    /**
     * Each returns an empty Optional when the target has no parameters of that kind, otherwise the
     * first one in stored order.
     */
    public Optional<ScienceParameters> getFirstScienceParameters() { return list(ScienceParameters.class).stream().findFirst(); }
    public Optional<AmplitudeCalParameters> getFirstAmplitudeCalParameters() { return list(AmplitudeCalParameters.class).stream().findFirst(); }
    public Optional<BandpassCalParameters> getFirstBandpassCalParameters() { return list(BandpassCalParameters.class).stream().findFirst(); }
    public Optional<CheckSourceCalParameters> getFirstCheckSourceCalParameters() { return list(CheckSourceCalParameters.class).stream().findFirst(); }
    public Optional<DelayCalParameters> getFirstDelayCalParameters() { return list(DelayCalParameters.class).stream().findFirst(); }
    public Optional<PhaseCalParameters> getFirstPhaseCalParameters() { return list(PhaseCalParameters.class).stream().findFirst(); }
    public Optional<PolarizationCalParameters> getFirstPolarizationCalParameters() { return list(PolarizationCalParameters.class).stream().findFirst(); }

    /** The columns of the summary table of its parent. */
    public SummaryTableColumns getSummaryTableColumns() {
        // A new columns object is built around this target on every call.
        return new TargetSummaryTableColumns(this);
    }
}
