package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.GoalTargetParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ReferenceableProxy;
import alma.hla.runtime.obsprep.bo.ReferenceablesMap;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;

import java.util.List;

/**
 * A source of an observatory goal.
 */
public abstract class GoalTargetParametersData extends AbstractTargetParameters implements IBusinessObject
{
    protected GoalTargetParametersData(GoalTargetParametersT castorObject)
    {
        super(castorObject);
    }

    public static GoalTargetParameters createGoalTargetParameters()
    {
        GoalTargetParametersData ret = new GoalTargetParameters(new GoalTargetParametersT());
        ret.initAsNew();
        return (GoalTargetParameters) ret;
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

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
    }

    @Override
    public void wrapObjects(ReferenceablesMap referencedObjects,
            List<ReferenceableProxy<? extends IBusinessObject>> referrers)
    {
        super.wrapObjects(referencedObjects, referrers);
    }

    @Override
    public List<IBusinessObject> referencedBOs(Referring.By... bys)
    {
        List<IBusinessObject> r = super.referencedBOs(bys);
        for (Referring.By by : bys) {
        }
        return r;
    }
}
