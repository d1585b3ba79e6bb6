/*
 * Concrete KeywordValue type whose only member is a public constructor around its binding object.
 */
package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.valuetypes.data.KeywordValueData;

public class KeywordValue extends KeywordValueData
{
    public KeywordValue(KeywordValueT castorObject)
    {
        super(castorObject);
    }
}
