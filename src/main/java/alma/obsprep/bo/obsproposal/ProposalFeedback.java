package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;

import java.util.List;

/**
 * What the review of a proposal gave back, such as the share of time charged to each executive.
 */
public class ProposalFeedback extends BusinessObject
{
    private TimeAllocationBreakdown timeAllocationBreakdown;

    public ProposalFeedback(ProposalFeedbackT castorObject)
    {
        super(castorObject);
    }

    @Override
    public ProposalFeedbackT getCastorObject()
    {
        return (ProposalFeedbackT) storageObject;
    }

    /** @return the time allocation breakdown as is (could be null) */
    public TimeAllocationBreakdown gettrueTimeAllocationBreakdown()
    {
        // When a breakdown is stored, this goes through getTimeAllocationBreakdown, which only
        // wraps it. Otherwise it returns the field, so nothing is created or stored.
        return (getCastorObject().getTimeAllocationBreakdown() == null) ? timeAllocationBreakdown : getTimeAllocationBreakdown();
    }

    /** @return the time allocation breakdown; an empty one is stored when there is none */
    public TimeAllocationBreakdown getTimeAllocationBreakdown()
    {
        if (timeAllocationBreakdown == null)
        {
            // Only here is an empty breakdown stored. Its binding object is kept, and a fresh
            // wrapper over that same object is adopted below.
            if (getCastorObject().getTimeAllocationBreakdown() == null)
                getCastorObject().setTimeAllocationBreakdown(TimeAllocationBreakdown.createTimeAllocationBreakdown().getCastorObject());
            timeAllocationBreakdown = new TimeAllocationBreakdown(getCastorObject().getTimeAllocationBreakdown());
            adopt(this, timeAllocationBreakdown);
        }
        return timeAllocationBreakdown;
    }

    @Override
    protected ProposalFeedback invokeCreateUnitialized() throws CopyException
    {
        // Always throws, so a ProposalFeedback is never copied.
        throw new CopyException("A ProposalFeedback is not copied");
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys)
        {
            // The breakdown is listed as a composition part only when it is stored or already
            // wrapped.
            if (by == Referring.By.UmlComposition)
                addToCollection(r, gettrueTimeAllocationBreakdown());
        }
        return r;
    }
}
