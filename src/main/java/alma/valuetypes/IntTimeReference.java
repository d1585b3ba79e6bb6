/*
 * Concrete IntTimeReference value type that only exposes a public constructor over its binding
 * object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.IntTimeReferenceT;
import alma.valuetypes.data.IntTimeReferenceData;

public class IntTimeReference extends IntTimeReferenceData
{
    public IntTimeReference(IntTimeReferenceT castorObject)
    {
        super(castorObject);
    }
}
