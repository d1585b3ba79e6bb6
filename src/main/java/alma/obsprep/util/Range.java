package alma.obsprep.util;

/** A closed range from min to max. */
public abstract class Range<T> {
    private T min;
    private T max;

    /**
     * min and max are taken as given, unordered; wholeRange orders them.
     */
    protected Range(T min, T max) {
        this.min = min;
        this.max = max;
    }

    public T min() {
        return min;
    }

    public T max() {
        return max;
    }

    /**
     * Ranges are mutable, so the setters change the range for every holder.
     */
    public void setMin(T min) {
        this.min = min;
    }

    public void setMax(T max) {
        this.max = max;
    }

    /** The middle between min and max. */
    public abstract T mid();

    @Override
    public String toString() {
        return "[" + min + " .. " + max + "]";
    }
}
