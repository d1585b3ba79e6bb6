package alma.obsprep.bo.schedblock;

/**
 * A closed interval of numbers (frequencies in GHz, angles in arcsec ...).
 */
public class Range {
    private final double min;
    private final double max;

    /**
     * The ends are kept as given; nothing checks that min <= max.
     */
    public Range(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double mid() {
        // E.g. Range(84, 116).mid() is 100.
        return (min + max) / 2.0;
    }
}
