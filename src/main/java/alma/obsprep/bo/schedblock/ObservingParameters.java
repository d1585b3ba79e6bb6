/*
 * Base for every kind of observing parameters that targets can use, tying each instance to the
 * targets of its scheduling block and to a row of a summary table. getTargetList scans the
 * parent's targets and keeps those whose parameter list holds this object, so it only finds
 * anything once the parent is a SchedBlock. The is... predicates test the runtime subclass, and
 * the summary columns are built anew on each call from this instance.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.ot.editors.misc.ObservingParametersSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.entity.xmlbinding.schedblock.ObservingParametersT;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.schedblock.data.ObservingParametersData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What is done on the targets that use these parameters: science observing, or one kind of
 * calibration (the subclasses).
 */
public abstract class ObservingParameters extends ObservingParametersData implements AttachableToTarget, SummaryTableRow {

    protected ObservingParameters(ObservingParametersT castorObject) {
        super(castorObject);
    }

    /** @return the targets of the scheduling block that use these parameters */
    @Override
    public Target[] getTargetList() {
        List<Target> ret = new ArrayList<Target>();
        // Without a parent, or with a parent that is not a SchedBlock, the result is an empty
        // array rather than null.
        if (getParent() instanceof SchedBlock) {
            for (Target t : ((SchedBlock) getParent()).getTarget()) {
                // contains goes by equals on the parameters objects; since the loop runs once per
                // target, a target that lists this object twice is still added only once.
                if (Arrays.asList(t.getObservingParameters()).contains(this)) {
                    ret.add(t);
                }
            }
        }
        return ret.toArray(new Target[ret.size()]);
    }

    /**
     * Each predicate checks the runtime subclass with instanceof, so a further subclass of, say,
     * ScienceParameters also answers true here.
     */
    public boolean isScienceParameters() { return this instanceof ScienceParameters; }
    public boolean isPhaseCalParameters() { return this instanceof PhaseCalParameters; }
    public boolean isPointingCalParameters() { return this instanceof PointingCalParameters; }
    public boolean isPolarizationCalParameters() { return this instanceof PolarizationCalParameters; }
    public boolean isFocusCalParameters() { return this instanceof FocusCalParameters; }
    public boolean isBandpassCalParameters() { return this instanceof BandpassCalParameters; }
    public boolean isCheckSourceCalParameters() { return this instanceof CheckSourceCalParameters; }
    public boolean isSidebandRatioCalParameters() { return this instanceof SidebandRatioCalParameters; }
    public boolean isHolographyParameters() { return this instanceof HolographyParameters; }
    public boolean isOpticalPointingParameters() { return this instanceof OpticalPointingParameters; }
    public boolean isRadiometricPointingParameters() { return this instanceof RadiometricPointingParameters; }

    /** The columns of the summary table of its parent. */
    public SummaryTableColumns getSummaryTableColumns() {
        return new ObservingParametersSummaryTableColumns(this);
    }
}
