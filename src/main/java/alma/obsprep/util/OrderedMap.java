package alma.obsprep.util;

import java.util.LinkedHashMap;

/** A map that keeps its keys in the order they were put. */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> {
    /**
     * Putting an existing key again keeps its first position.
     */
    private static final long serialVersionUID = 1L;
}
