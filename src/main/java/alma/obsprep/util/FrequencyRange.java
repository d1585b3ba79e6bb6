package alma.obsprep.util;

import alma.valuetypes.Frequency;

/** A range of frequencies. */
public class FrequencyRange extends VupRange<Frequency> {

    public FrequencyRange(Frequency min, Frequency max) {
        super(min, max);
    }

    /** The range of the given width around centre, in the units of centre. */
    public static FrequencyRange centredOn(Frequency centre, Frequency width) {
        // This gives centre ± width/2: centre 100 GHz with width 2 GHz gives 99..101 GHz.
        Frequency half = width.divide(2.0);
        return new FrequencyRange(centre.minus(half), centre.plus(half));
    }

    /** As centredOn, computed in GHz. */
    public static FrequencyRange fastCentredOn(Frequency centre, Frequency width) {
        // The maths is done on doubles in GHz, so the result is in GHz whatever the units of
        // centre.
        double c = centre.getContentInGHz();
        double half = width.getContentInGHz() / 2;
        return new FrequencyRange(Frequency.createFrequencyGHZ(c - half), Frequency.createFrequencyGHZ(c + half));
    }
}
