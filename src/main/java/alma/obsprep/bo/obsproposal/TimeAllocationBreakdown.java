package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.obsprep.bo.obsproposal.data.TimeAllocationBreakdownData;

/**
 * The shares of an observing time charged to the executives.
 */
public class TimeAllocationBreakdown extends TimeAllocationBreakdownData
{
    public TimeAllocationBreakdown(TimeAllocationBreakdownT castorObject)
    {
        super(castorObject);
    }

    /** @return the fraction of the named executive; a zero one is added when there is none */
    public ExecutiveFraction getExecutiveFraction(String name)
    {
        // name must not be null, or equals throws NullPointerException. The first fraction with
        // that name is returned.
        for (ExecutiveFraction f : getExecutiveFraction())
            if (name.equals(f.getName()))
                return f;
        ExecutiveFraction f = ExecutiveFraction.createExecutiveFraction();
        // An unknown name throws IllegalArgumentException here, before anything is added to the
        // breakdown.
        f.setName(name);
        // Set explicitly to 0.0, so the new fraction reads as set (hasFraction) and is not left
        // absent.
        f.getCastorObject().setFraction(0.0);
        addExecutiveFraction(f);
        return f;
    }
}
