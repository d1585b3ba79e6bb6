package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.valuetypes.Angle;

import java.util.Optional;

/** A range of angles, e.g. of angular resolutions. */
public class AngleRange extends VupRange<Angle> {

    public AngleRange(Angle min, Angle max) {
        super(min, max);
    }

    /** The range from min to max as given. */
    public static AngleRange createRange(Angle min, Angle max) {
        return new AngleRange(min, max);
    }

    /** The range spanning both angles, whichever is larger. */
    public static AngleRange wholeRange(Angle a, Angle b) {
        // Equal angles give a range of a single point.
        return a.isGreaterThan(b) ? new AngleRange(b, a) : new AngleRange(a, b);
    }

    /** @return the gap between this range and the other, empty if they overlap */
    public Optional<ValueUnitPair<Angle>> separation(AngleRange other) {
        // Touching ranges, where other.min equals max, count as overlapping and give empty rather
        // than a zero gap.
        if (other.min().isGreaterThan(max())) {
            return Optional.of(other.min().minus(max()));
        }
        if (min().isGreaterThan(other.max())) {
            return Optional.of(min().minus(other.max()));
        }
        return Optional.empty();
    }
}
