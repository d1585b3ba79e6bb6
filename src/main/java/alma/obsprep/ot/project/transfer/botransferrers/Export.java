package alma.obsprep.ot.project.transfer.botransferrers;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The source side of a business object transfer (see TransferExportBo). */
public interface Export {

    /**
     * Several exporters can match one object, e.g. an AttachableToTarget that is also a
     * CompositionChild.
     */
    boolean responsibleFor(BusinessObject bo);

    /** @return the TransferHandler actions the object can be transferred with */
    int allowedActions(BusinessObject bo);

    /** Removes the object from its place after it was moved elsewhere. */
    void performRemoval(BusinessObject bo);
}
