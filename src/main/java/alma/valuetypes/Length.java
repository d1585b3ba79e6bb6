/*
 * Concrete Length value type with only a public constructor over its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.valuetypes.data.LengthData;

public class Length extends LengthData
{
    public Length(LengthT castorObject)
    {
        super(castorObject);
    }
}
