/*
 * Concrete Flux value type with only a public constructor over its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.FluxT;
import alma.valuetypes.data.FluxData;

public class Flux extends FluxData
{
    public Flux(FluxT castorObject)
    {
        super(castorObject);
    }
}
