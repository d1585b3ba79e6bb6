package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;

/**
 * A node of the project tree that groups some parts of its parent (the owner); it is not stored.
 */
public abstract class BOCollection extends BusinessObject
{
    protected BOCollection(BusinessObject owner)
    {
        // No storage object: the collection exists only in the tree.
        super(null);
        adopt(owner, this);
    }

    @Override
    public Object getCastorObject()
    {
        // There is nothing to store, so there is no castor object.
        return null;
    }

    @Override
    protected BusinessObject invokeCreateUnitialized() throws CopyException
    {
        throw new CopyException(getClass().getSimpleName() + " is not copied");
    }
}
