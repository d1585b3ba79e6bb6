package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CopyException;

/**
 * A tree node standing for one page (component) of its parent's multi-page editor; selecting
 * it shows the parent's editor at that page. It is not stored.
 */
public class MultipartBOComponent extends BusinessObject
{
    /**
     * The page shown when the node is selected; fixed at construction.
     */
    private final int componentNumber;

    public MultipartBOComponent(BusinessObject parent, int componentNumber)
    {
        super(null);
        this.componentNumber = componentNumber;
        // Adopted after componentNumber is set, so the parent only ever sees a complete node.
        adopt(parent, this);
    }

    public int getComponentNumber()
    {
        return componentNumber;
    }

    @Override
    public Object getCastorObject()
    {
        return null;
    }

    @Override
    protected BusinessObject invokeCreateUnitialized() throws CopyException
    {
        // A copy of the tree must skip these nodes; asking for one throws.
        throw new CopyException(getClass().getSimpleName() + " is not copied");
    }
}
