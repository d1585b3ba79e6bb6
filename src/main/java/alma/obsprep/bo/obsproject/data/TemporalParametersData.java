/*
 * Wraps a TemporalParametersT storage object and adds an end-time string to what
 * AbstractTimingConstraints provides. setEndTime writes the string and fires an endTime event;
 * getEndTime stores and returns "" when it is unset, while gettrueEndTime then returns null.
 * initAttribsAndPartsFrom runs the inherited copy first and then copies the end time only when the
 * original has one.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.TemporalParametersT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.obsproject.AbstractTimingConstraints;
import alma.obsprep.bo.obsproject.TemporalParameters;

/**
 * A time window in which a goal is observed.
 */
public abstract class TemporalParametersData extends AbstractTimingConstraints implements IBusinessObject
{
    protected TemporalParametersData(TemporalParametersT castorObject)
    {
        super(castorObject);
    }

    public static TemporalParameters createTemporalParameters()
    {
        // Builds a TemporalParameters around a fresh storage object and runs initAsNew, which
        // invokeCreateUnitialized skips.
        TemporalParametersData ret = new TemporalParameters(new TemporalParametersT());
        ret.initAsNew();
        return (TemporalParameters) ret;
    }

    @Override
    public TemporalParametersT getCastorObject()
    {
        return (TemporalParametersT) storageObject;
    }

    public void setEndTime(String newValue)
    {
        getCastorObject().setEndTime(newValue);
        firePropertyChangeEvent(this, "alma.obsprep.bo.obsproject.TemporalParameters.endTime", newValue);
    }

    public String gettrueEndTime()
    {
        return getCastorObject().getEndTime();
    }

    /** @return EndTime, "" (stored) when there is none */
    public String getEndTime()
    {
        // Reading an unset end time stores "" and fires an endTime event.
        if (gettrueEndTime() == null)
            setEndTime("");
        return gettrueEndTime();
    }

    @Override
    public TemporalParameters deepCopy() throws CopyException
    {
        return (TemporalParameters) super.deepCopy();
    }

    @Override
    protected TemporalParameters invokeCreateUnitialized()
    {
        // Returns a blank object with no initAsNew.
        return new TemporalParameters(new TemporalParametersT());
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject original, Copier copier) throws CopyException
    {
        super.initAttribsAndPartsFrom(original, copier);
        TemporalParametersData orig = (TemporalParametersData) original;
        // gettrue is used so that copying leaves an unset end time unset, both in the original and
        // in the copy.
        if (orig.gettrueEndTime() != null)
            setEndTime(orig.gettrueEndTime());
    }

}
