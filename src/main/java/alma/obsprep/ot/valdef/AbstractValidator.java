package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** Checks one business object and adds what it finds to a problem list. */
public abstract class AbstractValidator {

    /**
     * False unless a subclass says otherwise, so a new validator runs sequentially by default.
     */
    private boolean threadSafe;

    /** A thread-safe validator may check several objects at once. */
    protected void setValidatorThreadSafe(boolean threadSafe) {
        this.threadSafe = threadSafe;
    }

    public boolean isValidatorThreadSafe() {
        return threadSafe;
    }

    public abstract void localValidate(BusinessObject bo, ProblemListModel plm);
}
