package alma.obsprep.util;

import java.util.LinkedHashSet;

/** A set that keeps its elements in the order they were added. */
public class OrderedSet<E> extends LinkedHashSet<E> {
    /**
     * Adding an element again keeps its first position.
     */
    private static final long serialVersionUID = 1L;
}
