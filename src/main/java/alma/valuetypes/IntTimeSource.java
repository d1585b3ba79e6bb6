package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.IntTimeSourceT;
import alma.valuetypes.data.IntTimeSourceData;

public class IntTimeSource extends IntTimeSourceData
{
    public IntTimeSource(IntTimeSourceT castorObject)
    {
        super(castorObject);
    }

    /** @return this integration time as a plain Time (a new object) */
    public Time getTime()
    {
        // Keeps the stored unit rather than converting it.
        return Time.createTime(getContent(), getUnit());
    }

    public double getSecs()
    {
        return getContentInUnits(UNIT_S);
    }

    /** Stores this time times factor in result (which may be this time) and returns result. */
    public IntTimeSource multiply(double factor, IntTimeSource result)
    {
        // The content is read before result is set, so result may be this. The unit stays the
        // same.
        result.setContentAndUnit(getContent() * factor, getUnit());
        return result;
    }
}
