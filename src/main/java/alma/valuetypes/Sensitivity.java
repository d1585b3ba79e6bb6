/*
 * Concrete Sensitivity value type that only adds a public constructor over its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.valuetypes.data.SensitivityData;

public class Sensitivity extends SensitivityData
{
    public Sensitivity(SensitivityT castorObject)
    {
        super(castorObject);
    }
}
