package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ExecutiveFractionT;
import alma.obsprep.bo.obsproposal.data.ExecutiveFractionData;

/**
 * The share of an observing time charged to one executive.
 */
public class ExecutiveFraction extends ExecutiveFractionData
{
    /**
     * Wraps the given binding object. createExecutiveFraction makes a new, initialized one.
     */
    public ExecutiveFraction(ExecutiveFractionT castorObject)
    {
        super(castorObject);
    }
}
