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
        String ret = getCastorObject().getUserId();
        return (ret == null) ? "" : ret;
    }

    public String getFullName()
    {
        return getCastorObject().getFullName();
    }

    @Override
    protected Investigator invokeCreateUnitialized() throws CopyException
    {
        throw new CopyException("An Investigator is not copied");
    }
}
