package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.InvestigatorT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;

/**
 * An investigator of a proposal, known by the user id of the observatory's user database.
 */
public class Investigator extends BusinessObject
{
    public Investigator(InvestigatorT castorObject)
    {
        super(castorObject);
    }

    @Override
    public InvestigatorT getCastorObject()
    {
        return (InvestigatorT) storageObject;
    }

    /** @return the user id, "" if not set */
    public String getUserId()
    {
        // A missing user id reads as "". equals and hashCode therefore never see null, and two
        // investigators without a user id are equal.
        String ret = getCastorObject().getUserId();
        return (ret == null) ? "" : ret;
    }

    public String getFullName()
    {
        return getCastorObject().getFullName();
    }

    /** The same person: the same user id (the proposal validation looks for duplicates so). */
    @Override
    public boolean equals(Object o)
    {
        // Only the user id counts; the full name is ignored.
        return o instanceof Investigator && getUserId().equals(((Investigator) o).getUserId());
    }

    @Override
    public int hashCode()
    {
        return getUserId().hashCode();
    }

    @Override
    protected Investigator invokeCreateUnitialized() throws CopyException
    {
        // Always throws, so any copy that reaches an Investigator fails with CopyException.
        throw new CopyException("An Investigator is not copied");
    }
}
