package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;

/**
 * Helpers on business object trees.
 */
public final class BOUtilities
{
    private BOUtilities()
    {
    }

    /** @return the science goal bo is, or is (a part of a part) of; null if none */
    public static AbstractScienceGoal findScienceGoal(BusinessObject bo)
    {
        // Walks up the parents and stops at the first goal, so a goal gives itself; a null bo
        // gives null.
        while (bo != null && !(bo instanceof AbstractScienceGoal))
            bo = bo.getParent();
        return (AbstractScienceGoal) bo;
    }
}
