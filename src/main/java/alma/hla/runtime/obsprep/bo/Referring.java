package alma.hla.runtime.obsprep.bo;

/** The ways one business object refers to another. */
public final class Referring {
    private Referring() {
    }

    /**
     * Passed to referencedBOs() to choose which kinds of reference are followed.
     */
    public enum By {
        /** an attribute holding a value object */
        UmlAttribution,
        /** a part owned by its parent */
        UmlComposition,
        /** a reference to an object owned elsewhere */
        UmlAssociation
    }
}
