/*
 * Types the storage object and copy results of goal target parameters as their concrete classes.
 * deepCopy only narrows the inherited copy's result, and invokeCreateUnitialized supplies the
 * blank instance, built on an empty stored record, that the inherited copy then fills.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.GoalTargetParametersT;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;

/**
 * A source of an observatory goal.
 */
public abstract class GoalTargetParametersData extends AbstractTargetParameters implements IBusinessObject
{
    protected GoalTargetParametersData(GoalTargetParametersT castorObject)
    {
        super(castorObject);
    }

    @Override
    public GoalTargetParametersT getCastorObject()
    {
        return (GoalTargetParametersT) storageObject;
    }

    @Override
    public GoalTargetParameters deepCopy() throws CopyException
    {
        return (GoalTargetParameters) super.deepCopy();
    }

    @Override
    protected GoalTargetParameters invokeCreateUnitialized()
    {
        return new GoalTargetParameters(new GoalTargetParametersT());
    }

}
