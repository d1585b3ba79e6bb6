package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FieldSourceT;
import alma.obsprep.bo.annotations.AttachableToTarget;
import alma.obsprep.bo.annotations.NameResolvable;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.data.FieldSourceData;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * A source on the sky and the pattern of positions observed around it. A field source made from a
 * science goal knows the goal's target parameters it came from (not stored).
 */
public class FieldSource extends FieldSourceData implements AttachableToTarget, NameResolvable {

    /**
     * Only in memory: the binding object does not hold it, so a source read from storage has none.
     */
    private TargetParameters targetParameters;

    public FieldSource(FieldSourceT castorObject) {
        super(castorObject);
    }

    public TargetParameters getTargetParameters() {
        return targetParameters;
    }

    public void setTargetParameters(TargetParameters targetParameters) {
        this.targetParameters = targetParameters;
    }

    /** @return the type of the field pattern, e.g. FieldPattern.TYPE_POINT */
    public String getFieldPatternType() {
        return getFieldPattern().getType();
    }

    public Integer getNumberOfPointings() {
        // Boxed from the pattern's int.
        return getFieldPattern().getNumberOfPointings();
    }

    /** @return the source velocity seen from the solar system barycentre */
    public Velocity getSourceVelocityInBary() {
        return getSourceVelocity().getVelocityInBary(getSourceCoordinates());
    }

    /** @return the targets of the scheduling block that observe this source */
    @Override
    public Target[] getTargetList() {
        List<Target> ret = new ArrayList<Target>();
        // Empty unless the direct parent is a SchedBlock.
        if (getParent() instanceof SchedBlock) {
            for (Target t : ((SchedBlock) getParent()).getTarget()) {
                // Matched by identity.
                if (t.getFieldSource() == this) {
                    ret.add(t);
                }
            }
        }
        // Never null; an empty array when no target uses this source.
        return ret.toArray(new Target[ret.size()]);
    }
}
