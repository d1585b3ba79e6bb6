package alma.obsprep.bo;

import alma.obsprep.bo.obsproposal.ObsProposal;

/**
 * The tree node of the science goals of a proposal.
 */
public class PhaseISciencePlanCollection extends BOCollection
{
    public PhaseISciencePlanCollection(ObsProposal obsProposal)
    {
        super(obsProposal);
    }

    public ObsProposal getObsProposal()
    {
        // The cast holds because the constructor makes the proposal the parent.
        return (ObsProposal) getParent();
    }
}
