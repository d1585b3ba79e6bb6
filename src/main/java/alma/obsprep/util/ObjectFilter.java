package alma.obsprep.util;

/** Selects objects, e.g. the tree nodes a search returns. */
public interface ObjectFilter<T> {
    /**
     * Returns true to keep the object, false to leave it out.
     */
    boolean accept(T object);
}
