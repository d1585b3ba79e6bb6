/*
 * Concrete Temperature value type that only adds a public constructor over the binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.TemperatureT;
import alma.valuetypes.data.TemperatureData;

public class Temperature extends TemperatureData
{
    public Temperature(TemperatureT castorObject)
    {
        super(castorObject);
    }
}
