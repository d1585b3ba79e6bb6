package alma.hla.runtime.obsprep.bo;

/** A business object that is a part of another one and can move between parents. */
public interface CompositionChild {
    /**
     * Makes this object a part of newParent; removeFromParent() detaches it.
     */
    void addToParent(IBusinessObject newParent);

    void removeFromParent();
}
