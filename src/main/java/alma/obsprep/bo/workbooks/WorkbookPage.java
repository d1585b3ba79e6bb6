package alma.obsprep.bo.workbooks;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.MultipartBOComponent;
import alma.obsprep.ot.boEditors.MultiPageEditor;

/**
 * A page of the multi-page editor (the collector) of a business object, such as one form of a
 * science goal; it can be dragged onto another object of the same kind.
 */
public class WorkbookPage extends MultipartBOComponent
{
    private final MultiPageEditor collector;

    public WorkbookPage(BusinessObject parent, MultiPageEditor collector, int index)
    {
        super(parent, index);
        this.collector = collector;
    }

    public MultiPageEditor getCollector()
    {
        return collector;
    }

    /** @return the page's title, the node's text */
    public String getName()
    {
        // The title is read from the collector on every call, not stored here. The page index is
        // the component number given at construction.
        return collector.getPageTitle(getIndex());
    }

    /** @return the page's index in the collector */
    public int getIndex()
    {
        return getComponentNumber();
    }
}
