/*
 * Concrete Status value type with just a public constructor over its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.StatusT;
import alma.valuetypes.data.StatusData;

public class Status extends StatusData
{
    public Status(StatusT castorObject)
    {
        super(castorObject);
    }
}
