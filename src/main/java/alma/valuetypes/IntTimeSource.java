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
        return Time.createTime(getContent(), getUnit());
    }
}
