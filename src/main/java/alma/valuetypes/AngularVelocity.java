/*
 * Concrete AngularVelocity value type that adds only a public constructor over its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.AngularVelocityT;
import alma.valuetypes.data.AngularVelocityData;

public class AngularVelocity extends AngularVelocityData
{
    public AngularVelocity(AngularVelocityT castorObject)
    {
        super(castorObject);
    }
}
