package alma.obsprep.bo.obsproposal;

import alma.obsprep.bo.obsproposal.data.ObsProposalData;

/**
 * The proposal of a project (phase 1).
 */
public class ObsProposal extends ObsProposalData
{
    /** Thrown where a calculation does not apply to VLBI proposals. */
    public static class VLBIProposalDetectedException extends RuntimeException
    {
        /**
         * Unchecked, so callers need not declare it.
         */
        private static final long serialVersionUID = 1L;

        public VLBIProposalDetectedException(String message)
        {
            super(message);
        }
    }

    public ObsProposal(alma.entity.xmlbinding.obsproposal.ObsProposal castorObject)
    {
        super(castorObject);
    }

    public boolean isVLBI()
    {
        // An unset code reads as "", so it counts as not VLBI.
        return "V".equals(getProposalTypeCode());
    }
}
